/*
 * Base of the parcelable banner types, holding a scale type, a position and touch and click
 * listeners. It writes the scale type then the position into a Parcel and reads them back in that
 * order; subclasses call super first and append their own fields. The listeners are transient and
 * never written, so a banner rebuilt from a Parcel has none until they are set again.
 */
package banners;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import listeners.OnBannerClickListener;

/**
 * One banner of a slider: its position, how its image is scaled, and the listeners for touches and
 * taps (the listeners are not parcelled).
 */
public abstract class Banner implements Parcelable {
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private int position;
    private transient View.OnTouchListener onTouchListener;
    private transient OnBannerClickListener onClickListener;

    protected Banner() {
    }

    protected Banner(Parcel in) {
        // The scale type travels as its enum ordinal and is restored by indexing values(), so both
        // sides must share the same ScaleType order.
        scaleType = ImageView.ScaleType.values()[in.readInt()];
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scaleType.ordinal());
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public OnBannerClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnBannerClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
