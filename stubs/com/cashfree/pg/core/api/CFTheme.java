/*
 * Stand-in for the payment gateway's checkout colours (see README, "Stand-ins"). Every colour defaults to a
 * parseable colour string, so a theme that sets only some of them still styles every control.
 */
package com.cashfree.pg.core.api;

public class CFTheme {
    private final String[] colors;

    private CFTheme(String[] colors) {
        this.colors = colors;
    }

    public String getPrimaryTextColor() {
        return colors[0];
    }

    public String getSecondaryTextColor() {
        return colors[1];
    }

    public String getBackgroundColor() {
        return colors[2];
    }

    public String getNavigationBarBackgroundColor() {
        return colors[3];
    }

    public String getNavigationBarTextColor() {
        return colors[4];
    }

    public String getButtonBackgroundColor() {
        return colors[5];
    }

    public String getButtonTextColor() {
        return colors[6];
    }

    public static class CFThemeBuilder {
        // In getter order: primary text, secondary text, background, bar, bar text, button, button text.
        private final String[] colors = {"#212121", "#616161", "#FFFFFF", "#3F51B5", "#FFFFFF", "#3F51B5", "#FFFFFF"};

        private CFThemeBuilder set(int index, String color) {
            colors[index] = color;
            return this;
        }

        public CFThemeBuilder setPrimaryTextColor(String color) {
            return set(0, color);
        }

        public CFThemeBuilder setSecondaryTextColor(String color) {
            return set(1, color);
        }

        public CFThemeBuilder setBackgroundColor(String color) {
            return set(2, color);
        }

        public CFThemeBuilder setNavigationBarBackgroundColor(String color) {
            return set(3, color);
        }

        public CFThemeBuilder setNavigationBarTextColor(String color) {
            return set(4, color);
        }

        public CFThemeBuilder setButtonBackgroundColor(String color) {
            return set(5, color);
        }

        public CFThemeBuilder setButtonTextColor(String color) {
            return set(6, color);
        }

        public CFTheme build() {
            return new CFTheme(colors.clone());
        }
    }
}
