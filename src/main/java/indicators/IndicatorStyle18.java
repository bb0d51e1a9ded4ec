package indicators;

/** One ring breathing in and out. */
public class IndicatorStyle18 extends Indicator {
    public IndicatorStyle18() {
        // The ring scales between 30% and 100% of its size over each 1000 ms cycle.
        super(Shape.RING, Layout.CENTER, 1, Motion.SCALE, 1000, 0);
    }
}
