package cn.net.dradatro.contentpublish.service;

/**
 * A parsed reply of the content service.
 */
public interface ContentResponse {
}
