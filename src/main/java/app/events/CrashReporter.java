/*
 * Records uncaught exceptions as fatal crash reports, then hands each one to whatever default
 * handler was installed before it. Creating the instance makes it the JVM-wide default
 * uncaught-exception handler. enable sets a session id and turns recording on, and disable clears
 * both. On a crash, uncaughtException walks the cause chain into ExceptionInfo records and keeps
 * them only if some frame's class lies under a fixed package prefix. It then serialises the
 * records with exceptionsToJson, names the culprit with describeCause and passes the report to
 * ReportingManager for storage.
 */
package app.events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

import app.crash.ExceptionInfo;
import app.crash.Severity;
import app.crash.StackFrame;
import app.crash.UserException;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * The nested holder class is initialised on first access. So the single instance, and the
     * handler registration its constructor does, is created the first time getInstance runs.
     */
    public static class InstanceHolder {
        public static final CrashReporter instance = new CrashReporter();

        public static CrashReporter getInstance() {
            return instance;
        }
    }

    public static CrashReporter getInstance() {
        return CrashReporter.InstanceHolder.getInstance();
    }

    /**
     * Recording needs enabled to be true and sessionId to be non-null. sessionId becomes the id of
     * every stored crash report.
     */
    public boolean enabled = false;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public String sessionId;

    public CrashReporter() {
        // The previous handler is captured before this one is installed, so crashes still reach
        // it. Each constructed instance takes over the default again and wraps the handler that
        // was there before it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final void passToDefaultHandler(Thread thread, Throwable throwable) {
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            // No previous handler to delegate to, so terminate the process
            System.exit(10);
        }
    }

    public final String describeCause(ExceptionInfo exceptionInfo) {
        // Frames are stored outermost-first, so the last frame is the throw site. The list needs
        // at least one frame for get(size - 1) to succeed.
        int size = exceptionInfo.getStackFrames().size();
        StackFrame culprit = exceptionInfo.getStackFrames().get(size - 1);

        return culprit.getClassName() + " in " + culprit.getMethodName();
    }

    public final JSONArray exceptionsToJson(List<ExceptionInfo> exceptionInfoList) {
        JSONArray array = new JSONArray();
        if (exceptionInfoList != null) {
            for (ExceptionInfo item : exceptionInfoList) {
                array.put(item.toJSON());
            }
        }
        return array;
    }

    public void enable(String sessionId) {
        this.enabled = true;
        this.sessionId = sessionId;
    }

    public void disable() {
        this.enabled = false;
        this.sessionId = null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (enabled) {
            long threadId = thread.getId();
            List<ExceptionInfo> infos = new ArrayList<>();
            boolean platformExceptionFound = false;

            // Follows getCause until it returns null. For a RuntimeException wrapping an
            // IOException, infos becomes [RuntimeException, IOException], with the root cause
            // last.
            for (Throwable exception = throwable; exception != null; exception = exception.getCause()) {
                ArrayList<StackFrame> stackFrame = new ArrayList<>();
                for (StackTraceElement element : exception.getStackTrace()) {
                    StackFrame frame = new StackFrame(element.getMethodName(), element.getClassName(), element.getFileName(), element.getFileName(), element.getLineNumber());
                    // Any frame whose class name contains the fixed package prefix is marked
                    // in-app. One such frame makes the whole crash eligible for recording.
                    if (frame.getClassName().contains("com.cashfree.pg")) {
                        platformExceptionFound = true;
                        frame.setInApp(true);
                    }
                    stackFrame.add(frame);
                }
                // getStackTrace lists the throw site first. Reversing puts the outermost call
                // first and the throw site last, which describeCause relies on.
                Collections.reverse(stackFrame);

                ExceptionInfo info = new ExceptionInfo(
                        exception.getClass().getSimpleName(),
                        exception.getMessage(),
                        exception.getClass().getPackage() != null ? exception.getClass().getPackage().getName() : "unknown",
                        stackFrame,
                        threadId
                );
                infos.add(info);
            }

            // Only crashes that pass through the SDK's own code are recorded
            if (platformExceptionFound && sessionId != null) {
                // The last entry is the deepest cause. Only it is flagged unhandled, and it
                // supplies the culprit string built from its throw site's class and method.
                int lastIndex = infos.size() - 1;
                infos.get(lastIndex).setHandled(false);

                UserException exceptionInfo = new UserException(
                        sessionId,
                        exceptionsToJson(infos).toString(),
                        Severity.fatal.name(),
                        describeCause(infos.get(lastIndex)),
                        System.currentTimeMillis()
                );
                ReportingManager.getInstance().logException(exceptionInfo);
            }

        }
        // Runs for every crash, whether or not recording is on, so the app's previous crash
        // behaviour still follows.
        passToDefaultHandler(thread, throwable);
    }
}
