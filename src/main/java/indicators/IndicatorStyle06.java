package indicators;

/** Three rings rippling out of the centre. */
public class IndicatorStyle06 extends Indicator {
    public IndicatorStyle06() {
        // The rings start 300 ms apart, and CENTER draws each later ring smaller.
        super(Shape.RING, Layout.CENTER, 3, Motion.RIPPLE, 1200, 300);
    }
}
