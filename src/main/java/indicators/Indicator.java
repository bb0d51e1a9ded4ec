package indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine behind every indicator style: a few items (dots, bars, squares, rings, arcs or triangles) laid out in
 * a row, on a circle, in a grid or on top of each other in the centre, each moved by its own repeating
 * ValueAnimator (each starting one delay after the one before) that redraws the target view. The styles differ
 * only in these parameters.
 */
public abstract class Indicator {
    public enum Status { START, END, CANCEL }

    protected enum Shape { DOT, BAR, SQUARE, RING, ARC, TRIANGLE }

    protected enum Layout { ROW, CIRCLE, GRID, CENTER }

    /**
     * SCALE grows and shrinks, FADE dims, STRETCH grows tall, BOUNCE jumps, SPIN turns each item on itself, ORBIT
     * turns it round the centre, RIPPLE grows while fading out.
     */
    protected enum Motion { SCALE, FADE, STRETCH, BOUNCE, SPIN, ORBIT, RIPPLE }

    private final Shape shape;
    private final Layout layout;
    private final Motion motion;
    private final long duration;
    private final long delay;
    private final float[] phases;
    private final List<ValueAnimator> animators = new ArrayList<>();
    private final RectF oval = new RectF();
    private final Path path = new Path();
    private View target;

    /**
     * count sets the number of items. phases[i] holds item i's animated position, from 0 to 1.
     */
    protected Indicator(Shape shape, Layout layout, int count, Motion motion, long duration, long delay) {
        this.shape = shape;
        this.layout = layout;
        this.motion = motion;
        this.duration = duration;
        this.delay = delay;
        this.phases = new float[count];
    }

    /**
     * This must run before start() and draw(), which use the animators and the target. Item i
     * starts i × delay later (Style00: 0, 120, 240 ms). The start delay applies only once, so the
     * offset holds on every repeat. Calling this again adds a second set of animators.
     */
    public void initialize(View target) {
        this.target = target;
        for (int i = 0; i < phases.length; i++) {
            final int index = i;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.setStartDelay(i * delay);
            animator.addUpdateListener(a -> {
                phases[index] = (float) a.getAnimatedValue();
                // Each item's update redraws the whole view, so the view may be invalidated once
                // per item in a frame.
                this.target.invalidate();
            });
            animators.add(animator);
        }
    }

    public void start() {
        setStatus(Status.START);
    }

    /** START starts the animators that are not running, END ends them, CANCEL stops them where they are. */
    public void setStatus(Status status) {
        for (ValueAnimator animator : animators) {
            if (status == Status.START) {
                if (!animator.isStarted()) animator.start();
            } else if (status == Status.END) {
                animator.end();
            } else {
                animator.cancel();
            }
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        int count = phases.length;
        // Every layout fits in a square of the smaller side, centred in the view.
        float size = Math.min(target.getWidth(), target.getHeight());
        float cx = target.getWidth() / 2f;
        float cy = target.getHeight() / 2f;
        // GRID columns are ceil(sqrt(count)): 4 items give 2 columns, 9 give 3, and 5 give 3 with
        // a partial row.
        int columns = layout == Layout.ROW ? count : layout == Layout.GRID ? (int) Math.ceil(Math.sqrt(count)) : 1;
        float cell = size / columns;
        int alpha = paint.getAlpha();
        // In CENTER each later item is smaller by a quarter of the base radius, with factors 1,
        // 0.75 and 0.5. From the fifth item on, r is zero or negative.
        for (int i = 0; i < count; i++) {
            float p = phases[i];
            // wave is 0 at p = 0 and at p = 1 and peaks at 1 when p = 0.5, so each repeat joins
            // without a jump.
            float wave = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * p));
            // a centred square's half side is under size / (2 * sqrt 2), so its corners stay inside as it turns
            float r = layout == Layout.CIRCLE ? size * 0.09f
                    : layout == Layout.CENTER ? size * (shape == Shape.SQUARE ? 0.35f : 0.45f) * (1 - 0.25f * i)
                    : cell * 0.35f;
            canvas.save();
            // Turning before placement carries the whole layout round the centre.
            if (motion == Motion.ORBIT) canvas.rotate(360 * p, cx, cy);
            if (layout == Layout.CIRCLE) {
                canvas.rotate(360f * i / count, cx, cy);
                // Items are 360/count degrees apart. Each centre sits 2r below the top of the
                // square, which keeps the item inside.
                canvas.translate(cx, cy - size / 2 + 2 * r);
            } else if (layout == Layout.CENTER) {
                canvas.translate(cx, cy);
            } else {
                // Item i goes in column i % columns and row i / columns. A ROW stays on the middle
                // line.
                canvas.translate(cx - size / 2 + cell * (i % columns + 0.5f),
                        layout == Layout.ROW ? cy : cy - size / 2 + cell * (i / columns + 0.5f));
            }
            // These run after placement, so each item scales, jumps or turns about its own centre.
            // SCALE runs from 30% to 100%.
            if (motion == Motion.SCALE) canvas.scale(0.3f + 0.7f * wave, 0.3f + 0.7f * wave);
            if (motion == Motion.STRETCH) canvas.scale(1, 0.4f + 0.6f * wave);
            if (motion == Motion.BOUNCE) canvas.translate(0, -1.5f * r * wave);
            if (motion == Motion.SPIN) canvas.rotate(360 * p);
            // At p = 0 a ripple has zero size and full alpha. At p = 1 it has full size and is
            // invisible.
            if (motion == Motion.RIPPLE) canvas.scale(p, p);
            if (motion == Motion.FADE) paint.setAlpha((int) (alpha * (0.2f + 0.8f * wave)));
            if (motion == Motion.RIPPLE) paint.setAlpha((int) (alpha * (1 - p)));
            drawShape(canvas, paint, r);
            // Every item shares the paint, so its alpha is restored before the next item.
            paint.setAlpha(alpha);
            canvas.restore();
        }
    }

    private void drawShape(Canvas canvas, Paint paint, float r) {
        Paint.Style style = paint.getStyle();
        // The stroke width is r/5, at least 1 px. The style is restored after drawing.
        paint.setStrokeWidth(Math.max(1f, r / 5));
        if (shape == Shape.RING || shape == Shape.ARC) paint.setStyle(Paint.Style.STROKE);
        oval.set(-r, -r, r, r);
        if (shape == Shape.DOT || shape == Shape.RING) {
            canvas.drawCircle(0, 0, r, paint);
        } else if (shape == Shape.SQUARE) {
            canvas.drawRect(-r, -r, r, r, paint);
        } else if (shape == Shape.ARC) {
            // 270 degrees leaves a quarter open, which makes the turning visible.
            canvas.drawArc(oval, 0, 270, false, paint);
        } else if (shape == Shape.BAR) {
            // A bar is r wide and 4r tall, with fully rounded ends.
            oval.set(-r / 2, -2 * r, r / 2, 2 * r);
            canvas.drawRoundRect(oval, r / 2, r / 2, paint);
        } else {
            path.reset();
            path.moveTo(0, -r);
            // 0.87 ≈ √3/2, so all three points lie on the circle of radius r, 120° apart.
            path.lineTo(0.87f * r, r / 2);
            path.lineTo(-0.87f * r, r / 2);
            path.close();
            canvas.drawPath(path, paint);
        }
        paint.setStyle(style);
    }
}
