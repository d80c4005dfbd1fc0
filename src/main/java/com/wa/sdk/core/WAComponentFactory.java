/*
 * Turns a registry lookup into a live object by reflection; callers cast the result to the module
 * interface they expect and must check it for null.
 */
package com.wa.sdk.core;

import com.wa.sdk.common.utils.LogUtil;

/**
 * Creates the registered component of a platform and module.
 */
public final class WAComponentFactory {

    private WAComponentFactory() {
    }

    /**
     * A new instance of the registered class on every call; null when none is registered or it
     * can't be created.
     */
    public static Object createComponent(String plaf, String module) {
        WAComponent component = WASdkProperties.getInstance().getComponent(plaf, module);
        if (component == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor. A class left out of the build, or one whose
            // dependencies are missing (a LinkageError), is logged and gives null.
            return Class.forName(component.getClassName()).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            LogUtil.e("WA_SDK", "Create component " + plaf + "/" + module + " failed: " + e);
            return null;
        }
    }
}
