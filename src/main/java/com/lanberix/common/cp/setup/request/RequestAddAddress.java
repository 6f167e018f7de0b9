/*
 * Builds the request for saving a delivery address. The same object serves both function codes,
 * chosen by whether addressId is set.
 */
package com.lanberix.common.cp.setup.request;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;

import org.json.JSONObject;

public class RequestAddAddress implements IGetCommonInfo {
    public String addressId;
    /**
     * 联系人
     */
    public String connector;
    /**
     * 联系人电话
     */
    public String connectorPhone;
    /**
     * 详细地址
     */
    public String direction;
    /**
     * 邮政编码
     */
    public String postcode;
    @Override
    public String getParams() {
        // Serializes the contact fields plus the id. The "email" entry is filled from
        // UserInfo.mobile, and a null addressId is handed to JsonUtil.putValue as it is.
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putValue(jsonObject, "email", UserInfo.mobile);
        JsonUtil.putValue(jsonObject, "connector", connector);
        JsonUtil.putValue(jsonObject, "connectorPhone", connectorPhone);
        JsonUtil.putValue(jsonObject, "direction", direction);
        JsonUtil.putValue(jsonObject, "postcode", postcode);
        JsonUtil.putValue(jsonObject, "id", addressId);
        Logger.log(jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public String getFunCode() {
        // A null addressId selects function code 500_1014. Any non-null id, even an empty one,
        // selects 500_1015.
        if (addressId == null){
            return "500_1014";
        }else{
            return "500_1015";
        }
    }
}
