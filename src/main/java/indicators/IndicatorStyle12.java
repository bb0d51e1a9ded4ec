package indicators;

/** A two-by-two grid of squares fading in turn. */
public class IndicatorStyle12 extends Indicator {
    public IndicatorStyle12() {
        // Columns are ceil(sqrt 4) = 2, and the squares start 250 ms apart within 1000 ms.
        super(Shape.SQUARE, Layout.GRID, 4, Motion.FADE, 1000, 250);
    }
}
