/*
 * Response type for uninstall requests that carries only the common fields.
 */
package cn.net.dradatro.contentpublish.impl.request;

public class UninstallContentResponse extends AbstractContentResponse {
}
