package app.physics;

/**
 * Picks the unit a result is shown in: the largest of the quantity's units that the result
 * reaches, else the smallest.
 */
public class RequestQueues {
    public static final RequestQueues QUEUE_1 = new RequestQueues(UnitOption.VARIABLE_1);
    public static final RequestQueues QUEUE_2 = new RequestQueues(UnitOption.VARIABLE_2);
    public static final RequestQueues QUEUE_3 = new RequestQueues(UnitOption.VARIABLE_3);
    public static final RequestQueues QUEUE_4 = new RequestQueues(UnitOption.VARIABLE_4);
    public static final RequestQueues QUEUE_5 = new RequestQueues(UnitOption.VARIABLE_5);
    public static final RequestQueues QUEUE_6 = new RequestQueues(UnitOption.VARIABLE_6);
    // OrbitType gives DENSITY queue 7 and SURFACE_AREA queue 8.
    public static final RequestQueues QUEUE_7 = new RequestQueues(UnitOption.VARIABLE_9);
    public static final RequestQueues QUEUE_8 = new RequestQueues(UnitOption.VARIABLE_7);
    public static final RequestQueues QUEUE_9 = new RequestQueues(UnitOption.VARIABLE_8);

    private final UnitOption[] units;

    private RequestQueues(final UnitOption[] units) {
        this.units = units;
    }

    public PhysicalQuantity apply(final PhysicalQuantity result) {
        PhysicalQuantity unit = this.units[0].quantity();
        for (UnitOption option : this.units) {
            if (Math.abs(result.value()) >= option.quantity().value()) {
                unit = option.quantity();
            }
        }
        return unit;
    }
}
