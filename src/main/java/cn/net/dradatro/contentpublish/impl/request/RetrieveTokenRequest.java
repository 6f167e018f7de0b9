/*
 * Requests a device token and hands it to a TokenObserver. Either setObserver overload can supply
 * that observer, and a ContentObserver that also implements TokenObserver fills both fields.
 * onResponse parses the reply into a RetrieveTokenResponse and passes its token on, or passes null
 * when decoding or parsing fails. getPayload describes the device by its id from AppCommon and the
 * default screen size.
 */
package cn.net.dradatro.contentpublish.impl.request;

import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.util.AppCommon;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveTokenRequest extends AbstractContentRequest {

    private TokenObserver observer2;

    /**
     * Sets only the token observer; the inherited ContentObserver field is left unchanged.
     */
    public void setObserver(TokenObserver tokenObserver) {
        this.observer2 = tokenObserver;
    }

    /**
     * A ContentObserver that is also a TokenObserver gets the token.
     */
    @Override
    public void setObserver(ContentObserver observer) {
        super.setObserver(observer);
        if (observer instanceof TokenObserver) {
            this.observer2 = (TokenObserver) observer;
        }
    }

    @Override
    public void onResponse(byte[] data) {
        try {
            super.parseResponse(new JSONObject(new String(data, "UTF-8")));
            RetrieveTokenResponse tkResponse = (RetrieveTokenResponse) response;
            observer2.onToken(tkResponse.getToken());
        } catch (Exception e) {
            // Any exception from decoding, parsing or the cast ends up here, so the observer
            // receives null instead of an exception.
            observer2.onToken(null);
        }

    }

    @Override
    protected AbstractContentResponse createResponse() {
        return new RetrieveTokenResponse();
    }

    @Override
    public String getPayload() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("messageID", "ADP.GET_TOKEN");
            jObject.put("device_uuid", AppCommon.getDeviceId2(appsManager.getContext()));
            jObject.put("device_width", AppCommon.defaultWidth);
            jObject.put("device_height", AppCommon.defaultHeight);
            // Both timestamps are the current time, read by two separate calls.
            jObject.put("timstamp", System.currentTimeMillis());
            jObject.put("last_timstamp", System.currentTimeMillis());
            jObject.put("last_userid", "test");
            jObject.put("os", "android");
            jObject.put("os_ver", "0");
            jObject.put("sysid", "hxap.client-1.0.0");
            jObject.put("sys_hash", "12345abcde");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }
}
