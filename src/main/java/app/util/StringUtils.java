package app.util;

/**
 * Null-safe text checks.
 */
public class StringUtils {
    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** True for null, "" or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // trim() strips only characters up to U+0020, so a non-breaking space counts as text.
        return text == null || text.toString().trim().isEmpty();
    }
}
