package indicators;

/** Six rings on a circle fading in turn. */
public class IndicatorStyle25 extends Indicator {
    public IndicatorStyle25() {
        // 6 × 200 ms equals the 1200 ms cycle, so the fade circles evenly.
        super(Shape.RING, Layout.CIRCLE, 6, Motion.FADE, 1200, 200);
    }
}
