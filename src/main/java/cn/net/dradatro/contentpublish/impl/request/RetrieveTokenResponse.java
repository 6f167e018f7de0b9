/*
 * Token response that reads the token from message.token after the common fields; a missing token
 * throws JSONException.
 */
package cn.net.dradatro.contentpublish.impl.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveTokenResponse extends AbstractContentResponse {

    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public void parse(JSONObject jObject) throws JSONException {
        super.parse(jObject);
        token = jObject.getJSONObject("message").getString("token");
    }
}
