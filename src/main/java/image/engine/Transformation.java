package image.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import s3.v_2;

/**
 * An interface for transforming loaded resources.
 */
public interface Transformation<T> extends p3.f_2 {

    /**
     * Applies the transformation's algorithm to the given resource.
     *
     * @param context     The context associated with application.
     * @param fetcher     The resource to transform.
     * @param outWidth The ideal width of the transformed resource (the transformation does not need to
     *                    match this exactly).
     * @param outHeight   The ideal height of the transformed resource (the transformation does not need
     *                    to match this exactly).
     */
    @NonNull
    v_2<T> transform(@NonNull Context context, @NonNull v_2<T> fetcher,
                     int outWidth, int outHeight);

}
