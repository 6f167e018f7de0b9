/*
 * Requests a range of stored passengers under function code 801_1003. It sends UserInfo.ssid along
 * with the start record and the maximum count.
 */
package com.lanberix.common.cp.setup.request;

import com.lanberix.common.cons.UserInfo;
import com.lanberix.common.cp.request.IGetCommonInfo;
import com.lanberix.common.util.JsonUtil;
import com.lanberix.common.util.Logger;

import org.json.JSONObject;

public class RequestTrainPassenger implements IGetCommonInfo {
    /**
     * Start record index, which stays 0 unless set. loadPassengers sets it to 1.
     */
    public int currentRecord;
    /**
     * Maximum number of records, sent as the string "5" unless changed.
     */
    public String maxRecords = "5";

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putValue(jsonObject, "ssid", UserInfo.ssid);
        JsonUtil.putValue(jsonObject, "currentRecord", currentRecord);
        JsonUtil.putValue(jsonObject, "maxRecords", maxRecords);
        Logger.log(jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    public String getFunCode() {
        return "801_1003";
    }
}
