package indicators;

/** Eight dots on a circle, fading in turn. */
public class IndicatorStyle04 extends Indicator {
    public IndicatorStyle04() {
        // 8 × 100 ms equals the 800 ms cycle, so the fade circles evenly.
        super(Shape.DOT, Layout.CIRCLE, 8, Motion.FADE, 800, 100);
    }
}
