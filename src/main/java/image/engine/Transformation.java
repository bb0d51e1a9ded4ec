package image.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transforming loaded resources.
 */
public interface Transformation<T> extends Key {

    /**
     * Applies the transformation's algorithm to the given resource.
     *
     * @param context     The context associated with application.
     * @param resource    The resource to transform.
     * @param outWidth The ideal width of the transformed resource (the transformation does not need to
     *                    match this exactly).
     * @param outHeight   The ideal height of the transformed resource (the transformation does not need
     *                    to match this exactly).
     */
    @NonNull
    Resource<T> transform(@NonNull Context context, @NonNull Resource<T> resource,
                     int outWidth, int outHeight);

}
