/*
 * Tests the password reset flow in ChangePassowrdActivity. The user enters an email, and the app
 * mails a numeric key to a GreenMail SMTP server bound to the app's configured host and port. The
 * user then types the key and sets a new password, which also logs them in. Other cases cover an
 * edited email field, an unknown email, a wrong key, and field validation.
 */
package com.torritro.khartoum_night;

import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangePasswordTest extends AppTest {

    private GreenMail mail;
    private ChangePassowrdActivity activity;

    @Before
    public void startMail() {
        // Uses the same smtp_host and smtp_port resources that SendMail reads, so the app's mail
        // reaches this server.
        mail = new GreenMail(new ServerSetup(Integer.parseInt(app.getString(R.string.smtp_port)),
                app.getString(R.string.smtp_host), ServerSetup.PROTOCOL_SMTP));
        mail.start();
    }

    @After
    public void stopMail() {
        mail.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a fresh activity each time, so earlier field state does not carry over.
     */
    private void askKey(String email) {
        activity = Robolectric.buildActivity(ChangePassowrdActivity.class).setup().get();
        type(R.id.change_pass_email, email);
        click(activity.findViewById(R.id.reset_pass_btn));
    }

    private String mailedKey() throws Exception {
        // Waits up to 5000 ms for one message and fails the test if none arrives.
        assertTrue(mail.waitForIncomingEmail(5000, 1));
        MimeMessage message = mail.getReceivedMessages()[0];
        assertEquals(EMAIL, message.getAllRecipients()[0].toString());
        // Takes the key as the digits at the end of the trimmed body; a body ending in "code:
        // 4821" yields "4821".
        Matcher key = Pattern.compile("(\\d+)$").matcher(message.getContent().toString().trim());
        assertTrue(key.find());
        return key.group(1);
    }

    private void openNewPasswordFields() throws Exception {
        askKey(EMAIL);
        // An accepted key reveals the new-password fields and hides the email field.
        type(R.id.enter_random_result, mailedKey());
        click(activity.findViewById(R.id.submit_random));
    }

    @Test
    public void mailedKeyLetsNewPasswordBeSetAndUsed() throws Exception {
        openNewPasswordFields();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.enter_new_pass_e_t).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.change_pass_email).getVisibility());
        type(R.id.enter_new_pass_e_t, "nile2027");
        type(R.id.enter_new_pass_confirm_e_t, "nile2027");
        click(activity.findViewById(R.id.change_password_btn));
        // After the change the app saves a session for user 7 and opens the scan screen.
        assertEquals(MainActivity2.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("logged", prefs().getString("logged", ""));
        assertEquals(7, prefs().getInt("user_id", 0));

        // A second login with the new password shows the service really stored it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText("nile2027");
        click(login.findViewById(R.id.submit_login));
        assertEquals(MainActivity2.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void passwordIsChangedForTheMailedAddressNotAnEditedOne() throws Exception {
        askKey(EMAIL);
        // Changing the email after the key was mailed must not redirect the change; user 7 still
        // gets it.
        type(R.id.change_pass_email, "nobody@khartoum-night.example");
        type(R.id.enter_random_result, mailedKey());
        click(activity.findViewById(R.id.submit_random));
        type(R.id.enter_new_pass_e_t, "nile2027");
        type(R.id.enter_new_pass_confirm_e_t, "nile2027");
        click(activity.findViewById(R.id.change_password_btn));
        assertEquals(MainActivity2.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(7, prefs().getInt("user_id", 0));
    }

    @Test
    public void unknownEmailShowsAlertAndSendsNoMail() {
        // An unknown address gets the error alert, no mail is sent, and the key field stays
        // hidden.
        askKey("nobody@khartoum-night.example");
        assertEquals(activity.getString(R.string.error_change_pass), alertMessage());
        assertEquals(0, mail.getReceivedMessages().length);
        assertEquals(View.GONE, activity.findViewById(R.id.enter_random_result).getVisibility());
    }

    @Test
    public void wrongKeyShowsAlert() throws Exception {
        askKey(EMAIL);
        // Putting "1" in front yields a different number, so the key is refused and the password
        // fields stay hidden.
        type(R.id.enter_random_result, "1" + mailedKey());
        click(activity.findViewById(R.id.submit_random));
        assertEquals(activity.getString(R.string.error_change_pass_random), alertMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.enter_new_pass_e_t).getVisibility());
    }

    @Test
    public void shortPasswordAndDifferentConfirmationShowFieldErrors() throws Exception {
        openNewPasswordFields();
        // "abc" is too short and "abd" does not match it, so both field errors appear at once and
        // no screen starts.
        type(R.id.enter_new_pass_e_t, "abc");
        type(R.id.enter_new_pass_confirm_e_t, "abd");
        click(activity.findViewById(R.id.change_password_btn));
        EditText password = (EditText) activity.findViewById(R.id.enter_new_pass_e_t);
        EditText confirm = (EditText) activity.findViewById(R.id.enter_new_pass_confirm_e_t);
        assertEquals(activity.getString(R.string.add_product_wrong_password), password.getError().toString());
        assertEquals(activity.getString(R.string.password_no_match), confirm.getError().toString());
        assertNull(nextStarted(activity));
    }
}
