/*
 * Shows the details of a scanned ticket and asks the server whether the ticket is valid. The "res"
 * extra is split into fields and shown in the result view. The numeric id is passed to CheckTicket
 * together with the progress bar, text views and GIF view, so the task can update them. When no
 * network is available, a dialog appears and its OK button finishes the activity. A malformed
 * payload produces an invalid-QR dialog instead.
 */
package com.torritro.khartoum_night;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritro.khartoum_night.web_services.CheckTicket;

import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ResultQR extends AppCompatActivity {

    private TextView mResultTextView;
    Button scan_barcode_button;
    private TextView result_tv;
    GifImageView result_img;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_result);

        Intent data = getIntent();
        mResultTextView = findViewById(R.id.result_textview);
        result_tv = findViewById(R.id.result_tv);
        result_img = findViewById(R.id.result_img);
        progressBar = findViewById(R.id.progressBar);
        scan_barcode_button = findViewById(R.id.scan_barcode_button);
        scan_barcode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens MainActivity2 without finishing, so this result screen stays on the back
                // stack.
                Intent i = new Intent(ResultQR.this, MainActivity2.class);
                startActivity(i);
            }
        });

        // Shared by the offline and invalid-QR dialogs, so pressing OK in either closes this
        // screen.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
        if (isConnected == false) {
            new AlertDialog.Builder(this)
                    .setTitle("خطأ في الاتصال ")
                    .setMessage(R.string.no_internet)
                    .setPositiveButton(R.string.ok, dialogClickListener)
                    .show();
        } else if (data == null) {
            mResultTextView.setText(R.string.no_barcode_captured);

        } else {

            String res = data.getStringExtra("res");
            StringBuilder checkResult = new StringBuilder();
            mResultTextView.setVisibility(View.VISIBLE);
            try {
                // The payload must have at least five ';'-separated fields: field 0 holds
                // "label:id", fields 1 to 3 are shown as lines, and field 4 is the booking type. A
                // null payload, fewer fields or a non-numeric id throws into the catch. Any lines
                // already appended stay in the view.
                List<String> ticketFields = Arrays.asList(res.split(";"));
                mResultTextView.append(ticketFields.get(1));
                mResultTextView.append("\n" + ticketFields.get(2));
                mResultTextView.append("\n" + ticketFields.get(3) + "\n");
                // The type value after the first colon is compared with "nor" in any case, and on
                // a match a fixed Arabic label replaces the raw field.
                if (ticketFields.get(4).substring(ticketFields.get(4).indexOf(":") + 1).equalsIgnoreCase("nor")) {
                    mResultTextView.append("نوع الحجز : عادي ");
                } else {
                    mResultTextView.append(ticketFields.get(4));

                }
                // Takes the text after the first colon; with no colon, indexOf gives -1 and the
                // whole field is parsed. For example, "id:0042" yields 42, which is sent as "42".
                Integer id = Integer.parseInt(ticketFields.get(0).substring(ticketFields.get(0).indexOf(":") + 1));

                new CheckTicket(checkResult, this, progressBar, mResultTextView, result_img, result_tv).execute(String.valueOf(id));
            } catch (Exception e) {

                new AlertDialog.Builder(this)
                        .setTitle("QR غير صالح ")
                        .setMessage(R.string.not_valid)
                        .setPositiveButton(R.string.ok, dialogClickListener)
                        .show();
            }


        }
    }


}
