/*
 * Checks a ticket code against a remote service and shows the outcome in views supplied by the
 * caller. The progress bar is shown before the request, and the code is sent URL-encoded with the
 * first reply line appended to the shared StringBuilder. Back on the UI thread the bar is hidden
 * and the reply is compared case-insensitively with "false" and "true". "false" shows an error
 * image and a red already-used message, while "true" shows a check image and a green accepted
 * message and starts UpdateTicketStatus for the same code. Any other reply leaves the result views
 * untouched.
 */
package com.torritro.khartoum_night.web_services;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritro.khartoum_night.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import pl.droidsonroids.gif.GifImageView;

public final class CheckTicket extends AsyncTask {

    StringBuilder result;
    /**
     * Ticket code kept from the background step so onPostExecute can pass it to
     * UpdateTicketStatus.
     */
    String id;

    Context context;

    TextView mResultTextView;
    TextView result_tv;

    ProgressBar progressBar;

    GifImageView result_img;

    public CheckTicket(StringBuilder result, Context context, ProgressBar progressBar, TextView mResultTextView, GifImageView result_img, TextView result_tv){
        this.result = result;
        this.context = context;
        this.progressBar = progressBar;

        this.mResultTextView = mResultTextView;

        this.result_tv = result_tv;
        this.result_img = result_img;

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // Runs on the UI thread before doInBackground, so the bar is visible for the whole
        // request.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Copies the Object[] into a String[] for the typed overload, as in CheckEmail.
        return doInBackground(Arrays.copyOf(params, params.length, String[].class));
    }

    private String doInBackground(String... params) {

        // Saved before the request, so it is set even when the request fails.
        id = params[0];

        try{

            String u = "http://tickets.example/ws/check_ticket.php?un=" + URLEncoder.encode(String.valueOf(params[0]), "UTF-8");
            URL url= new URL (u);

            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            InputStream inputStream=httpURLConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;

            line = reader.readLine();

            result.append(line);

            reader.close();
            httpURLConnection.disconnect();

            return result.toString();


        }catch(Exception e) {
            // On failure the buffer's current content is returned; with a fresh builder that is
            // "", which matches neither branch in onPostExecute.
            return result.toString();
        }
    }

    @Override
    protected final void onPostExecute(Object result) {

        progressBar.setVisibility(View.GONE);

        // The parameter here is the string returned by doInBackground, and it shadows the result
        // field.
        if(result.toString().equalsIgnoreCase("false")){

            result_img.setImageResource(R.drawable.error);
            result_img.setVisibility(View.VISIBLE);

            mResultTextView.setVisibility(View.VISIBLE);

            result_tv.setText("هذه التذكرة مستخدمة من قبل");
            result_tv.setVisibility(View.VISIBLE);

            result_tv.setTextColor(context.getResources().getColor(R.color.red));

        } else
        if(result.toString().equalsIgnoreCase("true")){

            result_img.setVisibility(View.VISIBLE);

            mResultTextView.setVisibility(View.VISIBLE);

            result_img.setImageResource(R.drawable.check);

            StringBuilder sb = new StringBuilder();
            // The status update starts only after a "true" reply, and its reply lands in a local
            // builder that nothing reads.
            new UpdateTicketStatus(sb).execute(new String[]{id});

            // Unlike setText in the "false" branch, append adds to any text already in the view.
            result_tv.append("تم قبول التذكرة");
            result_tv.setVisibility(View.VISIBLE);

            result_tv.setTextColor(context.getResources().getColor(R.color.green));


        }


    }

}
