package indicators;

/** Three rings in a row, each growing and shrinking in turn. */
public class IndicatorStyle21 extends Indicator {
    public IndicatorStyle21() {
        // The rings start at 0, 150 and 300 ms, and each cycle lasts 900 ms.
        super(Shape.RING, Layout.ROW, 3, Motion.SCALE, 900, 150);
    }
}
