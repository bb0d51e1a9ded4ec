package indicators;

/** Five bars in a row stretching in turn. */
public class IndicatorStyle07 extends Indicator {
    public IndicatorStyle07() {
        // The cycle is 900 ms, and the fifth bar starts 400 ms after the first.
        super(Shape.BAR, Layout.ROW, 5, Motion.STRETCH, 900, 100);
    }
}
