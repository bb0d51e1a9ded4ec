package image.engine;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;

/**
 * getEncodeStrategy must return a non-null result for any Options it is given.
 */
public interface EncoderProvider<T> extends Encoder<Resource<T>> {

    /**
     * Returns the value chosen for the given options.
     *
     * @param options The set of options to apply.
     */
    @NonNull
    EncodeStrategy getEncodeStrategy(@NonNull Options options);

}
