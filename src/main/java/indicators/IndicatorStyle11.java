package indicators;

/** One square turning on itself. */
public class IndicatorStyle11 extends Indicator {
    public IndicatorStyle11() {
        // The square makes one turn every 1500 ms. In CENTER, squares get the smaller 0.35 radius.
        super(Shape.SQUARE, Layout.CENTER, 1, Motion.SPIN, 1500, 0);
    }
}
