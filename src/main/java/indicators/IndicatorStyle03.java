package indicators;

/** Eight dots on a circle, each growing and shrinking in turn. */
public class IndicatorStyle03 extends Indicator {
    public IndicatorStyle03() {
        // 8 × 125 ms equals the 1000 ms cycle, so the wave circles evenly.
        super(Shape.DOT, Layout.CIRCLE, 8, Motion.SCALE, 1000, 125);
    }
}
