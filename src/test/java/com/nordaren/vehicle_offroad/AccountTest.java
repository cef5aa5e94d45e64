/*
 * Robolectric tests that drive login, logout and password change through Fleet's helpers, which
 * run the main looper until each server answer has been handled. Each test starts from
 * Fleet.reset, so the server's data is restored. The tests read the default SharedPreferences that
 * the app writes at login and clears at logout. Which screen each step opens is checked through
 * the intent the activity started next.
 */
package com.nordaren.vehicle_offroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaren.vehicle_offroad.activities.CaseTrackingActivity;
import com.nordaren.vehicle_offroad.activities.ChangePwdActivity;
import com.nordaren.vehicle_offroad.activities.MainActivity;
import com.nordaren.vehicle_offroad.activities.OffRoadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, log out and change password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() throws Exception {
        // Without the reload, a password changed by one test would still be in force in the next.
        Fleet.reset();
        // Automatic time is switched on because OffRoadActivity otherwise sends the user to the
        // date settings when it resumes (see OffRoadTest).
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    private static String latestAlertMessage() {
        // String.valueOf turns a null message into the text "null", so the assertion fails with a
        // readable value.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the activity started nothing; the tests use that to check that no screen
        // opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void pmLogsInAndTheStoredLoginSkipsTheForm() {
        Intent next = Fleet.login("pm01", "north123");

        assertEquals(OffRoadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", prefs.getString("UserId", ""));
        assertEquals("PM", prefs.getString("role", ""));
        // The key named "false" holds "true" after a successful login, and the second MainActivity
        // below acts on it by skipping the form.
        assertEquals("true", prefs.getString("false", ""));
        assertTrue(prefs.getString("districts", "").contains("Harbour"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("pm01", ((EditText) again.findViewById(R.id.et_Username)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_Password)).getText().toString());
        // The key ending in ".data.pw" is checked to be absent from the stored preferences after
        // the login.
        assertFalse(prefs.contains("com.nordaren.vehicle_offroad.data.pw"));
        assertEquals(OffRoadActivity.class.getName(), nextScreen(again));
    }

    @Test
    public void eachRoleGetsItsScreenAndAnotherRoleIsDenied() {
        assertEquals(CaseTrackingActivity.class.getName(),
                Fleet.login("eme01", "cases123").getComponent().getClassName());

        // Setting the "false" key back to "false" stops MainActivity from jumping to the stored
        // user's screen, so the form is sent again.
        prefs.edit().putString("false", "false").commit();
        MainActivity main = Fleet.submitLogin("audit01", "audit123");

        // audit01's login ends in the denial alert, and no screen is started.
        assertEquals("Access Denied!", latestAlertMessage());
        assertNull(nextScreen(main));
    }

    @Test
    public void loginChecksItsFieldsAndTheNetworkBeforeSending() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = main.findViewById(R.id.loading_btn);

        // The checks run in this order: employee id, then password, then network. Each click stops
        // at the first check that fails.
        login.performClick();
        assertEquals("Please Enter Employee ID", ((EditText) main.findViewById(R.id.et_Username)).getError());

        type(main, R.id.et_Username, "pm01");
        login.performClick();
        assertEquals("Please Enter Password", ((EditText) main.findViewById(R.id.et_Password)).getError());

        type(main, R.id.et_Password, "north123");
        // With no active network, RemoteServer.isNetworkAvailable returns false, so the alert
        // shows, no request is sent and no UserId is stored.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.performClick();
        assertTrue(latestAlertMessage().startsWith("Network is not available."));
        assertNull(nextScreen(main));
        assertEquals("", prefs.getString("UserId", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Fleet.submitLogin("pm01", "wrong1");

        assertEquals("Invalid Password", latestAlertMessage());
        // A rejected login must not set the "false" key to "true".
        assertFalse("true".equals(prefs.getString("false", "")));
    }

    @Test
    public void backOnOffRoadLogsOutAfterConfirming() {
        OffRoadActivity offRoad = Robolectric.buildActivity(OffRoadActivity.class, Fleet.login("pm01", "north123")).setup().get();

        offRoad.onBackPressed();
        // The negative button cancels the logout, leaving the screen and the stored user as they
        // were.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(nextScreen(offRoad));
        assertEquals("101", prefs.getString("UserId", ""));

        offRoad.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout is a server request; the prefs are checked only after its progress dialog has
        // gone.
        Fleet.awaitAnswer();

        assertEquals(MainActivity.class.getName(), nextScreen(offRoad));
        for (String key : new String[]{"com.nordaren.vehicle_offroad.data.un", "com.nordaren.vehicle_offroad.data.pw",
                "UserId", "districts", "LastLogin", "role"}) {
            // Every login key is emptied, and the "false" key is set back to "false".
            assertEquals(key, "", prefs.getString(key, ""));
        }
        assertEquals("false", prefs.getString("false", ""));
    }

    private static ChangePwdActivity openChangePassword(Activity home) {
        // The menu click goes through BaseActivity.onOptionsItemSelected, which starts
        // ChangePwdActivity.
        shadowOf(home).clickMenuItem(R.id.action_change_password);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
    }

    private static void change(ChangePwdActivity screen, String old, String fresh, String confirm) {
        type(screen, R.id.etoldpassword, old);
        type(screen, R.id.etnewpassword, fresh);
        type(screen, R.id.etcpassword, confirm);
        screen.findViewById(R.id.btnChange).performClick();
    }

    @Test
    public void pmChangesPasswordAndLoginTakesOnlyTheNewOne() {
        OffRoadActivity offRoad = Robolectric.buildActivity(OffRoadActivity.class, Fleet.login("pm01", "north123")).setup().get();
        ChangePwdActivity screen = openChangePassword(offRoad);
        assertEquals("pm01", ((TextView) screen.findViewById(R.id.usernm)).getText().toString());

        change(screen, "north123", "harbour9", "harbour9");
        Fleet.awaitAnswer();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The success text is showAlert's suggestion, so it is read from the first child of the
        // alert's custom view, not from its message.
        TextView note = (TextView) ((ViewGroup) shadowOf(done).getView()).getChildAt(0);
        assertEquals("Password Updated Successfully!", note.getText().toString());

        screen.onBackPressed();
        // Back from the change-password screen opens the home screen of the logged-in role.
        assertEquals(OffRoadActivity.class.getName(), nextScreen(screen));

        prefs.edit().putString("false", "false").commit();
        assertEquals(OffRoadActivity.class.getName(), Fleet.login("pm01", "harbour9").getComponent().getClassName());
        prefs.edit().putString("false", "false").commit();
        // After the change, the old password is rejected by the server.
        Fleet.submitLogin("pm01", "north123");
        assertEquals("Invalid Password", latestAlertMessage());
    }

    @Test
    public void changePasswordChecksFieldsAndShowsAFailure() {
        CaseTrackingActivity home = Robolectric.buildActivity(CaseTrackingActivity.class, Fleet.login("eme01", "cases123")).setup().get();
        ChangePwdActivity screen = openChangePassword(home);
        EditText fresh = screen.findViewById(R.id.etnewpassword);

        change(screen, "", "", "");
        // When all three fields are empty, the old-password error is the one set.
        assertEquals("Please Enter Your Old Password", ((EditText) screen.findViewById(R.id.etoldpassword)).getError());
        change(screen, "cases123", "abcdef", "abcdeg");
        assertEquals("Please ensure that New Password and Confirm Password should be same", fresh.getError());
        change(screen, "cases123", "abc", "abc");
        // A 3-character password fails the 6-character minimum, and the new-password field is
        // emptied.
        assertEquals("New Password length should be atleast 6 alphanumeric Characters", fresh.getError());
        assertEquals("", fresh.getText().toString());

        // A wrong old password passes every local check, so only the server's answer, shown as a
        // toast, rejects it.
        change(screen, "wrong12", "abcdef", "abcdef");
        Fleet.awaitAnswer();
        assertEquals("Old Password is incorrect", ShadowToast.getTextOfLatestToast());

        screen.onBackPressed();
        assertEquals(CaseTrackingActivity.class.getName(), nextScreen(screen));
    }
}
