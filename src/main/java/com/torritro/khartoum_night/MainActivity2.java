/*
 * Lets the user scan a QR code by asking an external scanner app, through the SCAN intent action,
 * for a result. When that app answers OK, the scanned text is passed on as the "res" extra to
 * ResultQR. Control runs from the button's onClick to startActivityForResult and back into
 * onActivityResult.
 */
package com.torritro.khartoum_night;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity2 extends AppCompatActivity {

    Button scan_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        scan_button = findViewById(R.id.scan_button);
        scan_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the QR scanner app answers with the code's text in SCAN_RESULT
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
                // Request code 0 is never checked later, so onActivityResult decides on resultCode
                // alone.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan starts nothing and leaves the user on this screen.
        if (resultCode == RESULT_OK) {
            Intent i = new Intent(MainActivity2.this, ResultQR.class);
            i.putExtra("res", data.getStringExtra("SCAN_RESULT"));
            startActivity(i);
        }
    }
}
