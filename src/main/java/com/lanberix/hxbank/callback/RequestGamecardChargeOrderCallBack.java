/*
 * Produces random game-card test data for the web page. onResult logs the raw response, then by
 * callbackFun builds either one order record or a twenty-game list and passes it with status
 * "0000" to webView.callJsWithParams. Other names get no reply.
 */
package com.lanberix.hxbank.callback;

import com.lanberix.common.callback.WebCallBack;
import com.lanberix.webkit.util.Logger;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

//此类为测试web层所使用，返回模拟数据
public class RequestGamecardChargeOrderCallBack extends WebCallBack {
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
        Logger.log("RequestGamecardChargeOrderCallBack response data:" + response);
        funCode = "0000";
        if (callbackFun.equals("orderResult")) {
            JSONObject json = new JSONObject();

            try {
                Random r = new Random();
                // Each field appends its own random digit 0 to 9 to a fixed prefix, e.g. a draw of
                // 7 makes orderAmount "107元".
                json.put("gameName", "大话西游" + r.nextInt(10));
                json.put("orderId", "2012121212121" + r.nextInt(10));
                json.put("orderDate", "2012-12-1" + r.nextInt(10));
                json.put("orderAmount", "10" + r.nextInt(10) + "元");
                // The call sits inside the try, so if any put fails the exception is swallowed and
                // the page gets no reply.
                webView.callJsWithParams(callbackFun, funCode, json.toString());

            } catch (Exception e) {
            }
        } else if (callbackFun.equals("showHotGames")) {
            Logger.log("making hot data");
            JSONArray array = new JSONArray();
            JSONObject json = new JSONObject();
            try {
                Random random = new Random();
                // Index i makes names, styles, screens, operators and topics distinct per game;
                // gameId is random in 0 to 99999 and may repeat.
                for (int i = 0; i < 20; i++) {
                    JSONObject g = new JSONObject();
                    g.put("iconUrl", "www.sohu.com");
                    g.put("name", "寻仙" + i);
                    g.put("style", "rpg-" + i);
                    g.put("screen", i + "D");
                    g.put("summary", i
                            + "《恋仙》是以中国古代神化、仙侠、典故、历史为背景，以爱情、缘份为主线，以网络交友为MMORPG游戏");
                    g.put("operator", "盛大网络" + i);
                    g.put("topic", i + "UUU9游戏|多玩游戏");
                    g.put("gameId", String.valueOf(random.nextInt(100000)));
                    array.put(g);
                }
                json.put("data", array);
                webView.callJsWithParams(callbackFun, funCode, json.toString());
                return;
            } catch (Exception e) {
            }
        }
    }
}
