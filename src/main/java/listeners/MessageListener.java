package listeners;

/** The one response listener: every request sender calls back with a result code and a message. */
public interface MessageListener {
    /**
     * Callers branch on code. The message may be empty, as in ("LOAD", "").
     */
    void onResponse(String code, String message);
}
