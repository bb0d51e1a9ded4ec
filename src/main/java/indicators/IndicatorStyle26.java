package indicators;

/** Three triangles in a row, each growing and shrinking in turn. */
public class IndicatorStyle26 extends Indicator {
    public IndicatorStyle26() {
        // The triangles start 130 ms apart and scale from 30% to 100% over 800 ms.
        super(Shape.TRIANGLE, Layout.ROW, 3, Motion.SCALE, 800, 130);
    }
}
