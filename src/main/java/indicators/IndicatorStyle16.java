package indicators;

/** One open arc turning. */
public class IndicatorStyle16 extends Indicator {
    public IndicatorStyle16() {
        // The arc makes one full turn every 800 ms, and its 90° gap shows the turning.
        super(Shape.ARC, Layout.CENTER, 1, Motion.SPIN, 800, 0);
    }
}
