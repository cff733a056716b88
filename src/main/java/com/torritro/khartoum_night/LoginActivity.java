/*
 * Runs the login screen. When LoginPrefs has "remember" set to "true" and a non-empty stored
 * email, the email and stored password are filled in. Saripaar checks that both fields are
 * non-empty. On success the "remember" choice is saved, the password is stored or removed to match
 * the checkbox, and the login task is started if a network is available; otherwise an offline
 * dialog is shown. The forgot-password link opens ChangePassowrdActivity with the typed email.
 */
package com.torritro.khartoum_night;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.torritro.khartoum_night.web_services.login;

import java.util.List;

public class LoginActivity extends AppCompatActivity implements Validator.ValidationListener {
    @NotEmpty(messageResId = R.string.please_enter_email, sequence = 1)
    EditText email;
    @NotEmpty(messageResId = R.string.please_enter_password, sequence = 1)
    EditText password;
    Button btn_login;
    TextView forget_password;
    ProgressDialog asyncDialog;
    CheckBox remember_me;
    boolean remember = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        btn_login = findViewById(R.id.submit_login);
        forget_password = findViewById(R.id.forget_password);
        remember_me = findViewById(R.id.remember_btn);
        SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // Missing keys default to "", so the fields are prefilled only when both conditions hold.
        if(settings.getString("remember","").equals("true") && !settings.getString("email","").equals("")){
            email.setText(settings.getString("email", ""));
            password.setText(settings.getString("password", ""));
        }
        // The custom font is loaded from the assets folder and applied to the inputs, button and
        // checkbox.
        Typeface mytypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/JF_Flat.ttf");
        password.setTypeface(mytypeface);
        email.setTypeface(mytypeface);
        btn_login.setTypeface(mytypeface);
        remember_me.setTypeface(mytypeface);
        asyncDialog = new ProgressDialog(this);
        // The validator checks the @NotEmpty fields above, and its result arrives in
        // onValidationSucceeded or onValidationFailed.
        final Validator validator = new Validator(this);
        validator.setValidationListener(this);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });
        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ChangePassowrdActivity.class);
                i.putExtra("email", email.getText().toString());
                startActivity(i);
                // Finishing here means returning from the reset screen does not go back to this
                // login screen.
                finish();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        StringBuilder res = new StringBuilder();
        String em = email.getText().toString();
        String pass = password.getText().toString();

        // These two branches are complementary, so each login writes "remember" as "true" or
        // "false", the same text the prefill check in onCreate compares against.
        if(remember_me.isChecked()){

            SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("remember", "true");
            editor.putString("password", password.getText().toString());
            editor.commit();
        }
        if(!remember_me.isChecked()){

            SharedPreferences settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("remember", "false");
            editor.remove("password");
            editor.commit();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network. A network that is
        // still connecting also counts as connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
        if (isConnected) {
            //internet connected
            new login(this, res).execute(em,pass);
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();

            alertDialog.setTitle(getString(R.string.mobile_offlin));
            alertDialog.setMessage(getResources().getString(R.string.error_network));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getApplicationContext());
            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
        // Errors are set on each failing field first, and then a single toast reports that the
        // input was invalid.
        String validationFailMsg = getString(R.string.invalid_input_fields);
        Toast.makeText(getApplicationContext(), validationFailMsg, Toast.LENGTH_LONG).show();
    }

}
