/*
 * Requests deletion of one stored address under function code 500_1017. It identifies the address
 * by addressId together with the user value from UserInfo.mobile.
 */
package com.lanberix.common.cp.setup.request;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.util.JsonUtil;

import org.json.JSONObject;

/**
 * 删除常用地址
 *
 */
public class RequestDelAddress implements IGetCommonInfo {
    public String addressId;

    @Override
    public String getParams() {
        // addressId is expected to be set before this runs. A null id is passed to
        // JsonUtil.putValue unchanged.
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putValue(jsonObject, "id", addressId);
        JsonUtil.putValue(jsonObject, "email", UserInfo.mobile);
        return jsonObject.toString();
    }

    @Override
    public String getFunCode() {
        return "500_1017";
    }
}
