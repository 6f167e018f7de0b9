package com.zalnolia.tools.widget;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

    /**
     * The first value.
     */
    private int start;

    /**
     * The last value.
     */
    private int end;

    /**
     * Suffix appended to each item, may be null.
     */
    private String format;

    /**
     * Default constructor.
     */
    public NumericWheelAdapter() {
        this(0, 9);
    }

    /**
     * Constructor.
     *
     * @param start the wheel start value
     * @param end   the wheel end value
     */
    public NumericWheelAdapter(final int start, final int end) {
        this(start, end, null);
    }

    /**
     * Constructor.
     *
     * @param start        the wheel start value
     * @param end          the wheel end value
     * @param formatString suffix appended to each item
     */
    public NumericWheelAdapter(final int start, final int end, final String formatString) {
        this.start = start;
        this.end = end;
        this.format = formatString;
    }

    @Override
    public String getItem(final int index) {
        String strValue = null;

        if (index >= 0 && index < getCount()) {
            int value = start + index;
            strValue =
                format != null ? String.valueOf(value) + format : Integer.toString(value);
        }

        return strValue;
    }

    @Override
    public int getCount() {
        int length = end - start + 1;
        return length;
    }

    @Override
    public int getTextLength() {
        int max = Math.max(Math.abs(end), Math.abs(start));
        int textLen = Integer.toString(max).length();
        textLen = start < 0 ? textLen + 1 : textLen;
        return textLen;
    }
}
