package com.lordafen.aepssdk.data;

/** When set, the menu screen opens this action at once instead of waiting for a tap. */
public final class DirectLaunch {
    /**
     * Both values are set once here and never change.
     */
    private final boolean isDirectLaunch;
    private final MenuAction action;

    public DirectLaunch(boolean isDirectLaunch, MenuAction action) {
        this.isDirectLaunch = isDirectLaunch;
        this.action = action;
    }

    public boolean isDirectLaunch() {
        return isDirectLaunch;
    }

    public MenuAction getAction() {
        return action;
    }
}
