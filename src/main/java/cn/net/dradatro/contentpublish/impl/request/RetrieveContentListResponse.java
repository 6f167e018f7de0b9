/*
 * Parses a list reply into AppContent items, together with seq, key, sign and the total row count.
 */
package cn.net.dradatro.contentpublish.impl.request;

import cn.net.dradatro.contentpublish.impl.AppContent;

import java.util.Collection;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveContentListResponse extends AbstractContentResponse {

	private Collection apps;
	private int total;
	private String seq, key, sign;

	public Collection getApps() {
		return apps;
	}

	@Override
	public void parse(JSONObject jObject) throws JSONException {
		super.parse(jObject);

		seq = jObject.getString("seq");
		key = jObject.getString("key");
		sign = jObject.getString("sign");

		jObject = jObject.getJSONObject("message");
		// total_rows arrives as a string; a non-numeric value throws NumberFormatException, which
		// is not a JSONException.
		total = Integer.parseInt(jObject.getString("total_rows"));

		apps = new Vector();
		JSONArray applications = jObject.getJSONArray("app_list");
		for (int i = 0; i < applications.length(); i++) {
			JSONObject app = applications.getJSONObject(i);

			AppContent ce = new AppContent();
			ce.setId(app.getString("appid"));
			ce.setTitle(app.getString("name"));
			ce.setProvider(app.getString("pkg_sign"));
			ce.setHomePage(app.getString("pkg_uri"));
			ce.setVersion(app.getString("version"));

			// revision and status are optional: a missing or non-integer value defaults to 1.
			try {
				ce.setCategory(app.getInt("revision"));
			} catch (Exception e) {
				ce.setCategory(1);
			}

			try {
				ce.setState(app.getInt("status"));
			} catch (Exception e) {
				ce.setState(1);
			}

			// Download progress is set to the item's index in the list, so the first item gets 0.
			ce.setDownloadProgress(i);
			apps.add(ce);
		}
	}
}
