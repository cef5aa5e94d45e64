package com.nordaren.vehicle_offroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.nordaren.vehicle_offroad.activities.MainActivity;
import com.nordaren.vehicle_offroad.util.DeviceIdUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Fleet.reset();
    }

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity login = Fleet.open(launch.getComponent().getClassName(), launch);

        assertTrue(login instanceof MainActivity);
        assertTrue(login.findViewById(R.id.et_Username).isShown());
        assertTrue(login.findViewById(R.id.et_Password).isShown());
        assertTrue(login.findViewById(R.id.loading_btn).isShown());
    }

    @Test
    public void everyScreenInTheManifestOpensWithItsLayout() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("UserId", "102")
                .putString("districts", "[{\"districtid\":\"1\",\"districtname\":\"North\"}]")
                .commit();
        ActivityInfo[] screens = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;

        assertEquals(7, screens.length);
        for (ActivityInfo screen : screens) {
            Activity activity = Fleet.open(screen.name, null);
            Fleet.awaitAnswer();
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertTrue(screen.name, content.getChildCount() > 0);
        }
    }

    @Test
    public void smallPublicCalls() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1.0", main.currentVersionCode());

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIdUtil.getDeviceId(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals("the first id stays cached", "a1b2c3", DeviceIdUtil.getDeviceId(context));
    }
}
