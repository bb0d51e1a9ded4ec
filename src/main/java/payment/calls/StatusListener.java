package payment.calls;

import app.response.ReconResponse;

/**
 * Outcome of a transaction-status request; a failure carries no detail.
 */
public interface StatusListener {
    /**
     * Called on the executor thread, not on the UI thread.
     */
    void onResponse(ReconResponse response);

    void onFailure();
}
