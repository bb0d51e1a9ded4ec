package payment.network;

/**
 * Tells whether the device can reach the network; checked before each gateway call.
 */
public interface AvailabilityCheck {
    /**
     * A true answer does not promise that a request will succeed.
     */
    boolean isNetworkConnected();
}
