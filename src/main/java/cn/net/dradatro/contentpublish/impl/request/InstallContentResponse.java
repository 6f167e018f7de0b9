/*
 * Response type for install requests that carries only the common fields.
 */
package cn.net.dradatro.contentpublish.impl.request;

public class InstallContentResponse extends AbstractContentResponse {
}
