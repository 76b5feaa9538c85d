package com.lorvoro.mozhi101.settings;

/**
 * One settings row: a title, its two choices, the choice used when nothing is stored, and the
 * preference key.
 */
public class OptionData {
    public final String title;
    public final String leftValue;
    public final String rightValue;
    public final String defaultValue;
    public final String key;

    public OptionData(String title, String leftValue, String rightValue, String defaultValue, String key) {
        this.title = title;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
        this.defaultValue = defaultValue;
        this.key = key;
    }
}
