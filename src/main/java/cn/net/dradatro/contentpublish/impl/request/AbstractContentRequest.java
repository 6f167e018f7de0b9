/*
 * Base for content requests that run through a shared request proxy and report to a
 * ContentObserver. getResponse hands the request to the proxy as both the request and its response
 * handler. parseResponse replaces the stored response with one built by the subclass's
 * createResponse.
 */
package cn.net.dradatro.contentpublish.impl.request;

import cn.net.dradatro.contentpublish.content.ContentObserver;
import cn.net.dradatro.contentpublish.impl.AndAppsManager;
import cn.net.dradatro.contentpublish.net.request.RequestManager;
import cn.net.dradatro.contentpublish.net.request.RequestProxy;
import cn.net.dradatro.contentpublish.net.response.ResponseHandler;
import cn.net.dradatro.contentpublish.service.ContentRequest;
import cn.net.dradatro.contentpublish.service.ContentResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractContentRequest implements ResponseHandler,
		ContentRequest {
	protected AndAppsManager appsManager;
	/**
	 * Set once at construction from RequestManager.getInstance().
	 */
	protected RequestProxy requestProxy = RequestManager.getInstance();

	protected ContentResponse response;
	protected ContentObserver observer;
	protected String token;

	@Override
	public AndAppsManager getAppsManager() {
		return appsManager;
	}

	public void setObserver(ContentObserver observer) {
		this.observer = observer;
	}

	public void setAppsManager(AndAppsManager appsManager) {
		this.appsManager = appsManager;
	}

	@Override
	public void setPayload(String payload) {
		// Stored as the token, which RetrieveContentListRequest puts into its list payload.
		this.token = payload;
	}

	protected void parseResponse(JSONObject jObject) throws JSONException {
		AbstractContentResponse retval = createResponse();
		retval.parse(jObject);
		// The field is replaced only after parsing succeeds, so a JSONException leaves the
		// previous response in place.
		response = retval;
	}

	@Override
	public ContentResponse getResponse() {
		// Returns the response field as it stands once executeRequest returns; whether onResponse
		// has filled it by then depends on the proxy.
		requestProxy.executeRequest(this, this);
		return response;
	}

	protected abstract AbstractContentResponse createResponse();

}
