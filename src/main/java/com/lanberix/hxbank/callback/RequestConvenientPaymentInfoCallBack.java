/*
 * Answers web-page requests with canned test data: onResult ignores the response text, picks a
 * payload by the inherited callbackFun name and passes it with status "0000" to
 * webView.callJsWithParams. One name gets a fixed train-listing table; six others each get a
 * random four-digit code.
 */
package com.lanberix.hxbank.callback;

import com.lanberix.common.callback.WebCallBack;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//此类为测试web层所使用，返回模拟数据
public class RequestConvenientPaymentInfoCallBack extends WebCallBack {
    /**
     * Left empty, so closing triggers nothing here, not even WebCallBack's own onClose.
     */
    @Override
    public void onClose() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onResult(String response) {
        // Set before branching so every reply, the random-code ones included, reports success.
        funCode = "0000";
        // Throws NullPointerException if callbackFun is null; a name matching no branch sends
        // nothing back, so the page gets no callback.
        if (callbackFun.equals("queryOrderResult")) {
            JSONObject jsonAll = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                json.put("startCity", "北京");
                json.put("endCity", "上海");
                json.put("checi", "D110");
                json.put("startTime", "10:10");
                json.put("endTime", "20:00");
                json.put("allTime", "8小时");
                json.put("zuowei", "硬座500元");
                json.put("yupiao", "10");
                json.put("otherYupiao", "20");
                // The same row object is added six times, so the "data" array holds six identical
                // entries, and changing json afterwards would alter them all.
                JSONArray array = new JSONArray();
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                jsonAll.put("data", array);

            } catch (Exception e) {
            }

            // Runs even when building failed, so the page always receives some JSON for this name.
            webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());

        } else if (callbackFun.equals("queryInfoResult")) {
            JSONObject json = new JSONObject();
            try {
                Random r = new Random();
                r.nextInt(4);
                // Each nextInt(9) yields 0 to 8, so the code has four digits, none of which is 9;
                // e.g. draws 3, 0, 7, 5 give "3075". The empty string after the first draw makes +
                // concatenate instead of adding the numbers.
                String result = r.nextInt(9) + "" + r.nextInt(9)
                        + r.nextInt(9) + r.nextInt(9);
                json.put("code", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.callJsWithParams(callbackFun, funCode, json.toString());
        } else if (callbackFun.equals("queryResult")) {
            // Same random-code reply as queryInfoResult; the following four branches repeat it
            // with only the callback name changed.
            JSONObject json = new JSONObject();
            try {
                Random r = new Random();
                r.nextInt(4);
                String result = r.nextInt(9) + "" + r.nextInt(9)
                        + r.nextInt(9) + r.nextInt(9);
                json.put("code", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.callJsWithParams(callbackFun, funCode, json.toString());
        } else if (callbackFun.equals("submitResult")) {
            JSONObject json = new JSONObject();
            try {
                Random r = new Random();
                r.nextInt(4);
                String result = r.nextInt(9) + "" + r.nextInt(9)
                        + r.nextInt(9) + r.nextInt(9);
                json.put("code", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.callJsWithParams(callbackFun, funCode, json.toString());
        } else if (callbackFun.equals("paymentResult")) {
            JSONObject json = new JSONObject();
            try {
                Random r = new Random();
                r.nextInt(4);
                String result = r.nextInt(9) + "" + r.nextInt(9)
                        + r.nextInt(9) + r.nextInt(9);
                json.put("code", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.callJsWithParams(callbackFun, funCode, json.toString());
        } else if (callbackFun.equals("queryHistoryAccountResult")) {
            JSONObject json = new JSONObject();
            try {
                Random r = new Random();
                r.nextInt(4);
                String result = r.nextInt(9) + "" + r.nextInt(9)
                        + r.nextInt(9) + r.nextInt(9);
                json.put("code", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.callJsWithParams(callbackFun, funCode, json.toString());
        } else if (callbackFun.equals("historyDetailResult")) {
            JSONObject json = new JSONObject();
            try {
                Random r = new Random();
                r.nextInt(4);
                String result = r.nextInt(9) + "" + r.nextInt(9)
                        + r.nextInt(9) + r.nextInt(9);
                json.put("code", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.callJsWithParams(callbackFun, funCode, json.toString());
        }

    }
}
