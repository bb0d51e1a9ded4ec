package indicators;

/** Three dots in a row jumping in turn. */
public class IndicatorStyle02 extends Indicator {
    public IndicatorStyle02() {
        // Each jump takes 600 ms, and the dots start at 0, 100 and 200 ms.
        super(Shape.DOT, Layout.ROW, 3, Motion.BOUNCE, 600, 100);
    }
}
