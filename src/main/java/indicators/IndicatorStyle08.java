package indicators;

/** Four bars in a row fading in turn. */
public class IndicatorStyle08 extends Indicator {
    public IndicatorStyle08() {
        // The bars start at 0, 150, 300 and 450 ms within an 800 ms cycle.
        super(Shape.BAR, Layout.ROW, 4, Motion.FADE, 800, 150);
    }
}
