package app.common;

/** Receives the result of an asynchronous call. */
public interface ResultCallback<T> {
    /**
     * Runs on whatever thread the caller chooses. AppEventReportSender calls it on its executor.
     */
    void onResult(T result);
}
