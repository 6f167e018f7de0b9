/*
 * Requests deletion of a passenger record under function code 801_1006, sending the caller-set
 * ssid and the numeric passengerId.
 */
package com.lanberix.common.cp.setup.request;

import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.util.JsonUtil;

import org.json.JSONObject;

/**
 * 删除常用联系人
 *
 */
public class RequestDelTrainPassenger implements IGetCommonInfo {
    public String ssid;
    public int passengerId;
    private final String commandCode = "801_1006";

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putValue(jsonObject, "ssid", ssid);
        // The int id goes out as a string, e.g. 42 becomes "42", and an id that was never set is
        // sent as "0".
        JsonUtil.putValue(jsonObject, "id", String.valueOf(passengerId));
        return jsonObject.toString();
    }

    @Override
    public String getFunCode() {
        return "801_1006";
    }
}
