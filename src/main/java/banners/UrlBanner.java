/*
 * Banner carrying an image URL string; it parcels the Banner fields and then the URL, and CREATOR
 * rebuilds it through the Parcel constructor in the same order.
 */
package banners;

import android.os.Parcel;

/** A banner whose image is loaded from a URL. */
public class UrlBanner extends Banner {
    public static final Creator<UrlBanner> CREATOR = new Creator<UrlBanner>() {
        @Override
        public UrlBanner createFromParcel(Parcel in) {
            return new UrlBanner(in);
        }

        @Override
        public UrlBanner[] newArray(int size) {
            return new UrlBanner[size];
        }
    };

    private final String url;

    public UrlBanner(String url) {
        this.url = url;
    }

    protected UrlBanner(Parcel in) {
        super(in);
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeString accepts null, so a null URL reads back as null.
        dest.writeString(url);
    }

    public String getUrl() {
        return url;
    }
}
