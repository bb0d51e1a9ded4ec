package image.engine;

import androidx.annotation.NonNull;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * A set of {@link Option}s and values to apply those Options to.
 */
public final class Options implements Key {
    /**
     * Maps each option to the value given through set. Options never set are absent here and fall
     * back to their default in get.
     */
    public final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @SuppressWarnings("unchecked")
    public static <T> void updateDigest(
            @NonNull Option<T> option, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        // The cast is unchecked. It relies on set having stored a value of the option's own type.
        option.updateDiskCacheKey((T) value, messageDigest);
    }

    /**
     * Copies all values from the other {@code Options} object into this one.
     *
     * @param other The Options object to copy options from.
     */
    public void putAll(@NonNull Options other) {
        values.putAll((SimpleArrayMap<Option<?>, Object>) other.values);
    }

    // Values are stored only through #set, so each value matches its option's type.
    public <T> T get(@NonNull Option<T> option) {
        // Uses containsKey rather than a null check, so only an option that was never set falls
        // back to its default.
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only options that were explicitly set feed the digest. Defaults add nothing to the cache
        // key.
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);
            Object value = values.valueAt(i);
            updateDigest(option, value, messageDigest);
        }
    }


    @SuppressWarnings("unchecked")
    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            // Equality compares only explicitly set pairs, so defaults never make two Options
            // differ.
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
