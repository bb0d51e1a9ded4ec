/*
 * Holds one payment-event row's column values in final fields, plus two replaceable lists of
 * attached user events and logged exceptions. from copies the values out of a PaymentEventData
 * record and starts with an empty event list, and the setters later swap in whole lists. getId
 * returns the token, and toString prints every field, lists included.
 */
package payment.storage;

import java.util.ArrayList;
import java.util.List;

import app.crash.UserException;

import app.tracking.PaymentEventData;

/**
 * Represents a row in table PAYMENT_EVENT. This class contains all the fields
 * of db.
 */
public final class PaymentEvent {

    public final String token;
    public final String environment;
    public final String sdkVersion;
    public final String source;
    public final String requestId;
    public final String releaseVersion;
    public final String contexts;
    public final long timestamp;

    /**
     * The constructor and setUserEvents store the given list itself, so later changes to that list
     * show through here.
     */
    public List<UserEvent> dbEventList;
    /**
     * Stays null until setUserExceptions is called, because neither the constructor nor
     * from sets it.
     */
    public List<UserException> loggedExceptions;

    public PaymentEvent(String token, String environment, String sdkVersion, String source,
                        String requestId, String releaseVersion, String contexts, long timestamp,
                        List<UserEvent> dbEventList) {
        this.token = token;
        this.environment = environment;
        this.sdkVersion = sdkVersion;
        this.source = source;
        this.requestId = requestId;
        this.releaseVersion = releaseVersion;
        this.contexts = contexts;
        this.timestamp = timestamp;
        this.dbEventList = dbEventList;
    }

    /**
     * After from, getDbEventList returns an empty, mutable ArrayList rather than null, while
     * getLoggedExceptions still returns null.
     */
    public static PaymentEvent from(PaymentEventData record) {
        return new PaymentEvent(record.getToken(), record.getEnvironment(), record.getSdkVersion(),
                record.getSource(), record.getRequestId(), record.getReleaseVersion(), record.getContexts(),
                record.getTimestamp(), new ArrayList<>());
    }

    public List<UserEvent> getDbEventList() {
        return dbEventList;
    }

    public List<UserException> getLoggedExceptions() {
        return loggedExceptions;
    }

    /**
     * Accepts null, which replaces the empty list that from supplies.
     */
    public void setUserEvents(List<UserEvent> dbEventList) {
        this.dbEventList = dbEventList;
    }

    public void setUserExceptions(List<UserException> loggedExceptions) {
        this.loggedExceptions = loggedExceptions;
    }

    public String getContexts() {
        return contexts;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * No separate id field exists; the token serves as the identifier.
     */
    public String getId() {
        return token;
    }

    @Override
    public String toString() {
        // The list labels differ from the field names, loggedExceptions prints as null until
        // setUserExceptions runs, and the token appears in the output.
        return "PaymentEvent{" +
                "environment=" + environment +
                ", token='" + token + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", release='" + releaseVersion + '\'' +
                ", source='" + source + '\'' +
                ", requestId='" + requestId + '\'' +
                ", contexts='" + contexts + '\'' +
                ", timestamp=" + timestamp +
                ", cfDbEventList=" + dbEventList +
                ", cfLoggedExceptions=" + loggedExceptions +
                '}';
    }
}
