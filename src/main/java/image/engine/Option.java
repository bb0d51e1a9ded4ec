package image.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * A class for storing application adjustable values.
 *
 * @param <T> The type of the option's value.
 */
public final class Option<T> {

    /**
     * Adds nothing to the digest, so options using it never change the disk cache key.
     */
    public static final Encoder<Object> EMPTY_ENCODER = new Encoder<Object>() {
        @Override
        public void encode(@NonNull byte[] keyBytes, @Nullable Object value,
                           @NonNull MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    public final T value;
    public final String key;
    public final Encoder<T> encoder;
    /**
     * Volatile so that bytes computed lazily are visible to other threads. Two threads racing here
     * only compute the same bytes twice.
     */
    public volatile byte[] keyBytes;

    public Option(String key, T value, Encoder<T> encoder) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.encoder = Preconditions.checkNotNull(encoder);
    }

    public static <T> Option<T> of(@NonNull String key, @Nullable T value,
                                   @NonNull Encoder<T> encoder) {
        return new Option<T>(key, value, encoder);
    }

    @SuppressWarnings("unchecked")
    public static <T> Encoder<T> emptyEncoder() {
        return (Encoder<T>) EMPTY_ENCODER;
    }

    public static <T> Option<T> ofKey(String key) {
        return new Option<>(key, null, emptyEncoder());
    }

    public static <T> Option<T> ofKeyAndValue(String key, T value) {
        return new Option<>(key, value, Option.emptyEncoder());
    }

    /**
     * Returns the adjustable value associated with this option.
     */
    @Nullable
    public T getValue() {
        return value;
    }

    /**
     * The value comes from the caller (Options holds it), so it need not be this option's default.
     */
    public void updateDiskCacheKey(@Nullable T value, @NonNull MessageDigest messageDigest) {
        encoder.encode(getKeyBytes(), value, messageDigest);
    }

    @NonNull
    public final byte[] getKeyBytes() {
        // Computed once, on first use, and reused afterwards.
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing use only the key. Two options with the same key but different
        // defaults or encoders count as one entry in Options.
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    /**
     * Objects that implement this interface can define a strategy for updating a key of type T
     * to insert into a disk cache key {@link MessageDigest}.
     *
     * @param <T> The type of the object.
     */
    public interface Encoder<T> {
        void encode(@NonNull byte[] keyBytes, @NonNull T object, @NonNull MessageDigest messageDigest);
    }

}
