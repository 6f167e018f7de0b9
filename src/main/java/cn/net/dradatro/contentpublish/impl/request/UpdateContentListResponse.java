/*
 * Response type that adds nothing to the common message id, result code and result message.
 */
package cn.net.dradatro.contentpublish.impl.request;

public class UpdateContentListResponse extends AbstractContentResponse {
}
