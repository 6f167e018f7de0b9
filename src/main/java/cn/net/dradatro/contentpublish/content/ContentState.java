package cn.net.dradatro.contentpublish.content;
// SKELETON (issue 7): replaced by the real class in issue 7.

public enum ContentState {
	WA_CS_INSTALLED, WA_CS_UPDATE, WA_CS_NOTDOWNLOADED, WA_CS_NOTINSTALL, WA_CS_DOWNLOADING, WA_CS_STOP, WA_CS_DELETE, WA_CS_UNINSTALLED;

	public int getValue() {
		throw new UnsupportedOperationException("issue 7");
	}
}
