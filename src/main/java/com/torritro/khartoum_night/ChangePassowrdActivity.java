/*
 * Runs a three-step password reset. First, the server is asked whether the typed email exists; if
 * it does, a five-digit code is mailed to it and the code entry views are shown. Typing the
 * matching code hides that step and shows the new-password fields. Submitting runs Saripaar
 * validation, and on success the change is sent to the server. The user details in the reply are
 * saved to "LoginPrefs" and MainActivity2 is opened. The fields random_key and key_email carry
 * state between the click handlers. Both server calls wait for their task with get() before
 * continuing.
 */
package com.torritro.khartoum_night;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.torritro.khartoum_night.web_services.ChangePassword;
import com.torritro.khartoum_night.web_services.CheckEmail;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassowrdActivity extends AppCompatActivity implements Validator.ValidationListener {
    /**
     * These labels and buttons start the code and password steps, and the click handlers below
     * toggle their visibility.
     */
    TextView change_pass_textView, enter_rnadom_key, new_pass,new_pass_confirm;
    AppCompatButton reset_pass_btn, submit_random, change_password_btn;
    /**
     * Holds the most recently mailed code, so a resend replaces it and only the latest code
     * matches; it stays 0 until a code is sent.
     */
    int random_key;
    /**
     * The email that passed check_user, which is later used for the password change instead of
     * re-reading the email field.
     */
    String key_email;
    @NotEmpty(messageResId = R.string.notEmpty, sequence = 1)
    @Password(messageResId = R.string.add_product_wrong_password, sequence = 1)
    EditText enter_new_pass_e_t;
    @ConfirmPassword(messageResId = R.string.password_no_match)
    @NotEmpty(messageResId = R.string.notEmpty, sequence = 1)
    EditText enter_new_pass_confirm_e_t;
    EditText change_pass_email, enter_random_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        change_pass_textView = findViewById(R.id.change_pass_textView);
        enter_rnadom_key = findViewById(R.id.enter_rnadom_key);
        new_pass = findViewById(R.id.new_pass);
        new_pass_confirm = findViewById(R.id.new_pass_confirm);
        reset_pass_btn = findViewById(R.id.reset_pass_btn);
        submit_random = findViewById(R.id.submit_random);
        change_password_btn = findViewById(R.id.change_password_btn);
        change_pass_email = findViewById(R.id.change_pass_email);
        enter_random_result = findViewById(R.id.enter_random_result);
        enter_new_pass_confirm_e_t = findViewById(R.id.enter_new_pass_confirm_e_t);
        enter_new_pass_e_t = findViewById(R.id.enter_new_pass_e_t);

        // Prefills the email field with the "email" extra that LoginActivity passes.
        change_pass_email.setText(getIntent().getStringExtra("email"));
        reset_pass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = change_pass_email.getText().toString();
                if (check_user(email) == true) {
                    SecureRandom rand = new SecureRandom();
                    // nextInt(80000) yields 0 to 79999, so the code falls between 10000 and 89999
                    // and always has five digits.
                    random_key = rand.nextInt(80000) + 10000;
                    key_email = email;
                    // The mail task runs asynchronously and is not waited on, so the code views
                    // appear before the mail is sent.
                    new SendMail(ChangePassowrdActivity.this, change_pass_email.getText().toString(), "طلب تغيير كلمة المرور", "رمز إتمام عملية تغيير كلمة المرور الخاص بحسابك لتطبيق ليالي الخرطوم هو : " + random_key).execute();
                    submit_random.setVisibility(View.VISIBLE);
                    enter_rnadom_key.setVisibility(View.VISIBLE);
                    enter_random_result.setVisibility(View.VISIBLE);
                    reset_pass_btn.setText("إعادة إرسال الرمز");
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(ChangePassowrdActivity.this).create();
                    alertDialog.setTitle("بريدك الالكتروني خاطئ");
                    alertDialog.setMessage(getResources().getString(R.string.error_change_pass));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
        submit_random.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text must equal the decimal form of random_key; for example, a key of
                // 52731 matches only "52731".
                if(enter_random_result.getText().toString().equalsIgnoreCase(String.valueOf(random_key))){
                    // This hides the email and code views and shows the new-password views, so the
                    // password step appears in place of the code step.
                    submit_random.setVisibility(View.GONE);
                    enter_rnadom_key.setVisibility(View.GONE);
                    enter_random_result.setVisibility(View.GONE);
                    change_pass_textView.setVisibility(View.GONE);
                    change_pass_email.setVisibility(View.GONE);
                    reset_pass_btn.setVisibility(View.GONE);
                    new_pass.setVisibility(View.VISIBLE);
                    new_pass_confirm.setVisibility(View.VISIBLE);
                    enter_new_pass_e_t.setVisibility(View.VISIBLE);
                    enter_new_pass_confirm_e_t.setVisibility(View.VISIBLE);
                    change_password_btn.setVisibility(View.VISIBLE);
                }
                else{
                    AlertDialog alertDialog = new AlertDialog.Builder(ChangePassowrdActivity.this).create();
                    alertDialog.setTitle("رمز تأكيد خاطئ");
                    alertDialog.setMessage(getResources().getString(R.string.error_change_pass_random));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }

            }
        });
        // One validator is bound to this activity. Each validate() call reports back through
        // onValidationSucceeded or onValidationFailed.
        final Validator validator = new Validator(this);
        validator.setValidationListener(this);
        change_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });
    }

    /**
     * Fills res through CheckEmail and blocks on get() until the task finishes. An exception shows
     * a toast and leaves res as it is. An empty reply or the text "false" (any case) returns
     * false, and any other text returns true.
     */
    private boolean check_user(String email) {
        StringBuilder res = new StringBuilder();
        try {
            new CheckEmail(res).execute(email).get();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (res.length() == 0 || res.toString().equalsIgnoreCase("false")) {
            return false;
        } else
            return true;
    }

    /**
     * Sends the email and new password through ChangePassword and waits for the reply. It tries to
     * parse the reply as JSON and saves id, name, phone, role and the "logged" flag to LoginPrefs.
     * A reply of "null" returns 0. If parsing fails on any other reply, jsonObject stays empty and
     * the final getString("id") throws JSONException to the caller.
     */
    private int change_password(String email, String password) throws JSONException {
        int id = 0;
        StringBuilder res = new StringBuilder();
        JSONObject jsonObject = new JSONObject();
        try {
            new ChangePassword(res).execute(email, password).get();
            //save session
            SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            try {
                jsonObject = new JSONObject(res.toString());
                editor.putString("logged", "logged");
                editor.putString("id", jsonObject.getString("id"));
                editor.putString("name", jsonObject.getString("name"));
                editor.putString("phone", jsonObject.getString("phoneNumber"));
                editor.putString("role", jsonObject.getString("role"));
                // This commit happens only if every field read succeeds; a missing key throws
                // before it, and nothing staged is written.
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (res.toString().equalsIgnoreCase("null")) {
            return id;
        } else
            return Integer.parseInt(jsonObject.getString("id"));
    }

    @Override
    public void onValidationSucceeded() {
        int user_id =0 ;
        try {
            // A JSONException from change_password is caught here and leaves user_id at 0, which
            // leads to the error dialog.
            user_id = change_password(key_email, enter_new_pass_e_t.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a positive id counts as success, so the 0 returned for a "null" reply or a failure
        // shows the error dialog.
        if (user_id > 0 ) {

            Toast.makeText(getApplicationContext(), "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
            //save session
            SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("logged", "logged");
            // Also stores the numeric id under "user_id", alongside the string "id" saved inside
            // change_password.
            editor.putInt("user_id",user_id);
            editor.commit();

            Intent intent = new Intent(getApplicationContext(), MainActivity2.class);
            startActivity(intent);
            // Finishing removes the reset screen from the back stack once MainActivity2 is
            // started.
            finish();
        }
        else {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("خطأ ما قد حصل !");
            alertDialog.setMessage("عذراً ، يبدو ان هناك خطأ ما قد حدث قبل. إتمام العملية ، يرجى المحاولة مجدداً");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        }




    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        // Marks each failing EditText with its collated message, which joins the messages of every
        // rule that field failed.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getApplicationContext());

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);

            }
        }
    }
}
