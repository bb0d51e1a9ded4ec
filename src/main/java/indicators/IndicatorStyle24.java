package indicators;

/** Three bars in a row jumping in turn. */
public class IndicatorStyle24 extends Indicator {
    public IndicatorStyle24() {
        // The bars start at 0, 120 and 240 ms, and each jump takes 600 ms.
        super(Shape.BAR, Layout.ROW, 3, Motion.BOUNCE, 600, 120);
    }
}
