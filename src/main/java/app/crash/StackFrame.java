/*
 * Describes one stack frame and writes it as a JSON object keyed function, module, filename,
 * abs_path, lineno and in_app, with the class name under "module". A JSON error is logged and the
 * partly filled object is returned.
 */
package app.crash;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.AppLogger;

/** One frame of a reported stack; in_app marks the gateway's own code. */
public final class StackFrame {
    private final String methodName;
    private final String className;
    private final String fileName;
    private final String absolutePath;
    private final int lineNumber;
    /**
     * The only mutable field; frames are reported with in_app false until setInApp(true) is
     * called.
     */
    private boolean inApp;

    public StackFrame(String methodName, String className, String fileName, String absolutePath, int lineNumber) {
        this.methodName = methodName;
        this.className = className;
        this.fileName = fileName;
        this.absolutePath = absolutePath;
        this.lineNumber = lineNumber;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setInApp(boolean inApp) {
        this.inApp = inApp;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("function", methodName).put("module", className).put("filename", fileName)
                    .put("abs_path", absolutePath).put("lineno", lineNumber).put("in_app", inApp);
        } catch (JSONException e) {
            AppLogger.getInstance().error("StackFrame", e.getMessage());
        }
        return json;
    }
}
