package image.engine;

import androidx.annotation.NonNull;

import s3.v_2;

/**
 * getEncoder must return a non-null result for any Options it is given.
 */
public interface EncoderProvider<T> extends p3.d_2<v_2<T>> {

    /**
     * Returns the value chosen for the given options.
     *
     * @param options The set of options to apply.
     */
    @NonNull
    p3.c_2 getEncoder(@NonNull Options options);

}
