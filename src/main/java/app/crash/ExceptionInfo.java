/*
 * Holds one exception of a crash report and writes it as a JSON object with its type, message,
 * module, thread id, handled flag and the frames' own JSON in list order. A JSON error is logged
 * and the object built so far is returned, so callers always get an object.
 */
package app.crash;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

/** One throwable of a crash's cause chain, with its frames (outermost call first). */
public final class ExceptionInfo {
    private final String type;
    private final String message;
    private final String module;
    private final List<StackFrame> frames;
    private final long threadId;
    /**
     * Reported as true unless setHandled(false) is called before toJSON.
     */
    private boolean handled = true;

    public ExceptionInfo(String type, String message, String module, List<StackFrame> frames, long threadId) {
        this.type = type;
        this.message = message;
        this.module = module;
        this.frames = frames;
        this.threadId = threadId;
    }

    public List<StackFrame> getStackFrames() {
        return frames;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            JSONArray frameArray = new JSONArray();
            for (StackFrame frame : frames) {
                frameArray.put(frame.toJSON());
            }
            // The message goes under "value"; frames are serialised first so the array is complete
            // before these puts.
            json.put("type", type).put("value", message).put("module", module).put("thread_id", threadId)
                    .put("handled", handled).put("frames", frameArray);
        } catch (JSONException e) {
            AppLogger.getInstance().error("ExceptionInfo", e.getMessage());
        }
        return json;
    }
}
