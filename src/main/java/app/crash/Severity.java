package app.crash;

/** Level of a stored exception; the name is what the report carries. */
public enum Severity {
    /**
     * Lower case because name() goes into the report unchanged.
     */
    fatal
}
