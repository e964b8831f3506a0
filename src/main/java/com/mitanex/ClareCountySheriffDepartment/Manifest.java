/*
 * Holds this app's custom Android permission names as string constants, for code that checks or
 * requests them.
 */
package com.mitanex.ClareCountySheriffDepartment;

public final class Manifest {

    /**
     * Each value is prefixed with the app's package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mitanex.ClareCountySheriffDepartment.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.mitanex.ClareCountySheriffDepartment.permission.MAPS_RECEIVE";
    }
}
