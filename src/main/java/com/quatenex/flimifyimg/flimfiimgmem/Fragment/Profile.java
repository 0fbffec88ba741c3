/*
 * Lets a user change their email and password on the server. When Global.password holds "gmail" or
 * "facebook", the three input boxes are disabled and a save tap only shows a message. Otherwise a
 * save tap sends the user id, email and password to updatepro.php once the two password boxes
 * match. The reply "0" counts as success, and a null reply opens Nointernet and finishes the host
 * activity.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.Nointernet;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class Profile extends Fragment
{
    /**
     * Found through the host activity once the view exists, so they are valid only from
     * onViewCreated on.
     */
    EditText email, pass, conpass;
    Button save;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Global.screen = "profile";


        email = (EditText) getActivity().findViewById(R.id.email);
        pass = (EditText) getActivity().findViewById(R.id.pass);
        conpass = (EditText) getActivity().findViewById(R.id.conpass);
        save = (Button) getActivity().findViewById(R.id.save);

        email.setText(Global.email);

        // Global.password must be non-null here; either social marker disables all three boxes,
        // and any other value leaves them editable.
        if (Global.password.equals("gmail")){
            email.setEnabled(false);
            pass.setEnabled(false);
            conpass.setEnabled(false);
        }
        else if (Global.password.equals("facebook")){
            email.setEnabled(false);
            pass.setEnabled(false);
            conpass.setEnabled(false);
        }


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The marker is checked again on tap because the save button itself stays enabled.
                if (Global.password.equals("gmail")){
                    Toast.makeText(getActivity(), "Cant edit your profile!!\nYou have Logged In by Social Web", Toast.LENGTH_SHORT).show();

                }
                else if (Global.password.equals("facebook")){
                    Toast.makeText(getActivity(), "Cant edit your profile!!\nYou have Logged In by Social Web", Toast.LENGTH_SHORT).show();

                }
                else {
                    // A plain string comparison: two empty boxes count as matching, and an empty
                    // password is then sent.
                    if (pass.getText().toString().equals(conpass.getText().toString())) {

                        AsyncTaskRunner runner = new AsyncTaskRunner();
                        try {
                            runner.execute(Global.Server + "updatepro.php?id=" + URLEncoder.encode(Global.userid, "UTF-8") +
                                    "&email=" + URLEncoder.encode(email.getText().toString(), "UTF-8") +
                                    "&password=" + URLEncoder.encode(pass.getText().toString(), "UTF-8") +
                                    "&password=" + URLEncoder.encode(pass.getText().toString(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Password wrong", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }


    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        /**
         * Built with getActivity() when the task is created, which happens only inside the save
         * tap while the fragment is attached.
         */
        SpotsDialog dialog = new SpotsDialog(getActivity(),R.style.Custom);
        private String resp;
        String result;
        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                publishProgress("Please Wait...");
                getResponse responseReader = new getResponse();
                // Any exception leaves result null, which onPostExecute handles as no connection.
                result = responseReader.getResponseFromUrl(params[0]);
                //Setting the object to the value that we got if we made it here.
            }
            catch (IOException e1) {
                e1.printStackTrace();
            }
            catch (URISyntaxException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Left before the reply came (the screen was closed or rebuilt): nothing to show it on.
            if (getActivity() == null) return;
            dialog.dismiss();

            if (result == null){

                Intent in=new Intent(getActivity(),Nointernet.class);
                startActivity(in);
                // The host activity is closed as well as Nointernet being opened.
                getActivity().finish();
            }else {

                // Trimming and removing spaces lets a reply like " 0\n" match "0"; any other text
                // counts as not updated.
                result = result.trim();
                result=result.replaceAll(" ", "");

                if (result.equals("0")){
                    Toast.makeText(getActivity(), "Update Successfully", Toast.LENGTH_SHORT).show();

                }
                else {
                    Toast.makeText(getActivity(), "Not updated", Toast.LENGTH_SHORT).show();

                }
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
    }
}
