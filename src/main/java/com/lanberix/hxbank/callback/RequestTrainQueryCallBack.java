/*
 * Supplies fixed train-search test data and random verification codes to the web page. onResult
 * answers "queryResult" with a nine-row table whose every field is wrapped by buildContentObject,
 * and "updataCode" with a random four-digit code, each sent with status "0000". Other names get no
 * reply.
 */
package com.lanberix.hxbank.callback;

import com.lanberix.common.callback.WebCallBack;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//此类为测试web层所使用，返回模拟数据
public class RequestTrainQueryCallBack extends WebCallBack {

    /**
     * Wraps text as {"content": text}, e.g. "D110" becomes {"content":"D110"}; table cells use
     * this shape rather than bare strings.
     */
    private JSONObject buildContentObject(String content) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("content", content);
        return item;
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onResult(String response) {
        funCode = "0000";
        if (callbackFun.equals("queryResult")) {
            JSONObject jsonAll = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                json.put("startCity", buildContentObject("北京"));
                json.put("endCity", buildContentObject("上海"));
                json.put("checi", buildContentObject("D110"));
                json.put("startTime", buildContentObject("10:10"));
                json.put("endTime", buildContentObject("20:00"));
                json.put("allTime", buildContentObject("8小时"));
                json.put("zuowei", buildContentObject("硬座500元"));
                json.put("yupiao", buildContentObject("10"));
                json.put("otherYupiao", buildContentObject("20"));
                // The single row object is added nine times, so all entries are identical.
                JSONArray array = new JSONArray();
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                array.put(json);
                jsonAll.put("data", array);

            } catch (Exception e) {
            }

            // Sent even if building threw, so the page may get a partial or empty table.
            webView.callJsWithParams(callbackFun, funCode, jsonAll.toString());

        } else if (callbackFun.equals("updataCode")) {
            JSONObject json = new JSONObject();
            try {
                Random r = new Random();
                r.nextInt(4);
                // Four draws of 0 to 8 joined as text, e.g. 1, 8, 0, 4 gives "1804"; the "" keeps
                // + from summing them.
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
