/*
 * Reads screen size class and density from a Context's resources. From these it yields a numeric
 * value per size class and density bucket, a density bucket name, and whether the screen is large
 * or xlarge. The instance methods delegate to the static ones using the stored context.
 */
package com.lorveren.secondscreen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DensityHelper {

    private Context context;

    public DensityHelper(Context context) {
        this.context = context;
    }

    public boolean isLarge() {
        return isLarge(context);
    }

    public int differentDensityAndScreenSize() {
        return differentDensityAndScreenSize(context);
    }

    public String getValue() {
        return getValue(context);
    }

    /**
     * The size class is re-read for each branch. An undefined size class matches none of them and
     * keeps the initial 20. Densities that aren't listed constants, such as 420 dpi, fall to each
     * switch's default.
     */
    public static int differentDensityAndScreenSize(Context context) {
        int i = 20;

        //  Get layout size
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            int density = context.getResources().getDisplayMetrics().densityDpi;
            // Every case yields 20, so density never changes the result for small screens.
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    i = 20;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    i = 20;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    i = 20;
                    break;
                case DisplayMetrics.DENSITY_TV:
                    i = 20;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    i = 20;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    i = 20;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    i = 20;
                    break;
                default:
                    i = 20;
                    break;
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            int density = context.getResources().getDisplayMetrics().densityDpi;
            // Normal screens give 82 by default, 90 at xhigh, and 96 at tv, xxhigh and xxxhigh;
            // for example, 320 dpi gives 90.
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    i = 82;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    i = 82;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    i = 82;
                    break;
                case DisplayMetrics.DENSITY_TV:
                    i = 96;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    i = 90;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    i = 96;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    i = 96;
                    break;
                default:
                    i = 82;
                    break;
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int density = context.getResources().getDisplayMetrics().densityDpi;
            // Large screens give 78 for low through high and for unlisted densities, and 125 from
            // tv upward.
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    i = 78;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    i = 78;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    i = 78;
                    break;
                case DisplayMetrics.DENSITY_TV:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    i = 125;
                    break;
                default:
                    i = 78;
                    break;
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
            == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            int density = context.getResources().getDisplayMetrics().densityDpi;
            // Every case yields 125, so xlarge screens ignore density.
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_TV:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    i = 125;
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    i = 125;
                    break;
                default:
                    i = 125;
                    break;
            }
        }
        return i;
    }

    public static String getValue(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        String dimension = "";
        // Only exact bucket constants match, so an in-between density reports "unknown", and
        // DENSITY_TV is reported as hdpi.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                dimension = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                dimension = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                dimension = "hdpi";
                break;
            case DisplayMetrics.DENSITY_TV:
                dimension = "hdpi";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                dimension = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                dimension = "xxhdpi";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                dimension = "xxxhdpi";
                break;
            default:
                dimension = "unknown";
                break;
        }
        return dimension;
    }

    /**
     * True only for the large and xlarge size classes; small, normal and undefined give false.
     */
    public static boolean isLarge(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
