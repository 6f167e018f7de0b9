/*
 * Callback for the token request; it receives null when the reply could not be turned into a
 * token.
 */
package cn.net.dradatro.contentpublish.impl.request;

public interface TokenObserver{
	void onToken(String token);
}
