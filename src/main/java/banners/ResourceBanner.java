/*
 * Banner whose image is a drawable resource id, with nullable placeholder and error resource ids.
 * Its parcel layout is the Banner fields, then image, then placeholder and error; CREATOR rebuilds
 * it through the Parcel constructor, which reads in that same order.
 */
package banners;

import android.os.Parcel;

/** A banner whose image is a drawable resource, with an optional placeholder and error image. */
public class ResourceBanner extends Banner {
    public static final Creator<ResourceBanner> CREATOR = new Creator<ResourceBanner>() {
        @Override
        public ResourceBanner createFromParcel(Parcel in) {
            return new ResourceBanner(in);
        }

        @Override
        public ResourceBanner[] newArray(int size) {
            return new ResourceBanner[size];
        }
    };

    private final int image;
    /**
     * Boxed so null can be kept; the one-argument constructor leaves placeholder and error null.
     */
    private final Integer placeholder;
    private final Integer error;

    public ResourceBanner(int image) {
        this(image, null, null);
    }

    public ResourceBanner(int image, Integer placeholder, Integer error) {
        this.image = image;
        this.placeholder = placeholder;
        this.error = error;
    }

    protected ResourceBanner(Parcel in) {
        super(in);
        image = in.readInt();
        placeholder = (Integer) in.readValue(Integer.class.getClassLoader());
        error = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(image);
        // writeValue stores a type tag before the value, so a null survives the round trip and
        // readValue returns it as null.
        dest.writeValue(placeholder);
        dest.writeValue(error);
    }

    public int getImage() {
        return image;
    }

    public Integer getPlaceholder() {
        return placeholder;
    }

    public Integer getError() {
        return error;
    }
}
