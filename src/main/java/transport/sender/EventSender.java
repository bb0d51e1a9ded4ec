/*
 * Contract for handing an event and its transport context to scheduling, with the outcome reported
 * through the supplied callback.
 */
package transport.sender;

import com.google.android.datatransport.TransportScheduleCallback;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface EventSender {
    void send(final TransportContext transportContext, final EventInternal event, final TransportScheduleCallback callback);
}
