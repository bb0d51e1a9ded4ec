package indicators;

/** A three-by-three grid of squares pulsing one after another. */
public class IndicatorStyle13 extends Indicator {
    public IndicatorStyle13() {
        // Columns are ceil(sqrt 9) = 3, and the last square starts 640 ms after the first.
        super(Shape.SQUARE, Layout.GRID, 9, Motion.SCALE, 1200, 80);
    }
}
