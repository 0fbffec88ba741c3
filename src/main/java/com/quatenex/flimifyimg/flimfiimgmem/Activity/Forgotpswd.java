/*
 * Sends a password-reset request for a typed email address and reacts to the server's one-word
 * reply. The button's click handler checks that the field is not empty, URL-encodes the text into
 * a forgotpswd.php request on Global.Server, and runs a new AsyncTaskRunner. That task shows a
 * spinner the user cannot cancel and fetches the reply on a worker thread through getResponse.
 * Back on the UI thread, it opens Nointernet on a null reply and opens Login on "Success"; any
 * other reply shows an error toast and clears the field.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class Forgotpswd extends AppCompatActivity {
    public Button forgotpswd;
    public EditText emailadd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpswd);
        forgotpswd = (Button) findViewById(R.id.forgotpswd);
        emailadd = (EditText) findViewById(R.id.emailadd);
        forgotpswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected; text made only of spaces passes and is
                // sent encoded.
                if (!emailadd.getText().toString().equals("")) {

                    // A new task is created on each tap because an AsyncTask instance can execute
                    // only once.
                    AsyncTaskRunner runner = new AsyncTaskRunner();
                    try {
                        runner.execute(Global.Server+"forgotpswd.php?email=" + URLEncoder.encode(emailadd.getText().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(Forgotpswd.this, "Enter Email address", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    private class AsyncTaskRunner extends AsyncTask<String,String,String> {

        String result;
        private String resp;
        SpotsDialog dialog = new SpotsDialog(Forgotpswd.this, R.style.Custom);


        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception leaves result null, and onPostExecute sends that null to Nointernet.
            try {
                publishProgress("Please Wait...");
                getResponse r=new getResponse();
                result =r.getResponseFromUrl(params[0]);


            }catch (IOException e){
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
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

                Intent  i2=new Intent(Forgotpswd.this,Nointernet.class);
                startActivity(i2);
                finish();
            }
            else {
                String yt = s.trim();
                String s1 = yt.replaceAll(" ", "");
                // After trimming and removing spaces, the reply must equal "Success" exactly: "
                // Success" followed by a newline matches, but "success" or an empty reply takes
                // this error branch.
                if (!s1.toString().trim().equals("Success")) {
                    Toast.makeText(Forgotpswd.this, "Invalid User!!Register!!", Toast.LENGTH_SHORT).show();
                    emailadd.setText("");
                }
                else{
                    Toast.makeText(Forgotpswd.this, "Your Password has been sent successfully to Email", Toast.LENGTH_SHORT).show();
                    // Calling finish after starting Login removes this screen, so Back does not
                    // return to the reset form.
                    Intent i2=new Intent(Forgotpswd.this,Login.class);
                    startActivity(i2);
                    finish();
                }
            }
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }
    }
}
