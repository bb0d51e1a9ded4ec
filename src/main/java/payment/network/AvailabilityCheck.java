package payment.network;

public interface AvailabilityCheck {
    boolean isNetworkConnected();
}
