/*
 * Stand-in for the payment reporting service (not part of the app; see README, "Stand-ins"): receives the reports of
 * app.sender.AppEventReportSender, keeps each accepted one, and refuses a malformed report with 400.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportingEndpoints {
    /** The accepted reports, in order of arrival. */
    public static final List<JsonObject> RECEIVED = new CopyOnWriteArrayList<>();

    static void register(StandInServer server) {
        server.route("reporting/events", request -> {
            if (!"POST".equals(request.method)) return new StandInServer.Reply(405, "POST only");
            JsonObject report;
            try {
                // A report names its payment and carries its user events and exceptions; each exception's
                // values must be the JSON array of its throwables.
                report = request.json();
                report.get("payment_id").getAsString();
                report.getAsJsonArray("user_events").size();
                for (JsonElement exception : report.getAsJsonArray("exceptions")) {
                    JsonParser.parseString(exception.getAsJsonObject().get("values").getAsString()).getAsJsonArray();
                }
            } catch (RuntimeException e) {
                return new StandInServer.Reply(400, "Malformed report: " + e);
            }
            RECEIVED.add(report);
            JsonObject answer = new JsonObject();
            answer.addProperty("received", RECEIVED.size());
            return StandInServer.Reply.json(answer);
        });
    }
}
