package indicators;

/** Twelve spokes round the centre, stretching in turn. */
public class IndicatorStyle10 extends Indicator {
    public IndicatorStyle10() {
        // 12 × 100 ms equals the 1200 ms cycle, so the stretch circles evenly.
        super(Shape.BAR, Layout.CIRCLE, 12, Motion.STRETCH, 1200, 100);
    }
}
