package cn.net.dradatro.contentpublish.content;

/**
 * The state of a content here. The numbers are those of the server's "status" in the app list,
 * which is stored as the state: 1 (also its default) is an app offered and not downloaded yet,
 * 7 and 8 take an app offline.
 */
public enum ContentState {
	WA_CS_NOTDOWNLOADED(1), WA_CS_DOWNLOADING(2), WA_CS_NOTINSTALL(3), WA_CS_INSTALLED(4),
	WA_CS_UPDATE(5), WA_CS_UNINSTALLED(6), WA_CS_STOP(7), WA_CS_DELETE(8);

	private final int value;

	ContentState(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
