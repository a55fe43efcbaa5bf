/*
 * Constants holding this package's custom permission names, one each for the C2D, JPush and MiPush
 * message channels.
 */
package com.valvivik.mi1134e.lw1iz8x;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valvivik.mi1134e.lw1iz8x.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.valvivik.mi1134e.lw1iz8x.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.valvivik.mi1134e.lw1iz8x.permission.MIPUSH_RECEIVE";
    }
}
