package indicators;

/** One triangle turning on itself. */
public class IndicatorStyle14 extends Indicator {
    public IndicatorStyle14() {
        // The triangle makes one full turn every 1000 ms. No delay is needed for a single item.
        super(Shape.TRIANGLE, Layout.CENTER, 1, Motion.SPIN, 1000, 0);
    }
}
