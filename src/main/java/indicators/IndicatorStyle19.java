package indicators;

/** Three dots chasing each other round the centre. */
public class IndicatorStyle19 extends Indicator {
    public IndicatorStyle19() {
        // Each dot lags 45° of orbit (150 of 1200 ms) behind its 120° slot, so the dots end up 75°
        // apart.
        super(Shape.DOT, Layout.CIRCLE, 3, Motion.ORBIT, 1200, 150);
    }
}
