/*
 * Turns payment data, named user events and crash reports into stored rows, then later sends the
 * stored payments and deletes those the sender confirms. The enabled flag is read once from the
 * host app's manifest meta-data. Every public logging, clearing, querying and sending method does
 * nothing when it is false. init builds the shared instance with one single-thread executor, used
 * by both the EventStore and each AppEventReportSender. Saves, loads and sends queued there
 * therefore run one after another.
 */
package app.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.common.ResultCallback;
import app.crash.UserException;
import app.payload.EventPayloadBuilder;
import app.sender.AppEventReportSender;
import payment.storage.DatabaseHelper;
import payment.storage.PaymentEvent;
import payment.storage.UserEvent;
import app.tracking.PaymentEventData;
import app.tracking.UserEventData;
import payment.network.AvailabilityCheck;
import config.ConnectivityHelper;

public final class ReportingManager {
    @SuppressLint("StaticFieldLeak")
    public static ReportingManager instance;
    public final Context context;
    public final EventStore eventStore;
    public final AvailabilityCheck availabilityCheck;
    public final PaymentEventCallback deleteCallback;
    public final boolean enabled;

    public interface PaymentEventCallback {
        void onResult(PaymentEvent event);
    }

    public static ReportingManager getInstance() {
        return instance;
    }

    public static synchronized void init(Context context) {
        EventStore eventStore = new EventStore(new DatabaseHelper(context), Executors.newSingleThreadExecutor());
        instance = new ReportingManager(context, eventStore);
    }

    public ReportingManager(Context context, EventStore eventStore) {
        this.eventStore = eventStore;
        this.context = context;
        // A confirmed send removes the payment row together with its user event and exception
        // rows.
        deleteCallback = eventStore::deletePaymentEvent;
        availabilityCheck = () -> isAvailable(context);

        // Reporting is switched on through the host app's manifest meta-data
        boolean reportingEnabled = false;
        // Reporting stays off when there is no meta-data bundle, when the boolean key is absent,
        // or when the package lookup fails.
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                reportingEnabled = bundle.getBoolean("cashfree_pg_core_reporting_enabled", false);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        enabled = reportingEnabled;
    }

    public static boolean isAvailable(Context context) {
        return ConnectivityHelper.checker.isConnected(context);
    }

    private void deleteIfSent(PaymentEvent event, Boolean consumed) {
        // Only a send reported as consumed deletes the event. Otherwise the event stays stored and
        // is sent again on the next sendPendingEvents.
        if (consumed) {
            deleteCallback.onResult(event);
        }
    }

    private void sendEvents(List<PaymentEvent> events) {
        if (events.size() > 0) {
            events.forEach((event) -> {
                // Each event gets its own sender and callback, built on the store's executor. The
                // event id goes both to the payload builder and to send.
                ResultCallback<Boolean> callback = consumed -> deleteIfSent(event, consumed);
                AppEventReportSender appEventReportSender = AppEventReportSender.create(
                        EventPayloadBuilder.build(event, event.getId(), context),
                        eventStore.getExecutor(),
                        availabilityCheck,
                        callback
                );
                appEventReportSender.send(event.getId());
            });
        }
    }

    private void flushPendingEvents() {
        // sendEvents runs later on the store's executor, with at most the 20 oldest payments.
        eventStore.loadPaymentEvents(this::sendEvents);
    }

    public void logEvent(String paymentId, String eventName, Map<String, String> data) {
        if (enabled) {
            UserEventData event = new UserEventData(paymentId, data, eventName, context);
            UserEvent item = UserEvent.from(event);
            eventStore.saveUserEvent(item);
        }
    }

    public void logException(UserException exceptionInfo) {
        logExceptionWithCallback(exceptionInfo, null);
    }

    public void logExceptionWithCallback(UserException exceptionInfo, Runnable callback) {
        if (enabled) {
            eventStore.saveUserException(exceptionInfo, callback);
        }
    }

    public void logPaymentEvent(PaymentEventData data) {
        if (enabled) {
            PaymentEvent item = PaymentEvent.from(data);
            eventStore.savePaymentEvent(item);
        }
    }

    public void clearEvents() {
        if (enabled) {
            // clearAll does not use the executor itself, so it is queued here to stay in order
            // with pending saves.
            eventStore.getExecutor().execute(eventStore::clearAll);
        }
    }

    public void hasPendingEvents(ResultCallback<Boolean> callback) {
        // When reporting is off the callback is never called, so callers must not wait on it.
        if (enabled) {
            eventStore.hasPaymentEvents(callback);
        }
    }

    /**
     * The load is handed straight to the store's executor, so this extra thread only makes the
     * dispatch and then ends.
     */
    public void sendPendingEvents() {
        if (enabled) {
            new Thread(this::flushPendingEvents).start();
        }
    }

    public void enableCrashReporting(String paymentId) {
        if (enabled) {
            // The payment id becomes the crash reporter's session id, and so the _id of any crash
            // report, which ties the report to that payment's rows.
            CrashReporter.getInstance().enable(paymentId);
        }
    }

    public void disableCrashReporting() {
        if (enabled) {
            CrashReporter.getInstance().disable();
        }
    }
}
