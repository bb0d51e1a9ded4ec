package indicators;

/** Two nested dots pulsing half a beat apart. */
public class IndicatorStyle23 extends Indicator {
    public IndicatorStyle23() {
        // The 1000 ms delay is half the 2000 ms cycle. The second dot is drawn at 75% size.
        super(Shape.DOT, Layout.CENTER, 2, Motion.SCALE, 2000, 1000);
    }
}
