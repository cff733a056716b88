/*
 * Waits briefly at launch, then opens one of two screens based on a stored login flag. A
 * background thread sleeps 1.5 seconds and reads the "logged" entry from the private "LoginPrefs"
 * preferences. It starts MainActivity2 when the entry equals "logged" and LoginActivity otherwise,
 * and both branches call finish so Back does not return here.
 */
package com.torritro.khartoum_night;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread logoTimerThread = new Thread() {
            public void run() {

                try {
                    // The wait runs off the main thread so the UI is not blocked, and the routing
                    // sits in finally so it still runs if the sleep is interrupted.
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally
                {

                    SharedPreferences  pref = getSharedPreferences("LoginPrefs",MODE_PRIVATE);
                    // A missing key gives the empty default, which falls to the login branch.
                    String logged = pref.getString("logged","");

                    if(logged.equals("logged"))
                    {

                        Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
                        startActivity(intent);

                        finish();

                    } else {

                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);

                        finish();

                    }

                }
            }
        };

        logoTimerThread.start();

    }
}
