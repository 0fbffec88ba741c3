/*
 * Collects an email and a password entered twice, checks them locally, sends them to the server's
 * signup endpoint and opens Login on any reply. The create handler validates in a fixed order
 * (email format, length, terms checkbox, matching passwords) and shows a toast for the first rule
 * that fails. Input that passes starts AsyncTaskRunner, which shows a blocking dialog and fetches
 * the reply off the main thread. Its onPostExecute then chooses between Nointernet, an
 * already-exists message and a success message. termsvar tracks whether the terms panel is
 * showing, and onBackPressed reads it so that Back closes the panel before leaving the screen.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Signup extends AppCompatActivity {
    Button already,oklay;
    EditText conpass,pass,emailadd;
    Button create;
    TextView terms;
    /**
     * checkboxbool mirrors the terms box and is the value the create check reads. termsvar is true
     * while the terms panel is visible.
     */
    Boolean checkboxbool=false,termsvar=false;
    CheckBox checkbox;

    LinearLayout termsandcond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        already=(Button)findViewById(R.id.already);
        conpass=(EditText) findViewById(R.id.conpass);
        pass=(EditText) findViewById(R.id.pass);
        emailadd=(EditText) findViewById(R.id.emailadd);
        create=(Button) findViewById(R.id.create);
        terms=(TextView)findViewById(R.id.terms);
        termsandcond=(LinearLayout)findViewById(R.id.termsandcond);
        oklay=(Button)findViewById(R.id.oklay);
        checkbox=(CheckBox)findViewById(R.id.checkbox);
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself by the time this runs, and the handler then
                // sets it from the flag so box and flag stay equal. From unchecked, one tap leaves
                // both true and the next leaves both false.
                if(checkboxbool.equals(false)){
                    checkbox.setChecked(true);
                    checkboxbool=true;
                }
                else{
                    checkbox.setChecked(false);
                    checkboxbool=false;
                }
            }
        });

        already.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Signup.this,Login.class);
                startActivity(intent);
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String emailid=emailadd.getText().toString().trim();
                String password=pass.getText().toString().trim();
                String conformpass=conpass.getText().toString().trim();

                // This is the length after trimming, so leading or trailing spaces do not count
                // toward the minimum checked below.
                int passwordsize=password.length();

                if(isValidEmail(emailid)) {
                    // More than 5 means at least 6 characters, so a 5 character password such as
                    // abcde gets the minimum-length toast.
                    if (passwordsize > 5) {
                        if (checkboxbool.equals(true)) {
                            if (password.equals(conformpass)) {
                                AsyncTaskRunner runner = new AsyncTaskRunner();
                                try {
                                    // The URL is built from the raw field text, not from the
                                    // trimmed values checked above. URLEncoder turns characters
                                    // such as @ and + into percent escapes so they arrive as part
                                    // of the query values.
                                    runner.execute(Global.Server+"signup.php?email="+ URLEncoder.encode(emailadd.getText().toString(), "UTF-8")+"&password="+ URLEncoder.encode(pass.getText().toString(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(Signup.this, "Password mismatch", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Signup.this, "Enable Terms and Condition", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Signup.this, "Password must contain Minimum 6 Characters", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(Signup.this, "Enter Valid Email ID", Toast.LENGTH_SHORT).show();

                }
            }
        });
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                termsvar=true;
                termsandcond.setVisibility(View.VISIBLE);
            }
        });
        oklay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsvar=false;
                termsandcond.setVisibility(View.GONE);
            }
        });
    }
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        String result;
        /**
         * The dialog is created along with the task, on the main thread where the click handler
         * builds it, so it exists before onPreExecute shows it.
         */
        SpotsDialog dialog=new SpotsDialog(Signup.this,R.style.Custom);
        private String resp;

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user cannot dismiss it and send a second
            // request while this one runs.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                // Any exception leaves result null, and onPostExecute treats null as no
                // connection.
                result = r.getResponseFromUrl(params[0]);
            } catch (IOException e) {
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

            // A null reply opens Nointernet and closes this screen. The other outcomes open Login
            // but leave this screen on the back stack.
            if(s==null){
                Intent intent=new Intent(Signup.this,Nointernet.class);
                startActivity(intent);
                finish();
            }
            else {
                // After trimming and removing spaces, only the exact reply 0 counts as a new
                // account. Any other text, such as 1 or an error message, is reported as an
                // existing user and the fields are cleared.
                if (!s.trim().replaceAll(" ","").equals("0")){
                    Toast.makeText(Signup.this, "User Already Exist", Toast.LENGTH_SHORT).show();
                    emailadd.setText("");
                    pass.setText("");
                    conpass.setText("");
                    Intent intent=new Intent(Signup.this,Login.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(Signup.this, "Registered successfully", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(Signup.this,Login.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes the terms panel if it is open. Only a later press leaves the screen,
        // and that press also opens Login.
        if(termsvar){
            termsvar=false;
            termsandcond.setVisibility(View.GONE);
        }
        else
        {
            super.onBackPressed();
            Intent intent=new Intent(Signup.this,Login.class);
            startActivity(intent);
        }
    }
    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_a-z0-9-\\+]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9]+)*(\\.[a-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
