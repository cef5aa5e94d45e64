package com.nordaren.vehicle_offroad;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nordaren.vehicle_offroad.activities.MainActivity;

import fleet.FleetServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test support: the stand-in server in stubs/, and the waits a screen's requests need. */
public final class Fleet {

    private static FleetServer server;

    private Fleet() {
    }

    /**
     * Starts the stand-in once, on a free port of this machine, and points the app's server
     * setting at it before RemoteServer is loaded; then brings its data back to the data file's.
     */
    public static void reset() throws IOException {
        if (server == null) {
            server = new FleetServer(0, Paths.get("stubs/fleet-data.json"));
            server.start();
            System.setProperty("fleet.server.url", "http://127.0.0.1:" + server.port() + "/");
        }
        server.reload();
    }

    /** Runs the main looper until the condition holds; Volley answers there. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no progress dialog shows, that is until the answer was handled. */
    public static void awaitAnswer() {
        await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return !(latest instanceof ProgressDialog && latest.isShowing());
        });
    }

    /** Fills in and sends the login form as a user would; returns the login screen after the answer. */
    public static MainActivity submitLogin(String employeeId, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.et_Username)).setText(employeeId);
        ((EditText) main.findViewById(R.id.et_Password)).setText(password);
        main.findViewById(R.id.loading_btn).performClick();
        awaitAnswer();
        return main;
    }

    /** Logs in and returns the intent of the screen that the login opens. */
    public static Intent login(String employeeId, String password) {
        Intent next = shadowOf(submitLogin(employeeId, password)).getNextStartedActivity();
        assertNotNull("login opened no screen", next);
        return next;
    }

    /** Starts the activity of the given class name, as its host does. */
    @SuppressWarnings("unchecked")
    public static Activity open(String className, Intent intent) {
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(className), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
