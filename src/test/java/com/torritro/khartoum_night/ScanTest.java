/*
 * Tests the scan flow. Each check presses scan, answers the scanner intent with a code, and opens
 * ResultQR with the forwarded intent. A ticket's first scan is accepted and marked used, and a
 * second scan reports it as already used. A code that is not a ticket and a missing network each
 * show an alert, and the result screen's button returns to scanning.
 */
package com.torritro.khartoum_night;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends AppTest {

    /**
     * Semicolon-separated fields with Arabic labels; the type field must appear as the
     * booking-type line that unusedTicketIsAcceptedAndMarkedUsed checks.
     */
    private static final String TICKET = "id:1001;الاسم : محمد أحمد;الحفلة : ليلة النيل;التاريخ : 2026-12-31;type:nor";

    /** Presses the scan button, answers the scan intent as the scanner app would, and opens what follows. */
    private ResultQR scan(String code) {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        click(main.findViewById(R.id.scan_button));
        // Takes the intent the scan button started for a result.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Sends back RESULT_OK with SCAN_RESULT as the scanner app would, which runs
        // onActivityResult.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        Intent result = nextStarted(main);
        assertEquals(ResultQR.class.getName(), result.getComponent().getClassName());
        assertEquals(code, result.getStringExtra("res"));
        // Builds ResultQR from the forwarded intent so it reads the "res" extra.
        ResultQR activity = Robolectric.buildActivity(ResultQR.class, result).setup().get();
        // Drains the looper so the service reply and the UI updates are applied before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertVerdict(ResultQR activity, int image, int color) {
        ImageView img = (ImageView) activity.findViewById(R.id.result_img);
        assertEquals(View.VISIBLE, img.getVisibility());
        // getCreatedFromResId shows which drawable resource the image was built from.
        assertEquals(image, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals(app.getColor(color), ((TextView) activity.findViewById(R.id.result_tv)).getCurrentTextColor());
    }

    @Test
    public void unusedTicketIsAcceptedAndMarkedUsed() {
        ResultQR first = scan(TICKET);
        String details = ((TextView) first.findViewById(R.id.result_textview)).getText().toString();
        assertTrue(details.contains("محمد أحمد") && details.contains("ليلة النيل") && details.contains("نوع الحجز : عادي"));
        assertEquals("تم قبول التذكرة", ((TextView) first.findViewById(R.id.result_tv)).getText().toString());
        assertVerdict(first, R.drawable.check, R.color.green);

        // The second scan of the same ticket is refused, because the service remembers its use
        // until it is restarted for the next test.
        ResultQR again = scan(TICKET);
        assertEquals("هذه التذكرة مستخدمة من قبل", ((TextView) again.findViewById(R.id.result_tv)).getText().toString());
        assertVerdict(again, R.drawable.error, R.color.red);
    }

    @Test
    public void codeThatIsNoTicketShowsInvalidAlert() {
        // A URL is not a ticket, so the invalid-code alert appears.
        scan("https://example.com/not-a-ticket");
        assertEquals(app.getString(R.string.not_valid), alertMessage());
    }

    @Test
    public void noNetworkShowsAlert() {
        goOffline();
        scan(TICKET);
        assertEquals(app.getString(R.string.no_internet), alertMessage());
    }

    @Test
    public void buttonGoesBackToScanScreen() {
        ResultQR activity = scan(TICKET);
        // The result screen's scan button leads back to MainActivity2.
        click(activity.findViewById(R.id.scan_barcode_button));
        assertEquals(MainActivity2.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
