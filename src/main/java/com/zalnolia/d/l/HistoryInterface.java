package com.zalnolia.d.l;

/**
 *
 * @ClassName:     HistoryInterface
 * @Description:   历史记录接口
 *
 */
public interface HistoryInterface {
    void add(String uri);

    /**
     * Valid indexes are bounded by length().
     */
    String get(int index);

    int length();
}
