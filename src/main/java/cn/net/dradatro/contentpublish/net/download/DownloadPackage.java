package cn.net.dradatro.contentpublish.net.download;
// SKELETON (issue 7): replaced by the real class in issue 7.

import android.content.Context;

import cn.net.dradatro.contentpublish.content.Content;
import cn.net.dradatro.contentpublish.content.ContentObserver;

public class DownloadPackage {
	public void download(ContentObserver observer, Context context, Content content) {
		throw new UnsupportedOperationException("issue 7");
	}
}
