/*
 * Immutable stored exception row carrying the payment id, the serialised exception values, level,
 * culprit and a timestamp, read through getters only.
 */
package app.crash;

/**
 * One row of USER_EXCEPTION: the payment id, the JSON array of ExceptionInfo, its level and culprit.
 */
public final class UserException {
    private final String id;
    /**
     * JSON text, not a parsed array; EventPayloadBuilder puts it into the report as a string
     * value.
     */
    private final String values;
    private final String level;
    private final String culprit;
    private final long timestamp;

    public UserException(String id, String values, String level, String culprit, long timestamp) {
        this.id = id;
        this.values = values;
        this.level = level;
        this.culprit = culprit;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getValues() {
        return values;
    }

    public String getLevel() {
        return level;
    }

    public String getCulprit() {
        return culprit;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
