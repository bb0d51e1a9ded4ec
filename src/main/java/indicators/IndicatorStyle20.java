package indicators;

/** Five dots in a row fading in turn. */
public class IndicatorStyle20 extends Indicator {
    public IndicatorStyle20() {
        // The dots start 150 ms apart, and the fifth begins 600 ms after the first.
        super(Shape.DOT, Layout.ROW, 5, Motion.FADE, 1000, 150);
    }
}
