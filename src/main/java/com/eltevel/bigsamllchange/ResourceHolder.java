/*
 * Holds two arrays of attribute resource ids for lookup by index: twelve units entries and six
 * extra entries.
 */
package com.eltevel.bigsamllchange;

public final class ResourceHolder {
    /**
     * Index i maps to units_(i+1).
     */
    public static final int[] unitIds = new int[] { R.attr.units_1,
            R.attr.units_2, R.attr.units_3, R.attr.units_4, R.attr.units_5,
            R.attr.units_6, R.attr.units_7, R.attr.units_8, R.attr.units_9,
            R.attr.units_10, R.attr.units_11, R.attr.units_12 };

    /**
     * Here index i maps to extra_i.
     */
    public static final int[] extraIds = new int[] { R.attr.extra_0,
            R.attr.extra_1, R.attr.extra_2, R.attr.extra_3, R.attr.extra_4,
            R.attr.extra_5 };

}
