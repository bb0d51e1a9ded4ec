package com.selverex.model;

/** One spinner entry: its text and the URL of its icon. */
public class ItemData {
    private final String text;
    private final String iconUrl;

    /**
     * Both values are stored as given. A null text makes toString return null.
     */
    public ItemData(String text, String iconUrl) {
        this.text = text;
        this.iconUrl = iconUrl;
    }

    public String getText() {
        return text;
    }

    /** The adapter shows this text. */
    @Override
    public String toString() {
        return text;
    }
}
