package indicators;

/** One dot growing from the centre while it fades out. */
public class IndicatorStyle05 extends Indicator {
    public IndicatorStyle05() {
        // With a single item the zero delay changes nothing. Each ripple takes 1000 ms.
        super(Shape.DOT, Layout.CENTER, 1, Motion.RIPPLE, 1000, 0);
    }
}
