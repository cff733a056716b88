/*
 * Base class for the app tests. Before each test it makes AsyncTasks run inline and starts a local
 * tickets service, which it stops afterwards. Its helpers read LoginPrefs, drop the network, click
 * and drain the main looper, read the latest dialog's message, and take the next started intent.
 */
package com.torritro.khartoum_night;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.TicketService;

import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh tickets service stand-in, with the app's AsyncTasks run in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The account the tests log in with; goodLoginKeepsSessionAndOpensScanScreen expects id 7 and
     * role "checker" for it.
     */
    static final String EMAIL = "staff@khartoum-night.example";
    static final String PASSWORD = "door2026";

    final Context app = RuntimeEnvironment.getApplication();
    private TicketService service;

    @Before
    public void startService() throws Exception {
        // Runnable::run makes execute() do the background step on the calling thread, so the reply
        // is in place before assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = TicketService.start();
    }

    @After
    public void stopService() {
        service.stop();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    void goOffline() {
        // A null active network makes the app's connectivity checks see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void click(View view) {
        view.performClick();
        // Idling runs posted main-thread work, such as onPostExecute and dialogs, before the test
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String alertMessage() {
        // Throws NullPointerException if no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        // Each call takes the intent off the queue, so calling again returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
