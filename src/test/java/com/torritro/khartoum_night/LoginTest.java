/*
 * Tests LoginActivity and SplashActivity against the tickets service. It covers splash routing by
 * saved session and a good login saving its session fields. It also checks the alerts for a wrong
 * password and for no network, the errors for empty fields, remember-me, and the
 * forgotten-password link carrying the email.
 */
package com.torritro.khartoum_night;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    /**
     * Because tasks run inline, the reply and onPostExecute have both finished when this returns.
     */
    private LoginActivity login(String email, String password, boolean remember) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.remember_btn)).setChecked(remember);
        click(activity.findViewById(R.id.submit_login));
        return activity;
    }

    /**
     * Polls up to 40 times at 100 ms, about 4 seconds, because the splash starts its next screen
     * after a delay; it returns null if nothing starts.
     */
    private static Intent splashOpens() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            next = nextStarted(splash);
        }
        return next;
    }

    @Test
    public void splashOpensLoginWithoutSessionAndScanScreenWithOne() throws Exception {
        assertEquals(LoginActivity.class.getName(), splashOpens().getComponent().getClassName());
        // Storing "logged" acts as a saved session, so the second splash goes to the scan screen.
        prefs().edit().putString("logged", "logged").commit();
        assertEquals(MainActivity2.class.getName(), splashOpens().getComponent().getClassName());
    }

    @Test
    public void goodLoginKeepsSessionAndOpensScanScreen() {
        LoginActivity activity = login(EMAIL, PASSWORD, false);
        assertEquals(MainActivity2.class.getName(), nextStarted(activity).getComponent().getClassName());
        // A successful login finishes its own activity.
        assertTrue(activity.isFinishing());
        assertEquals("logged", prefs().getString("logged", ""));
        // The service's id is kept both as the string "7" and as the int 7.
        assertEquals("7", prefs().getString("id", ""));
        assertEquals(7, prefs().getInt("user_id", 0));
        assertEquals("checker", prefs().getString("role", ""));
        assertEquals(EMAIL, prefs().getString("email", ""));
        // Without remember-me, no password is kept in LoginPrefs.
        assertFalse(prefs().contains("password"));
    }

    @Test
    public void wrongPasswordShowsAlertAndStays() {
        LoginActivity activity = login(EMAIL, "wrong", false);
        // Matches the fixed Arabic message from login.onPostExecute.
        assertEquals("البريد الإلكتروني أو كلمة المرور غير صحيحة", alertMessage());
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
        // A failed login saves nothing, so "logged" stays empty.
        assertEquals("", prefs().getString("logged", ""));
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        LoginActivity activity = login("", "", false);
        assertEquals(activity.getString(R.string.please_enter_email), ((EditText) activity.findViewById(R.id.login_email)).getError().toString());
        assertEquals(activity.getString(R.string.please_enter_password), ((EditText) activity.findViewById(R.id.login_password)).getError().toString());
        // No dialog shows that no request was made.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(activity));
    }

    @Test
    public void rememberMeFillsBothFieldsNextTime() {
        login(EMAIL, PASSWORD, true);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(EMAIL, ((EditText) next.findViewById(R.id.login_email)).getText().toString());
        // With remember-me, a new login screen fills in both the email and the password.
        assertEquals(PASSWORD, ((EditText) next.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void noNetworkShowsAlert() {
        goOffline();
        LoginActivity activity = login(EMAIL, PASSWORD, false);
        // With no network the app shows its network error, not the failed-login alert.
        assertEquals(activity.getString(R.string.error_network), alertMessage());
        assertNull(nextStarted(activity));
    }

    @Test
    public void forgottenPasswordOpensResetWithTypedEmail() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_email)).setText(EMAIL);
        click(activity.findViewById(R.id.forget_password));
        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(ChangePassowrdActivity.class.getName(), next.getComponent().getClassName());
        // The typed email travels in the "email" extra.
        assertEquals(EMAIL, next.getStringExtra("email"));
    }
}
