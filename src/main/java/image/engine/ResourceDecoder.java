/*
 * Decoder contract: handles reports whether a source can be decoded with the given options, and
 * decode turns it into a sized resource or null.
 */
package image.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceDecoder<T, Z> {

    boolean handles(@NonNull T source,
                    @NonNull Options options) throws IOException;


    @Nullable
    Resource<Z> decode(@NonNull T source,
                  int outWidth,
                  int outHeight,
                  @NonNull Options options) throws IOException;

}
