/*
 * Request types implement this to render themselves as request XML for sending.
 */
package com.lanberix.common.request;

public interface IBaseRequestInterface {
	public String buildRequestXml();
}
