package com.lordafen.aepssdk.data;

/** A fingerprint device model, by its display name. */
public final class Device {
    /**
     * The display name only; no package or id is kept.
     */
    private final String device_name;

    public Device(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_name() {
        return device_name;
    }
}
