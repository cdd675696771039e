/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.dralara.mtoag.laddu_rider;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dralara.mtoag.laddu_rider.permission.C2D_MESSAGE";
    }
}
