/*
 * Robolectric tests that log in eme users, open each report from CaseTrackingActivity and check
 * what the report screens build from the server's answers. The checks cover rows, icons,
 * empty-list text, error alerts and the call button. open() follows the intent the home screen
 * started, builds that activity through Fleet.open and waits for the answer to its request. Icons
 * are compared by the drawable resource they were made from, and the round badge by its paint
 * colour.
 */
package com.nordaren.vehicle_offroad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaren.vehicle_offroad.activities.CaseTrackingActivity;
import com.nordaren.vehicle_offroad.activities.DelayActivity;
import com.nordaren.vehicle_offroad.activities.NonComplianceActivity;
import com.nordaren.vehicle_offroad.activities.VehicleReleaseActivity;
import com.nordaren.vehicle_offroad.circletext.ColorGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Case tracking, its three reports and the call button, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The per-report arrays in the tests below use this same order, so one index serves them all.
     */
    private static final int[] REPORT_BUTTONS = {R.id.btn_noncompliance, R.id.btn_delay, R.id.btn_vehiclerelease};

    @Before
    public void setUp() throws Exception {
        Fleet.reset();
    }

    private static CaseTrackingActivity home(String user, String password) {
        return Robolectric.buildActivity(CaseTrackingActivity.class, Fleet.login(user, password)).setup().get();
    }

    private static Activity open(CaseTrackingActivity home, int button) {
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The report class is known only from the intent the home screen started, so the screen is
        // built by class name.
        Activity report = Fleet.open(next.getComponent().getClassName(), next);
        // Each report requests its rows on start; once its progress dialog is gone, the rows are
        // bound.
        Fleet.awaitAnswer();
        return report;
    }

    private static View row(Activity report, int list, int position) {
        return ((RecyclerView) report.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row, int id) {
        // Returns the resource id Robolectric recorded for the ImageView's drawable, so icons are
        // compared by resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertBackToCaseTracking(Activity report) {
        report.onBackPressed();
        assertEquals(CaseTrackingActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nonComplianceListsTheRowsOfTheUsersDistricts() {
        Activity report = open(home("eme01", "cases123"), R.id.btn_noncompliance);

        assertEquals(NonComplianceActivity.class, report.getClass());
        assertEquals(2, ((RecyclerView) report.findViewById(R.id.rv)).getAdapter().getItemCount());
        View started = row(report, R.id.rv, 0);
        // The badge is checked by its oval's paint colour, the first colour of
        // ColorGenerator.MATERIAL.
        assertEquals(ColorGenerator.MATERIAL.getColor(0),
                ((ShapeDrawable) ((ImageView) started.findViewById(R.id.person_photo)).getDrawable()).getPaint().getColor());
        assertEquals("NR01AB1101", text(started, R.id.person_name));
        assertEquals("Assigned At :- 17/12/2026 09:05:00", text(started, R.id.tvassigneddate));
        assertEquals("Start Time :- 17/12/2026 09:12:40", text(started, R.id.amd_name));
        // A row whose start was pressed shows gmob and gambur; the late row below shows mob and
        // ambur.
        assertEquals(R.drawable.gmob, image(started, R.id.amb_photo));
        assertEquals(R.drawable.gambur, image(started, R.id.person_movr));
        View late = row(report, R.id.rv, 1);
        assertEquals("Start Time Not Pressed.\nDelay in Minutes :- 25", text(late, R.id.amd_name));
        // A late row's text is drawn in opaque red.
        assertEquals(0xffff0000, ((TextView) late.findViewById(R.id.amd_name)).getCurrentTextColor());
        assertEquals(R.drawable.mob, image(late, R.id.amb_photo));
        assertEquals(R.drawable.ambur, image(late, R.id.person_movr));
        assertBackToCaseTracking(report);
    }

    @Test
    public void delayResponseListsReachTimesAndDelays() {
        Activity report = open(home("eme01", "cases123"), R.id.btn_delay);

        assertEquals(DelayActivity.class, report.getClass());
        assertEquals("Scene Reach Time Not Pressed.\nDelay in Minutes :- 32", text(row(report, R.id.rv, 0), R.id.amd_name));
        assertEquals("Scene Reach Time :- 17/12/2026 09:01:10", text(row(report, R.id.rv, 1), R.id.amd_name));
        assertEquals(R.drawable.gmob, image(row(report, R.id.rv, 1), R.id.amb_photo));
        assertBackToCaseTracking(report);
    }

    @Test
    public void vehicleReleaseMarksEachEventAndNamesTheLastOne() {
        Activity report = open(home("eme01", "cases123"), R.id.btn_vehiclerelease);

        assertEquals(VehicleReleaseActivity.class, report.getClass());
        View delayed = row(report, R.id.vrv, 0);
        int[] marks = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six};
        for (int i = 0; i < 6; i++) {
            // Marks one to three are ticks and four to six are crosses, in line with the "Last
            // Event Time (3)" text.
            assertEquals("mark " + (i + 1), i < 3 ? R.drawable.tick : R.drawable.wrong, image(delayed, marks[i]));
        }
        assertEquals("Last Event Time (3) :- \n17/12/2026 08:25:00.\nDelay in Minutes :- 18", text(delayed, R.id.amd_name));
        assertEquals(R.drawable.mob, image(delayed, R.id.amb_photo));
        View done = row(report, R.id.vrv, 1);
        assertEquals(R.drawable.tick, image(done, R.id.six));
        // When the sixth mark is ticked, the text gives the time of the last press.
        assertEquals("All Events are Pressed :- 17/12/2026 07:40:00", text(done, R.id.amd_name));
        assertEquals(R.drawable.gmob, image(done, R.id.amb_photo));
        assertBackToCaseTracking(report);
    }

    @Test
    public void aUserWithNoRowsSeesEachReportsText() {
        // eme02 has no rows in any report.
        CaseTrackingActivity home = home("eme02", "cases456");
        String[] texts = {"There are no Vehicles in Non Compliance.", "There are no Vehicles in Delay Response.",
                "There are no Vehicles in Vehicle Release."};
        int[] lists = {R.id.rv, R.id.rv, R.id.vrv};
        int[] messages = {R.id.ptv, R.id.ptv, R.id.vtv};
        for (int i = 0; i < 3; i++) {
            Activity report = open(home, REPORT_BUTTONS[i]);
            // Each report hides its list and puts its own empty text in its message view; vehicle
            // release uses different view ids.
            assertEquals(View.GONE, report.findViewById(lists[i]).getVisibility());
            assertEquals(texts[i], ((TextView) report.findViewById(messages[i])).getText().toString());
        }
    }

    @Test
    public void aFailedRequestShowsAnAlert() {
        CaseTrackingActivity home = home("eme01", "cases123");
        // An unknown UserId makes every request fail: the first two reports show the server's
        // message, vehicle release a fixed one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("UserId", "999").commit();
        String[] alerts = {"Unknown User", "Unknown User", "Server Error!"};
        for (int i = 0; i < 3; i++) {
            open(home, REPORT_BUTTONS[i]);
            assertEquals(alerts[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
    }

    @Test
    public void theCallButtonCallsThatRowsVehicleOrDialsItWithoutThePermission() {
        CaseTrackingActivity home = home("eme01", "cases123");
        // The first pass runs without CALL_PHONE and expects ACTION_DIAL; the grant at the end of
        // that pass makes the second expect ACTION_CALL.
        for (String action : new String[] {Intent.ACTION_DIAL, Intent.ACTION_CALL}) {
            for (int button : REPORT_BUTTONS) {
                Activity report = open(home, button);
                int list = button == R.id.btn_vehiclerelease ? R.id.vrv : R.id.rv;
                row(report, list, 1).findViewById(R.id.person_edit).performClick();
                Intent call = shadowOf(report).getNextStartedActivity();
                assertEquals(action, call.getAction());
                // The number is that of row 1's own vehicle, and row 1 is a different vehicle in
                // the non-compliance list.
                assertEquals(button == R.id.btn_noncompliance ? "tel:9000001102" : "tel:9000001101", call.getDataString());
            }
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
    }
}
