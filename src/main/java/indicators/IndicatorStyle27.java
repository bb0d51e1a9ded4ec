package indicators;

/** Eight squares on a circle, each turning on itself in turn. */
public class IndicatorStyle27 extends Indicator {
    public IndicatorStyle27() {
        // The squares start 100 ms apart, and each turns fully on itself every 1600 ms.
        super(Shape.SQUARE, Layout.CIRCLE, 8, Motion.SPIN, 1600, 100);
    }
}
