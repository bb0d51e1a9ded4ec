package indicators;

/** Eight spokes round the centre, fading in turn. */
public class IndicatorStyle09 extends Indicator {
    public IndicatorStyle09() {
        // 8 × 120 ms equals the 960 ms cycle, so the fade circles evenly.
        super(Shape.BAR, Layout.CIRCLE, 8, Motion.FADE, 960, 120);
    }
}
