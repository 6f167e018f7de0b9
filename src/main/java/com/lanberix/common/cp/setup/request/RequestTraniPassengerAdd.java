/*
 * Builds the request for saving a passenger. The public fields are copied into a JSON object, and
 * the function code depends on whether passengerId is set.
 */
package com.lanberix.common.cp.setup.request;

import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加、修改常用联系人
 *
 */
public class RequestTraniPassengerAdd implements IGetCommonInfo {
    public String ssid;
    /**
     * 姓名
     */
    public String name;
    /**
     * 手机号码
     */
    public String telephone;
    /**
     * 乘客类型
     */
    public String passengerType;
    /**
     * 证件类型
     */
    public String idType;
    /**
     * 证件号码
     */
    public String idNo;
    /**
     * 删除状态 0：正常状态,1:逻辑删除,  默认为0
     */
    public String status;
    /**
     * 主键
     */
    public String passengerId;

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        // org.json's put with a null value removes the key, so fields left unset are absent from
        // the output. A JSONException is swallowed, which keeps only the keys written before it.
        try {
            jsonObject.put("ssid", ssid);
            jsonObject.put("name", name);
            jsonObject.put("telephone", telephone);
            jsonObject.put("passengerType", passengerType);
            jsonObject.put("idType", idType);
            jsonObject.put("idNo", idNo);
            jsonObject.put("status", status);
            jsonObject.put("id", passengerId);
        } catch (JSONException e1) {
        }
        Logger.log(jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public String getFunCode() {
        // A null passengerId selects 801_1004, and any other value selects 801_1005. The same id
        // is also sent under "id".
        if (passengerId == null){
            return "801_1004";
        }else{
            return "801_1005";
        }
    }
}
