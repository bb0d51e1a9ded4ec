package indicators;

/** Three nested arcs turning one behind the other. */
public class IndicatorStyle17 extends Indicator {
    public IndicatorStyle17() {
        // The arcs start 200 ms apart, with radius factors of 1, 0.75 and 0.5.
        super(Shape.ARC, Layout.CENTER, 3, Motion.SPIN, 1200, 200);
    }
}
