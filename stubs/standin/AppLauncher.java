/*
 * Starts the ticket service and an SMTP server, then launches the launcher activity and prints
 * each screen it opens.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.torritro.khartoum_night.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, with Robolectric standing in for the Android device: starts the tickets service
 * stand-in and GreenMail for SMTP, launches the manifest's launcher activity as Android would,
 * and follows each screen that it opens, printing the activity's name and the texts it shows.
 * Run by the README's start command through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TicketService service = TicketService.start();
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(app.getString(R.string.smtp_port)),
                app.getString(R.string.smtp_host), ServerSetup.PROTOCOL_SMTP));
        mail.start();
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.findViewById(android.R.id.content));
                intent = null;
                // Unlike Android, which keeps running, the loop stops the app when no new activity
                // starts within about three seconds (30 idles of 100 ms).
                for (int i = 0; i < 30 && intent == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            mail.stop();
            service.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null) {
                System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
