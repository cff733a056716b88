/*
 * Logs a user in. On the background thread, doInBackground sends the email and password to the
 * login service and appends the first reply line to a shared builder. On the UI thread,
 * onPostExecute parses that reply as JSON, stores the session in the "LoginPrefs" preferences,
 * opens the scan screen and finishes the calling activity. If the reply cannot be parsed or lacks
 * a field, an alert is shown instead. The email field carries params[0] from the background step
 * to onPostExecute.
 */
package com.torritro.khartoum_night.web_services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.torritro.khartoum_night.MainActivity2;
import com.torritro.khartoum_night.R;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

public final class login extends AsyncTask {

    StringBuilder result;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes that write visible on
     * the UI thread.
     */
    String email;

    /**
     * This needs to be an Activity, not just a Context, because onPostExecute calls finish() and
     * builds a dialog on it.
     */
    Activity context;

    public login(Activity context, StringBuilder result){
        this.context = context;
        this.result = result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Narrows Object[] to String[]; a parameter that is not a String throws
        // ArrayStoreException here, outside any try.
        return doInBackground(Arrays.copyOf(params, params.length, String[].class));
    }

    private String doInBackground(String... params) {

        email = params[0];

        try{

            // params[0] is the email and params[1] the password; a null one is sent as the text
            // "null".
            String u = "http://tickets.example/ws/login.php?un=" + URLEncoder.encode(String.valueOf(params[0]), "UTF-8")
                    + "&pw=" + URLEncoder.encode(String.valueOf(params[1]), "UTF-8");
            URL url= new URL (u);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            InputStream inputStream=httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            // Only the first line counts, so the service must put the whole JSON object on one
            // line.
            line = reader.readLine();

            result.append(line);

            reader.close();
            httpURLConnection.disconnect();

            return result.toString();


        }catch(Exception e) {
            return result.toString();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {

        try{

            // result is the string returned by doInBackground. Text that is not a JSON object,
            // such as "" or an error message, throws here and goes to the alert branch.
            JSONObject jsonObject = new JSONObject(result.toString());

            //save session
            SharedPreferences settings = context.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("logged", "logged");
            editor.putString("email", email);
            // The same "id" is stored twice, as a string and as an int under "user_id". If it is
            // not numeric, getInt throws before commit, so none of these puts is saved.
            editor.putString("id", jsonObject.getString("id"));
            editor.putString("name", jsonObject.getString("name"));
            editor.putString("phone", jsonObject.getString("phoneNumber"));
            editor.putString("role", jsonObject.getString("role"));
            editor.putInt("user_id", jsonObject.getInt("id"));
            // commit writes synchronously, so code that reads LoginPrefs right after this already
            // sees the session.
            editor.commit();

            context.startActivity(new Intent(context, MainActivity2.class));
            // Finishing removes the login screen, so Back from the scan screen does not return to
            // it.
            context.finish();

        }catch(Exception e) {

            // The title and message are fixed Arabic strings, not resources, and they are shown
            // for every failure caught above.
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("فشل تسجيل الدخول");
            alertDialog.setMessage("البريد الإلكتروني أو كلمة المرور غير صحيحة");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

}
