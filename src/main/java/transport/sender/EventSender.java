package transport.sender;

import transport.callback.TransportCallback;

import transport.runtime.EventPayload;
import transport.runtime.TransportContext;

/**
 * Sends one event for a transport context, and the outcome is reported through the callback.
 */
public interface EventSender {
    void send(final TransportContext transportContext, final EventPayload event, final TransportCallback callback);
}
