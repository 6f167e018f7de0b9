package cn.net.dradatro.contentpublish.content;

/**
 * Unit of the sizes reported to ContentObserver.onSizeUpdated.
 */
public enum SizeUnit {
	WA_SU_BYTE
}
