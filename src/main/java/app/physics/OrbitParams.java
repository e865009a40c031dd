/*
 * Groups a title string id with the solve orders of one calculator group. Each order is a list of
 * three OrbitType values: the first is the quantity to solve, and the other two line up with the
 * positional arguments of its formula. Three fixed groups are built as static fields, each with
 * one order per quantity.
 */
package app.physics;

import app.ui.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrbitParams {

    private final List<List<OrbitType>> orders;

    private final int titleResId;

    private OrbitParams(final int titleResId, final List<List<OrbitType>> orders) {
        this.titleResId = titleResId;
        this.orders = orders;
    }

    public List<List<OrbitType>> orders() {
        return this.orders;
    }

    public int titleResId() {
        return this.titleResId;
    }

    /**
     * Each array is copied into its own ArrayList, so later writes to the public arrays do not
     * reach an OrbitParams already built.
     */
    public static OrbitParams of(int titleResId, OrbitType[]... orderArrays) {
        List<List<OrbitType>> orders = new ArrayList<>();
        for (OrbitType[] orderArray : orderArrays) {
            List<OrbitType> order = new ArrayList<>(Arrays.asList(orderArray));
            orders.add(order);
        }
        return new OrbitParams(titleResId, orders);
    }

    /**
     * MASS comes first, and its formula reads args[0] as semi-major axis and args[1] as period,
     * matching the two types that follow.
     */
    public static final OrbitType[] firstOrder0 =
            new OrbitType[]{OrbitType.MASS,
                    OrbitType.SEMI_MAJOR_AXIS,
                    OrbitType.PERIOD};
    public static final OrbitType[] firstOrder1 =
            new OrbitType[]{OrbitType.SEMI_MAJOR_AXIS,
                    OrbitType.PERIOD,
                    OrbitType.MASS};
    public static final OrbitType[] firstOrder2 =
            new OrbitType[]{OrbitType.PERIOD,
                    OrbitType.SEMI_MAJOR_AXIS,
                    OrbitType.MASS};

    /**
     * Static fields initialize in text order, so the order arrays must stay above this line; moved
     * below, they would still be null here and the loop in of would throw.
     */
    public static final OrbitParams firstParams = OrbitParams.of(
            StringRes.TITLE_FIRST_GROUP,
            firstOrder0,
            firstOrder1,
            firstOrder2
    );


    public static final OrbitType[] secondOrder0 =
            new OrbitType[]{OrbitType.RATIO,
                    OrbitType.KINETIC_ENERGY,
                    OrbitType.SQRT_RATIO};
    public static final OrbitType[] secondOrder1 =
            new OrbitType[]{OrbitType.KINETIC_ENERGY,
                    OrbitType.RATIO,
                    OrbitType.SQRT_RATIO};
    public static final OrbitType[] secondOrder2 =
            new OrbitType[]{OrbitType.SQRT_RATIO,
                    OrbitType.RATIO,
                    OrbitType.KINETIC_ENERGY};

    public static final OrbitParams secondParams = OrbitParams.of(
            StringRes.TITLE_SECOND_GROUP,
            secondOrder0,
            secondOrder1,
            secondOrder2
    );


    public static final OrbitType[] thirdOrder0 =
            new OrbitType[]{OrbitType.SURFACE_AREA,
                    OrbitType.RADIUS,
                    OrbitType.DENSITY};
    public static final OrbitType[] thirdOrder1 =
            new OrbitType[]{OrbitType.RADIUS,
                    OrbitType.SURFACE_AREA,
                    OrbitType.DENSITY};
    public static final OrbitType[] thirdOrder2 =
            new OrbitType[]{OrbitType.DENSITY,
                    OrbitType.SURFACE_AREA,
                    OrbitType.RADIUS};

    public static final OrbitParams thirdParams = OrbitParams.of(
            StringRes.TITLE_THIRD_GROUP,
            thirdOrder0,
            thirdOrder1,
            thirdOrder2
    );
}
