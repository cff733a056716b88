/*
 * Sends a user name and a new password as URL-encoded query parameters to the change-password
 * service. The first line of the reply is appended to the StringBuilder the caller passed in.
 * params[0] and params[1] must both be present, and the caller reads the shared builder once the
 * task is done.
 */
package com.torritro.khartoum_night.web_services;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

public final class ChangePassword extends AsyncTask {

    /**
     * Owned by the caller and only ever appended to, so reusing one builder across runs joins the
     * replies together.
     */
    StringBuilder result;

    public ChangePassword(StringBuilder result){
        this.result = result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The raw AsyncTask hands over an Object[]; copying it into a String[] throws
        // ArrayStoreException when a parameter is not a String, and that happens outside the try.
        return doInBackground(Arrays.copyOf(params, params.length, String[].class));
    }

    private String doInBackground(String... params) {

        try{

            // String.valueOf turns a null parameter into the text "null" before it is encoded.
            String u = "http://tickets.example/ws/change_password.php?un=" + URLEncoder.encode(String.valueOf(params[0]), "UTF-8")
                    + "&pw=" + URLEncoder.encode(String.valueOf(params[1]), "UTF-8");
            URL url= new URL (u);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            InputStream inputStream=httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            // Only the first reply line is kept; an empty body gives null, which append writes as
            // "null".
            line = reader.readLine();

            result.append(line);

            reader.close();
            httpURLConnection.disconnect();

            return result.toString();


        }catch(Exception e) {
            return result.toString();
        }
    }

}
