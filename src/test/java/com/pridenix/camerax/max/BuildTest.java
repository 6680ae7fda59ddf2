package com.pridenix.camerax.max;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void linkedResourcesLoadUnderTheAppPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.pridenix.camerax.max", context.getPackageName());
        assertEquals(context.getString(R.string.app_name), context.getResources().getString(R.string.app_name));
    }
}
