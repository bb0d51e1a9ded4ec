package indicators;

/** Three dots in a row, each growing and shrinking in turn. */
public class IndicatorStyle00 extends Indicator {
    public IndicatorStyle00() {
        // The cycle is 750 ms, and the dots start at 0, 120 and 240 ms.
        super(Shape.DOT, Layout.ROW, 3, Motion.SCALE, 750, 120);
    }
}
