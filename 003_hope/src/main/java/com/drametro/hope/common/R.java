package com.drametro.hope.common;

public final class R {
    public static final class string {
        /**
         *  app name
         */
        public static int app_name = 0x7f040000;
    }
}
