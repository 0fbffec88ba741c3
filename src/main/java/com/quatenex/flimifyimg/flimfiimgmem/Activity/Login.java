/*
 * Checks that both fields are filled, then sends them URL-encoded as query parameters to the
 * server's login script on a background task, with a spinner that cannot be cancelled. The reply
 * picks the next screen: no reply opens Nointernet, "0" shows an error and clears the password,
 * and any other value is taken as the user id. That id is stored with the email in Global and in
 * the saved preferences before Choosescreen opens. The sign-up and forgot-password links only open
 * their screens.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.SaveSharedPreference;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Screen that logs in with email and password and keeps the session.
 */
public class Login extends AppCompatActivity {
    Button login;
    EditText email,pass;
    TextView signup,forgot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login=(Button)findViewById(R.id.login);
        email=(EditText)findViewById(R.id.email);
        pass=(EditText)findViewById(R.id.pass);
        signup=(TextView)findViewById(R.id.signup);
        forgot=(TextView)findViewById(R.id.forgot);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty strings are refused; a field of spaces passes and is sent as it is.
                if (!email.getText().toString().equals("") && !pass.getText().toString().equals("")) {
                    AsyncTaskRunner runner = new AsyncTaskRunner();
                    try {
                        // URLEncoder escapes characters such as & and =, so a password like a&b=c
                        // is sent as a%26b%3Dc and stays one parameter value.
                        runner.execute(Global.Server+"login.php?email="+ URLEncoder.encode(email.getText().toString(), "UTF-8")+"&password="+ URLEncoder.encode(pass.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Login.this, "Enter Email and Password", Toast.LENGTH_SHORT).show();
                }
            }
        });
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this,Signup.class));
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this,Forgotpswd.class));
            }
        });
    }
    private class AsyncTaskRunner extends AsyncTask<String,String,String> {

        /**
         * Stays null when the request throws, and onPostExecute reads null as no connection.
         */
        String result;
        SpotsDialog dialog = new SpotsDialog(Login.this, R.style.Custom);

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                result = new getResponse().getResponseFromUrl(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if(s==null){
                Intent i2=new Intent(Login.this,Nointernet.class);
                startActivity(i2);
                // finish takes Login off the stack, so Back from Nointernet does not return to it.
                finish();
            }
            else {
                // The server answers the user's id, or 0 when the email and password don't match.
                String id = s.trim().replaceAll(" ", "");
                if (id.equals("0")) {
                    Toast.makeText(Login.this, "Invalid Email or Password", Toast.LENGTH_SHORT).show();
                    pass.setText("");
                }
                else {
                    Global.userid=id;
                    Global.email=email.getText().toString();
                    Global.password=pass.getText().toString();
                    // An empty string goes where the password would be stored, so the saved
                    // session holds the id and email but not the password.
                    SaveSharedPreference.setDatas(Login.this,"yes",Global.userid,Global.email,"");
                    Intent i2=new Intent(Login.this,Choosescreen.class);
                    startActivity(i2);
                    finish();
                }
            }
        }
    }
}
