package ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import banners.Banner;
import banners.ResourceBanner;
import banners.UrlBanner;

import com.selverex.R;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import widgets.BannerImageView;

@RunWith(RobolectricTestRunner.class)
public class BannerFragmentTest {
    /**
     * These are opaque ARGB ints, compared against the first pixel or the gradient colour of the
     * drawable on screen.
     */
    private static final int PLACEHOLDER = 0xFF9E9E9E;
    private static final int ERROR = 0xFFC62828;
    private static final int SAMPLE = 0xFF1565C0;
    private FragmentActivity activity;
    private String base;

    @Before
    public void setUp() {
        base = standin.server.StandInServer.start().baseUrl();
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Undecodable data gives null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    private <V> V show(Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when it is read on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The unchecked cast lets each caller name the view type it expects; a wrong type fails
        // with ClassCastException at the caller's assignment.
        @SuppressWarnings("unchecked") V view = (V) fragment.getView();
        return view;
    }

    private static int colour(Drawable drawable) {
        // A bitmap is sampled at pixel (0, 0) and a gradient gives its default colour; any other
        // drawable, or null, gives 0, which matches no expected colour.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
        return drawable instanceof GradientDrawable ? ((GradientDrawable) drawable).getColor().getDefaultColor() : 0;
    }

    /** Runs the loader's threads and the main looper until the view shows the colour, or a few seconds pass. */
    private static int awaitColour(BannerImageView view, int expected) throws InterruptedException {
        // At most 100 rounds, each advancing 100 ms of looper time and sleeping 30 ms of real
        // time, so about 3 s of real time; the loop stops early on a match. The last colour seen
        // is returned so that the assertion shows it.
        for (int i = 0; i < 100 && colour(view.getDrawable()) != expected; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return colour(view.getDrawable());
    }

    @Test
    public void bannersShowTheirImagesAndReportTaps() throws Exception {
        List<Integer> taps = new ArrayList<>();
        Banner resource = new ResourceBanner(R.drawable.banner_sample, R.drawable.banner_placeholder, R.drawable.banner_error);
        resource.setPosition(3);
        resource.setOnClickListener(taps::add);
        BannerImageView view = show(BannerFragment.newInstance(resource));
        // Before the loader has run, the view shows the placeholder.
        assertEquals(PLACEHOLDER, colour(view.getDrawable()));
        assertEquals(SAMPLE, awaitColour(view, SAMPLE));
        assertTrue(view.performClick());
        // The click listener receives the position given to setPosition, 3.
        assertEquals(List.of(3), taps);

        BannerImageView remote = show(BannerFragment.newInstance(
                new UrlBanner(base + "banner/image?color=2E7D32&width=40&height=20")));
        assertEquals(0xFF2E7D32, awaitColour(remote, 0xFF2E7D32));
        assertEquals(40, ((BitmapDrawable) remote.getDrawable()).getBitmap().getWidth());
        remote.performClick();
        // This URL banner has no click listener, so tapping it leaves taps unchanged.
        assertEquals(List.of(3), taps);
    }

    @Test
    public void anImageThatCannotBeDecodedShowsTheErrorImage() throws Exception {
        // The image given here cannot be decoded into a bitmap and no placeholder is given, so the
        // error drawable must appear.
        BannerImageView view = show(BannerFragment.newInstance(
                new ResourceBanner(R.drawable.banner_placeholder, null, R.drawable.banner_error)));
        assertEquals(ERROR, awaitColour(view, ERROR));
    }

    @Test
    public void layoutFragmentShowsTheGivenLayout() {
        TextView view = show(LayoutFragment.newInstance(android.R.layout.simple_list_item_1));
        // simple_list_item_1 has a TextView as its root with id text1, so the fragment's view is
        // that TextView itself.
        assertEquals(android.R.id.text1, view.getId());
    }
}
