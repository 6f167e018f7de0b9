/*
 * Requests the user's address list under function code 500_1013, sending only the value from
 * UserInfo.mobile. RequestSetupDataManager.loadAddresses decodes its reply as type 3.
 */
package com.lanberix.common.cp.setup.request;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.util.JsonUtil;

import org.json.JSONObject;

public class RequestAddress implements IGetCommonInfo {
    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putValue(jsonObject, "email", UserInfo.mobile);
        return jsonObject.toString();
    }

    @Override
    public String getFunCode() {
        return "500_1013";
    }
}
