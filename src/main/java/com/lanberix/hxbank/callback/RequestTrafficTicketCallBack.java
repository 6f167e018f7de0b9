/*
 * Generates random traffic-fine test data for the web page. onResult draws from one Random shared
 * across its three branches, builds a query, order or payment record by callbackFun, and sends it
 * with status "0000". Names outside these three get nothing.
 */
package com.lanberix.hxbank.callback;

import com.lanberix.common.callback.WebCallBack;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

//此类为测试web层所使用，返回模拟数据
public class RequestTrafficTicketCallBack extends WebCallBack {
    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onError(String error) {
        super.onError(error);
    }

    @Override
    public void onResult(String response) {
        funCode = "0000";
        Random random = new Random();
        if (callbackFun.equals("queryResult")) {
            JSONObject json = new JSONObject();
            try {

                json.put("ticketId", random.nextInt(1000000) + "");
                // nextInt(10)/2 is 0 only for draws 0 and 1, so the first label comes up about one
                // time in five; e.g. a draw of 6 gives 3 and picks the second.
                json.put("ticketType", random.nextInt(10) / 2 == 0 ? "醉酒驾车"
                        : "超速行车");
                // Amounts are 0 to 999 followed by the yuan sign.
                json.put("ticketAmount", (random.nextInt(1000)) + "元");
                json.put("ticketStatus", random.nextInt(10) / 2 == 0 ? "未支付"
                        : "已支付");
                // Sending is inside the try, so a failed put means the page receives no callback.
                webView.callJsWithParams(callbackFun, funCode, json.toString());
            } catch (Exception e) {
            }
        } else if (callbackFun.equals("orderResult")) {
            JSONObject json = new JSONObject();
            try {
                json.put("productName", "交通罚款");
                json.put("shopName", random.nextInt(10) / 2 == 0 ? "中国交通大队"
                        : "日本交通大队");
                // The order id ranges 0 to 999999999 with no padding, so its length varies.
                json.put("orderId", random.nextInt(1000000000) + "");
                json.put("orderDate", "2012-12-1" + random.nextInt(9));
                json.put("orderAmount", (random.nextInt(2000)) + "元");
                webView.callJsWithParams(callbackFun, funCode, json.toString());
            } catch (JSONException e) {
            }
        } else if (callbackFun.equals("payResult")) {
            JSONObject json = new JSONObject();
            try {
                json.put("ticketId", random.nextInt(1000000000) + "");
                json.put("ticketType", "违反交通法规");
                json.put("ticketAmount", (random.nextInt(2000)) + "元");
                json.put("orderStatus", "缴费成功");
                webView.callJsWithParams(callbackFun, funCode, json.toString());
            } catch (JSONException e) {
            }
        }
    }
}
