package com.lanberix.hxbank.etc.request;
// SKELETON (issue 9): replaced by the real class in issue 9.

import org.json.JSONObject;

public class ChinaPayRequestEtc {
	public JSONObject headerJson;
	public JSONObject bodyJson;
}
