package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverex.activity.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;
import support.Backend;

/**
 * The start command (README), not part of the test run: starts the stand-in server, launches the launcher (or
 * the activity named by -Dactivity, after signing in) under Robolectric, prints the texts on screen and saves a
 * PNG of it under target/.  mvn -q -B test -Dtest=StartApp [-Dactivity=com.selverex.activity.ViewBillActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", LauncherActivity.class.getName());
        StandInServer.start();
        // Other activities expect a signed-in user, while the launcher signs in by itself.
        if (!name.equals(LauncherActivity.class.getName())) Backend.signIn();
        // -Dactivity must name an Activity subclass, or asSubclass throws ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        View root = activity.getWindow().getDecorView();

        // Let replies from the server arrive: run the looper until the texts stop changing (5 s at most).
        String texts = "";
        int still = 0;
        // Stops after three unchanged reads 100 ms apart, or after 5 s, whichever comes first.
        for (long end = System.currentTimeMillis() + 5000; still < 3 && System.currentTimeMillis() < end; ) {
            // Runs the queued main-thread work, such as posted server replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            String now = texts(root, new StringBuilder()).toString();
            still = now.equals(texts) ? still + 1 : 0;
            texts = now;
        }
        System.out.println("== " + name + " ==\n" + texts);

        // With the w360dp-h640dp-xhdpi qualifier (2× density), the root is 720 × 1280 px. NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create
        // directories.
        File png = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    /** The visible texts, one a line; an empty field shows its hint in brackets. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // length() is checked so an empty field falls through to its hint.
            if (text.length() > 0) out.append(text.getText()).append('\n');
            else if (text.getHint() != null) out.append('[').append(text.getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
