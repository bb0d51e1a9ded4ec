package indicators;

/** Three squares in a row jumping in turn. */
public class IndicatorStyle22 extends Indicator {
    public IndicatorStyle22() {
        // Every 700 ms, each square rises up to 1.5 times its radius.
        super(Shape.SQUARE, Layout.ROW, 3, Motion.BOUNCE, 700, 120);
    }
}
