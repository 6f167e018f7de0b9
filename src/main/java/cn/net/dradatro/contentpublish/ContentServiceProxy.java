package cn.net.dradatro.contentpublish;
// SKELETON (issue 7): replaced by the real class in issue 7.

import android.content.Context;

import java.util.Collection;

public class ContentServiceProxy {
	private static final ContentServiceProxy instance = new ContentServiceProxy();

	public static ContentServiceProxy getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		throw new UnsupportedOperationException("issue 7");
	}

	public Collection getLocalApps() {
		throw new UnsupportedOperationException("issue 7");
	}
}
