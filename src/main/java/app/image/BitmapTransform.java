package app.image;

import android.graphics.Bitmap;

/**
 * Single-method contract that turns one bitmap into another.
 */
public interface BitmapTransform {
    /**
     * Transforms the given bitmap.
     * @param source the source bitmap.
     * @return the resulting bitmap.
     */
    Bitmap transform(Bitmap source);
}
