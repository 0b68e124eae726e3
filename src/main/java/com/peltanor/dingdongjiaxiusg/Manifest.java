/*
 * Holds the app's custom permission names as string constants, grouped in a nested permission
 * class so other code can refer to them by field instead of retyping the full strings.
 */
package com.peltanor.dingdongjiaxiusg;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.peltanor.dingdongjiaxiusg.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.peltanor.dingdongjiaxiusg.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.peltanor.dingdongjiaxiusg.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.peltanor.dingdongjiaxiusg.permission.PUSH_WRITE_PROVIDER";
    }
}
