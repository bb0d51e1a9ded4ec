package com.lordafen.aepssdk.data;

/** A menu tile: its label and the name of its drawable. */
public final class MainMenu {
    private final String name;
    /**
     * The drawable's name as text, not its resource id.
     */
    private final String icon;

    public MainMenu(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
