/*
 * Sends a prepared payment report as one JSON POST over HttpURLConnection. send moves the work
 * onto the executor, checks connectivity first and hands the outcome to the callback on that
 * executor's thread; post opens the connection, writes the payload as UTF-8 and reads the status
 * code. Refused answers and I/O failures are logged with the payment id and give false.
 */
package app.sender;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import app.common.ResultCallback;
import app.logging.AppLogger;
import config.ApiConstants;
import payment.network.AvailabilityCheck;

/**
 * Posts one payment report to the reporting endpoint on the given executor. The callback gets true
 * only for a 2xx answer; offline nothing is sent and it gets false.
 */
public final class AppEventReportSender {
    public static final String REPORTING_URL = ApiConstants.BASE_URL + "reporting/events";
    private final JSONObject payload;
    private final ExecutorService executor;
    private final AvailabilityCheck availabilityCheck;
    private final ResultCallback<Boolean> callback;

    private AppEventReportSender(JSONObject payload, ExecutorService executor, AvailabilityCheck availabilityCheck,
                                 ResultCallback<Boolean> callback) {
        this.payload = payload;
        this.executor = executor;
        this.availabilityCheck = availabilityCheck;
        this.callback = callback;
    }

    public static AppEventReportSender create(JSONObject payload, ExecutorService executor,
                                              AvailabilityCheck availabilityCheck, ResultCallback<Boolean> callback) {
        return new AppEventReportSender(payload, executor, availabilityCheck, callback);
    }

    public void send(String paymentId) {
        // The && short-circuits, so no connection is opened when offline and the callback simply
        // gets false.
        executor.execute(() -> callback.onResult(availabilityCheck.isNetworkConnected() && post(paymentId)));
    }

    private boolean post(String paymentId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(REPORTING_URL).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading each wait at most 15000 ms before an IOException ends the
            // attempt.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // Closing the stream finishes the body before getResponseCode waits for the
                // server's answer.
                out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            // Integer division keeps only the hundreds digit: 204 gives 2 and counts as sent,
            // while 301 gives 3 and 404 gives 4 and are logged as refused.
            if (status / 100 == 2) return true;
            AppLogger.getInstance().error("AppEventReportSender", "Report " + paymentId + " refused: " + status);
        } catch (IOException e) {
            AppLogger.getInstance().error("AppEventReportSender", "Report " + paymentId + " not sent: " + e.getMessage());
        }
        return false;
    }
}
