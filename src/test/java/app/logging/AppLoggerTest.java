/*
 * Checks that AppLogger's level decides which calls reach Android's log. ShadowLog records every
 * line written under Robolectric, and the test compares the messages kept under tag T with the
 * three its level changes allow.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLoggerTest {

    @Test
    public void theLevelGatesEachKindOfLine() {
        // A fresh logger is expected to start at Log.INFO, so the first debug line is dropped and
        // the info line kept.
        AppLogger logger = new AppLogger();
        logger.debug("T", "debug at INFO");
        logger.info("T", "info at INFO");
        logger.setLevel(Log.WARN);
        logger.info("T", "info at WARN");
        logger.error("T", "error at WARN");
        // Log.ASSERT is above ERROR, so even error lines are held back here.
        logger.setLevel(Log.ASSERT);
        logger.error("T", "error at ASSERT");
        logger.setLevel(Log.DEBUG);
        logger.debug("T", "debug at DEBUG");

        List<String> shown = ShadowLog.getLogsForTag("T").stream().map(item -> item.msg).collect(Collectors.toList());
        assertEquals(List.of("info at INFO", "error at WARN", "debug at DEBUG"), shown);
    }
}
