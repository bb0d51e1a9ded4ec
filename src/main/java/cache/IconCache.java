package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decoded icon bytes kept in memory, keyed e.g. by "upi:/" and the app id.
 */
public class IconCache {
    private static final IconCache INSTANCE = new IconCache();

    /**
     * Any thread may put and get. Null keys or icons throw NullPointerException. The stored arrays
     * are returned as they are.
     */
    private final Map<String, byte[]> icons = new ConcurrentHashMap<>();

    public static IconCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, byte[] icon) {
        icons.put(key, icon);
    }

    public byte[] get(String key) {
        return icons.get(key);
    }
}
