package com.talbevio.lockscreen;

/**
 * Lock-screen wide switches. With debug render on, the adapters outline each component's place.
 */
public class LockScreenUtils {
    private static boolean useDebugRender;

    public static void setUseDebugRender(boolean use) {
        useDebugRender = use;
    }

    public static boolean isUseDebugRender() {
        return useDebugRender;
    }
}
