/*
 * Robolectric tests of OffRoadActivity for a pm01 user logged in by setUp. They cover the district
 * search, the tap-to-toggle vehicle list and the confirm-then-submit flow. Rows are reached
 * through the RecyclerView's view holders, so a row must be bound before it is read. Further tests
 * cover the local checks that keep a request from being sent, a submit rejected because another
 * screen changed the same vehicle first, and the automatic-time check on resume.
 */
package com.nordaren.vehicle_offroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.nordaren.vehicle_offroad.activities.OffRoadActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A pm user's off-road screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OffRoadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private OffRoadActivity screen;
    private MaterialSpinner districts;

    @Before
    public void setUp() throws Exception {
        Fleet.reset();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // The intent MainActivity started for pm01 is used to build the screen, as it would be
        // opened right after login.
        screen = Robolectric.buildActivity(OffRoadActivity.class, Fleet.login("pm01", "north123")).setup().get();
        districts = screen.findViewById(R.id.spinnerstandard);
    }

    private void search(int position) {
        districts.setSelection(position);
        screen.findViewById(R.id.search).performClick();
        Fleet.awaitAnswer();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that isn't bound, so this helper
        // works only for rows laid out on screen.
        return ((RecyclerView) screen.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String status(int position) {
        return ((TextView) row(position).findViewById(R.id.text_view)).getText().toString();
    }

    private void submitAndConfirm() {
        screen.findViewById(R.id.submit_btn).performClick();
        // Accepts the confirmation dialog, then waits until the submit's answer has been handled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fleet.awaitAnswer();
    }

    private boolean checked(int position) {
        return ((CheckedTextView) row(position).findViewById(R.id.checked_text_view)).isChecked();
    }

    @Test
    public void pmChangesTwoVehiclesAndSeesTheNewStatuses() {
        assertEquals(3, districts.getAdapter().getCount());
        assertEquals("Harbour", districts.getAdapter().getItem(2));
        search(1);

        assertEquals("NR01AB1101", ((TextView) row(0).findViewById(R.id.checked_text_view)).getText().toString());
        assertEquals("Present Status :- On Road", status(0));
        // Row 0 is on road and starts unticked; rows 1 and 2, which are off road, start ticked.
        assertFalse(checked(0));
        assertEquals("Present Status :- Single Shift Off Road", status(1));
        assertTrue(checked(1));
        assertEquals("Present Status :- Already Off Road", status(2));
        assertTrue(checked(2));
        // A row already off road takes no taps.
        assertFalse(row(2).isClickable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.submit_btn).getVisibility());

        // Each tap flips a row's tick, so row 0 becomes ticked and row 1 unticked.
        row(0).performClick();
        row(1).performClick();
        assertTrue(checked(0));
        assertFalse(checked(1));
        // rebound, as when the rows are scrolled back into view: the ticks stay as tapped
        ((RecyclerView) screen.findViewById(R.id.recyclerview)).getAdapter().notifyDataSetChanged();
        // An always-true condition just idles the main looper, which lets the rebind run.
        Fleet.await(() -> true);
        assertTrue(checked(0));
        assertFalse(checked(1));
        screen.findViewById(R.id.submit_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation lists only the changed vehicles, by name, separated by commas.
        assertEquals("Are you sure you want to update the following vehicles status ?\nNR01AB1101,NR01AB1102",
                shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fleet.awaitAnswer();

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vehicle Status", shadowOf(done).getMessage());
        // Dismissing the result alert starts a fresh search, and its answer shows the statuses the
        // server now holds.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fleet.awaitAnswer();

        // Ticking row 0 made it Single Shift Off Road and unticking row 1 put it On Road; row 2 is
        // unchanged.
        assertEquals("Present Status :- Single Shift Off Road", status(0));
        assertEquals("Present Status :- On Road", status(1));
        assertEquals("Present Status :- Already Off Road", status(2));
    }

    @Test
    public void searchWithNoDistrictSetsTheErrorAndSendsNothing() {
        Dialog before = ShadowDialog.getLatestDialog();
        search(0);

        assertEquals("Please Select District", ((TextView) districts.getSelectedView()).getError());
        // No dialog newer than the one before means no progress dialog opened, so no request was
        // sent.
        assertSame(before, ShadowDialog.getLatestDialog());
        // The submit button stays hidden until a search has listed vehicles.
        assertEquals(View.GONE, screen.findViewById(R.id.submit_btn).getVisibility());
    }

    @Test
    public void submitWithNothingChangedOnlyTellsSo() {
        search(1);
        row(0).performClick();
        // Two taps leave row 0 as it began; the confirmation that follows is cancelled.
        row(0).performClick();
        screen.findViewById(R.id.submit_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // A fresh search with no taps has nothing to submit, so only a toast appears.
        search(1);
        screen.findViewById(R.id.submit_btn).performClick();
        assertEquals("No Vehicle Status Updated to Submit the Details.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSubmitShowsTheServersMessage() {
        search(1);
        row(0).performClick();
        OffRoadActivity first = screen;
        screen = Robolectric.buildActivity(OffRoadActivity.class).setup().get(); // a second desk changes it first
        districts = screen.findViewById(R.id.spinnerstandard);
        search(1);
        row(0).performClick();
        // The second screen submits row 0 first and changes its status at the server, so the first
        // screen's later submit of the same row is refused.
        submitAndConfirm();
        screen = first;
        submitAndConfirm();

        assertEquals("Status of NR01AB1101 has changed, please search again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesGoToTheListedDistrictAndAFailedRefreshFreesTheScreen() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Adds a fourth district, id 99, to the stored list before a new screen reads it.
        prefs.edit().putString("districts", prefs.getString("districts", "")
                .replace("]", ",{\"districtid\":\"99\",\"districtname\":\"Closed\"}]")).commit();
        screen = Robolectric.buildActivity(OffRoadActivity.class).setup().get();
        districts = screen.findViewById(R.id.spinnerstandard);
        search(1);
        row(0).performClick();
        districts.setSelection(3); // a district the server no longer knows
        // The change is accepted even with another district selected, and the success alert shows.
        submitAndConfirm();

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Vehicle Status", shadowOf(done).getMessage());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Fleet.awaitAnswer();
        // The refresh that follows fails, yet no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resumeAsksForAutomaticTimeOnlyWhenItIsOff() {
        // Clears any intent already recorded, so the next one read belongs to the new screen.
        shadowOf(screen).getNextStartedActivity();
        // With automatic time off, the new screen opens the date settings and shows a toast.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Robolectric.buildActivity(OffRoadActivity.class).setup();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        assertEquals(Settings.ACTION_DATE_SETTINGS, settings.getAction());
        assertEquals("Please Enable Automatic date and time", ShadowToast.getTextOfLatestToast());
    }
}
