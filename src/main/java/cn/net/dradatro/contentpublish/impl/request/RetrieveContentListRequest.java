/*
 * Fetches the app list, first resolving a city when none is stored for the current base URL.
 * getResponse picks list mode or city mode from the stored city id, and getPayload builds the JSON
 * for whichever mode is set. In city mode, onResponse saves a single returned city or clears the
 * base URL, then switches to list mode and sends again. In list mode, the parsed list is saved and
 * the observer receives the apps.
 */
package cn.net.dradatro.contentpublish.impl.request;

import cn.net.dradatro.contentpublish.service.ContentResponse;
import cn.net.dradatro.contentpublish.sql.DatabaseUtil;
import cn.net.dradatro.contentpublish.util.AppCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveContentListRequest extends AbstractContentRequest {
	private int pageNo = 0;
	/**
	 * Sent as the strings "0" and "100"; nothing in this class changes them.
	 */
	private int pageSize = 100;

	private String cityId;
	private boolean listMode;

	private boolean parseCities(JSONObject jObject) throws JSONException {
		boolean selectable = false;
		JSONArray citys = jObject.getJSONObject("message").getJSONArray("citys");
		// Only a reply with exactly one city is accepted; zero or several cities leave selectable
		// false.
		if (citys.length() == 1) {
			JSONObject city = citys.getJSONObject(0).getJSONObject("city");
			DatabaseUtil.saveCurrCity(this.getAppsManager().getContext(), AppCommon.baseUrl, city.getString("id"), city.getString("name"));
			selectable = true;
		}
		return selectable;
	}

	@Override
	public void onResponse(byte[] data) {
		if (listMode) {
			try {
				super.parseResponse(new JSONObject(new String(data, "UTF-8")));
				RetrieveContentListResponse ceResponse = (RetrieveContentListResponse) response;
				appsManager.saveContentList(ceResponse);
			} catch (Exception e) {
				// Any failure, including bad encoding, bad JSON or a failed cast, falls back to
				// scanIfEmpty, and the observer is still notified below.
				appsManager.scanIfEmpty();
			}

			observer.onContentListRetrieved(appsManager.getApps());
		} else {
			try {
				if (!parseCities(new JSONObject(new String(data, "UTF-8")))) {
					// With the base URL cleared, the list payload looks up the city id stored
					// under an empty URL.
					AppCommon.baseUrl = "";
				}
			} catch (Exception e) {
				AppCommon.baseUrl = "";
			}
			listMode = true;
			// Calls the base getResponse directly and skips the mode check below, so the second
			// request goes out in list mode.
			super.getResponse();
		}
	}

	@Override
	public ContentResponse getResponse() {
		if (AppCommon.baseUrl.equals("")) {
			cityId = DatabaseUtil.getCityId(this.getAppsManager().getContext(), "");
			listMode = true;
		} else {
			cityId = DatabaseUtil.getCityId(this.getAppsManager().getContext(), AppCommon.baseUrl);
			// An empty stored city id means no city is known for this URL, so a cities request is
			// sent first.
			if (cityId.equals("")) {
				listMode = false;
			} else {
				listMode = true;
			}
		}
		return super.getResponse();
	}

	@Override
	protected AbstractContentResponse createResponse() {
		return new RetrieveContentListResponse();
	}

	@Override
	public String getPayload() {
		JSONObject jObject = new JSONObject();
		try {
			if (listMode) {
				jObject.put("messageID", "ADP.GET_APP_LIST");
				jObject.put("token", token);
				jObject.put("timestamp", System.currentTimeMillis());
				jObject.put("page_no", String.valueOf(this.pageNo));
				jObject.put("page_size", String.valueOf(this.pageSize));
				jObject.put("area", DatabaseUtil.getCityId(this.getAppsManager().getContext(), AppCommon.baseUrl));
			} else {
				jObject.put("messageID", "RYT.GET_CITIES_BY_DEPID");
				jObject.put("area", AppCommon.baseUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}
}
