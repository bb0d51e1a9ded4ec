package util;

import android.content.Context;
import android.content.Intent;

public final class ShareUtils {
    public static final Sharer INSTANCE = new Sharer();

    public static final class Sharer {
        /** Offers a text (a receipt address) to the apps that share plain text. */
        public void share(Context context, String text) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            // createChooser always shows the picker, even when only one app handles plain text or
            // a default is set.
            context.startActivity(Intent.createChooser(send, null));
        }
    }
}
