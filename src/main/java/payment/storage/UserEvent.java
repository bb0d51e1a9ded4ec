/*
 * Immutable record of one user event. from() copies the fields of a UserEventData, taking its
 * paymentId as the id. All six fields are final, set only by the constructor and returned
 * unchanged by the getters.
 */
package payment.storage;

import app.tracking.UserEventData;

/**
 * Represents a row in table USER_EVENT; "_id" is the payment id.
 */
public final class UserEvent {
    private final String id;
    private final String name;
    private final String networkType;
    private final String freeRam;
    private final String extraParams;
    private final long timestamp;

    public UserEvent(String id, String name, String networkType, String freeRam, String extraParams, long timestamp) {
        this.id = id;
        this.name = name;
        this.networkType = networkType;
        this.freeRam = freeRam;
        this.extraParams = extraParams;
        this.timestamp = timestamp;
    }

    /**
     * The id parameter receives paymentId; the other fields map to their same-named counterparts.
     */
    public static UserEvent from(UserEventData data) {
        return new UserEvent(data.paymentId, data.eventName, data.networkType, data.freeRam, data.extraParams,
                data.timestamp);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getFreeRam() {
        return freeRam;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
