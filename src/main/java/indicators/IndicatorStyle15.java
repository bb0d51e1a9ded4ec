package indicators;

/** Three triangles orbiting the centre together. */
public class IndicatorStyle15 extends Indicator {
    public IndicatorStyle15() {
        // The zero delay keeps all three in phase, so they stay 120° apart while turning.
        super(Shape.TRIANGLE, Layout.CIRCLE, 3, Motion.ORBIT, 1500, 0);
    }
}
