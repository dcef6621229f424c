/*
 * Turns an effect, given as an enum ordinal, an enum name or the enum itself, into a new Picasso
 * Transformation; the first two overloads resolve to the enum and delegate to the third.
 */
package com.lormezo.phone.android.growing.ui.base;

import com.squareup.picasso.Transformation;

public class BitmapUtils {

    public enum Effection {
        CIRCLE, ROUND_CORNER
    }

    private static final int DEFAULT_CORNER_SIZE = 10;

    public static Transformation get(int effectionIndex) {
        // A negative index yields null. An index at or above the number of effects throws
        // ArrayIndexOutOfBoundsException. For example, 1 resolves to ROUND_CORNER.
        if (effectionIndex < 0) {
            return null;
        }
        return BitmapUtils.get(Effection.values()[effectionIndex]);
    }

    public static Transformation get(String effectString) {
        // valueOf is case-sensitive and throws IllegalArgumentException for an unknown name.
        return BitmapUtils.get(BitmapUtils.Effection.valueOf(effectString));
    }

    public static Transformation get(Effection effection) {
        if (effection == Effection.CIRCLE) {
            return new CircleTransfrom();
        } else if (effection == Effection.ROUND_CORNER) {
            return new RoundedCornerTransfrom(DEFAULT_CORNER_SIZE);
        } else {
            return null;
        }
    }

}
