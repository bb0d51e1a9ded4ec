/*
 * Tests the loading indicator view: its animation starts on first layout and follows visibility
 * and window attachment, its default size, and every style drawing in the colour given by
 * attribute. inflate builds the view from an attribute set naming a style and a colour. animating
 * clears the invalidated flag, advances the main looper 300 ms and reports whether the view asked
 * to redraw, taken as a sign the animation runs. drawnPaint returns the paint of the first
 * recorded shape, trying circles, rects, round rects, arcs and paths in turn.
 */
package com.selverex.avi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.selverex.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class AVLoadingIndicatorViewTest {
    /**
     * Same colour as the "#2E7D32" attribute in inflate, with full alpha.
     */
    private static final int COLOR = 0xFF2E7D32;
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private AVLoadingIndicatorView inflate(String style) {
        return new AVLoadingIndicatorView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicator, style)
                .addAttribute(R.attr.indicator_color, "#2E7D32").build());
    }

    /** Whether the running animation redraws the view within the next frames. */
    private boolean animating(View view) {
        // Resetting first means only redraws during the 300 ms window count.
        shadowOf(view).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(view).wasInvalidated();
    }

    private Paint drawnPaint(ShadowCanvas canvas) {
        if (canvas.getCirclePaintHistoryCount() > 0) return canvas.getDrawnCircle(0).paint;
        if (canvas.getRectPaintHistoryCount() > 0) return canvas.getDrawnRect(0).paint;
        if (canvas.getRoundRectPaintHistoryCount() > 0) return canvas.getDrawnRoundRect(0).paint;
        if (canvas.getArcPaintHistoryCount() > 0) return canvas.getDrawnArc(0).paint;
        // Null when the canvas recorded none of these shapes, which the style test reports as that
        // style not drawing.
        return canvas.getPathPaintHistoryCount() > 0 ? canvas.getDrawnPathPaint(0) : null;
    }

    @Test
    public void measuresStartsOnLayoutAndFollowsVisibilityAndWindow() {
        AVLoadingIndicatorView view = inflate("Style03");
        // A view not yet attached and laid out must not animate.
        assertFalse(animating(view));
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        assertTrue("starts on the first layout", animating(view));
        // With wrap_content the view measures 45 dp, and the density factor converts that to
        // pixels, e.g. 90 px at density 2.0.
        int size = (int) (45 * activity.getResources().getDisplayMetrics().density);
        assertEquals(size, view.getWidth());
        assertEquals(size, view.getHeight());

        view.setVisibility(View.GONE);
        assertFalse("hiding ends it", animating(view));
        view.setVisibility(View.VISIBLE);
        assertTrue("showing restarts it", animating(view));
        root.removeView(view);
        assertFalse("leaving the window cancels it", animating(view));
        root.addView(view);
        assertTrue("rejoining the window restarts it", animating(view));
    }

    @Test
    public void everyStyleDrawsInTheColour() {
        // Styles run from Style00 to Style27, formatted as two digits.
        for (int style = 0; style < 28; style++) {
            AVLoadingIndicatorView view = inflate(String.format("Style%02d", style));
            // Each view is measured and laid out at a fixed 90 by 90 before drawing onto a bitmap
            // canvas whose shadow records the draw calls.
            view.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 90, 90);
            Canvas canvas = new Canvas(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888));
            view.draw(canvas);
            Paint paint = drawnPaint(shadowOf(canvas));
            assertTrue("style " + style + " draws", paint != null);
            // Only the RGB bits are compared, with alpha masked off, so styles that fade their
            // paint still pass.
            assertEquals("style " + style, COLOR & 0xFFFFFF, paint.getColor() & 0xFFFFFF);
        }
    }
}
