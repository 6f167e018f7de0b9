package com.zalnolia.tools.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * Wheel item text length.
     *
     * @return the maximum item text length
     */
    int getTextLength();

    /**
     * Get the wheel item count.
     *
     * @return the item count
     */
    int getCount();

    /**
     * Get the wheel item of specified index.
     *
     * @param index the item index
     * @return the item or null if the item index is out of the count range
     */
    String getItem(int index);
}
