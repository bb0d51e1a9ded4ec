package indicators;

/** A three-by-three grid of dots pulsing one after another. */
public class IndicatorStyle01 extends Indicator {
    public IndicatorStyle01() {
        // The cycle is 1000 ms, and the ninth dot starts 720 ms after the first.
        super(Shape.DOT, Layout.GRID, 9, Motion.SCALE, 1000, 90);
    }
}
