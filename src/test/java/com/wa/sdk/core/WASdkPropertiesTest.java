/*
 * Checks WASdkProperties after init on the Robolectric application. The extend and hot-patch flags
 * are true by default and follow booleans written later into the wa_sdk_config shared preferences.
 * Looking up a component by platform and module gives null, or an empty list, when a name is not
 * registered.
 */
package com.wa.sdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wa.sdk.common.WASharedPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WASdkPropertiesTest {

    private Application app;
    private WASdkProperties properties;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        properties = WASdkProperties.getInstance();
        properties.init(app);
    }

    @Test
    public void extendAndPatchFlagsFollowTheOnlineConfig() {
        WASharedPrefHelper config = WASharedPrefHelper.newInstance(app, "wa_sdk_config");
        assertTrue(properties.isExtendEnabled());
        assertTrue(properties.isHotPatchEnabled());

        // The asserts after these writes see false without a second init, so the flags are read
        // from the preferences on each call.
        config.saveBoolean("wa_sdk_enable_extend", false);
        config.saveBoolean("wa_sdk_enable_patch", false);

        assertFalse(properties.isExtendEnabled());
        assertFalse(properties.isHotPatchEnabled());
    }

    @Test
    public void factoryGivesNullForAnUnregisteredPair() {
        // An unknown platform gives null, and so does an unknown module with a known platform.
        assertNull(WAComponentFactory.createComponent("NOPE", "CORE"));
        assertNull(WAComponentFactory.createComponent("WINGA", "NOPE"));
        assertNotNull(properties.getComponent("WINGA", "PAY"));
        assertTrue(properties.getComponentsByModule("NOPE").isEmpty());
    }
}
