/*
 * Launch screen that checks the server's published version, chooses where to send the user and,
 * for a saved login, loads the video list into shared Global collections before opening
 * Homescreen. onCreate starts crash reporting, reads the installed version into pinfo and runs
 * versiontask, whose background step fetches version.php. Its onPostExecute compares versions and
 * reads saved preferences, then opens Updatescreen, Introscreen or Login, or calls alldata.
 * alldata runs AsyncTaskRunner, which fetches the video records for Global.userid, rebuilds the
 * Global lists from the JSON array and opens Homescreen. A null reply, and most replies that
 * cannot be parsed, open Nointernet and close this screen.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.SaveSharedPreference;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends AppCompatActivity {
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    /**
     * Stays null if the package lookup fails. versiontask later compares its versionName with the
     * server's value.
     */
    PackageInfo pinfo = null;
    String Version = "";
    int PERMISSION_ALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before anything else so that failures in the checks below are
        // reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splashscreen);
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Routing waits for the version reply, so nothing leaves this screen until that task
        // finishes.
        versiontask();
    }
    public void alldata() {
        AsyncTaskRunner runner = new AsyncTaskRunner();
        try {
            // The user id is URL encoded so reserved characters stay part of the value.
            // versiontask sets Global.userid from preferences just before calling this.
            runner.execute(Global.Server + "getalldata.php?userid="+
                    URLEncoder.encode(Global.userid, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        String result;
        /**
         * A blocking dialog shown while the data loads. It cannot be cancelled, so the user waits
         * for the reply.
         */
        SpotsDialog dialog=new SpotsDialog(Splashscreen.this,R.style.Custom);
        private String resp;

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                // Any exception leaves result null, and onPostExecute turns that into the
                // Nointernet screen.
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


            if(s==null){
                Intent intent=new Intent(Splashscreen.this,Nointernet.class);
                startActivity(intent);
                finish();
            }
            else {
                String yt=s.trim();
                String s1=yt.replaceAll(" ","");
                // The lists are emptied before they are filled so a repeated load does not
                // duplicate entries. Global.category is not cleared here, and the contains check
                // further down keeps it free of repeats.
                Global.lancat.clear();
                Global.tlancat.clear();

                Global.english.clear();
                Global.hindi.clear();
                Global.tamil.clear();
                Global.telegu.clear();
                Global.malayalam.clear();
                Global.kanada.clear();
                // A reply of [] means the user has no records, so Homescreen opens with every list
                // empty.
                if(s1.equals("[]")){
                    Intent intent=new Intent(Splashscreen.this,Homescreen.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Global.lancat.clear();
                    JSONArray obj = null;
                    try {
                        // Parses result, which holds the same text as s because doInBackground
                        // returned that field.
                        obj = new JSONArray(result);
                    } catch (JSONException e) {
                        // A reply that is not a list (a server error text) is a failed request.
                        e.printStackTrace();
                        Intent intent=new Intent(Splashscreen.this,Nointernet.class);
                        startActivity(intent);
                        finish();
                        return;
                    }


                    // Each element is handled in its own try block, so a bad element is skipped
                    // and the rest still load.
                    for (int i = 0; i < obj.length(); i++) {
                        try {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            String id = jsonObject.optString("id").toString();
                            String videoname = jsonObject.optString("videoname").toString();
                            String videocategory = jsonObject.optString("videocategory").toString();
                            String videotag = jsonObject.optString("videotag").toString();
                            String userid = jsonObject.optString("userid").toString();
                            String duration = jsonObject.optString("duration").toString();
                            String count = jsonObject.optString("count").toString();
                            String favourites = jsonObject.optString("favourites").toString();
                            // getInt throws if trendingkey is missing or not a number. It runs
                            // before any add, so such an element ends up in no list at all. The
                            // other fields use optString, which gives an empty string when the key
                            // is absent.
                            int trendingkey = jsonObject.getInt("trendingkey");


                                // Every parsed element goes into lancat, and tlancat also gets the
                                // ones whose count text is not exactly 0.
                                Global.lancat.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            if(!count.equals("0")){
                                Global.tlancat.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));

                            }
                            // Categories are matched exactly and case-sensitively, and any other
                            // value, empty ones included, falls into kanada. For example, an
                            // element with category Tamil and count 3 lands in lancat, tlancat and
                            // tamil.
                            if(videocategory.equals("English")){
                                Global.english.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }
                            else if(videocategory.equals("Hindi")){
                                Global.hindi.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }
                            else if(videocategory.equals("Tamil")){
                                Global.tamil.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }
                            else if(videocategory.equals("Telugu")){
                                Global.telegu.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }
                            else if(videocategory.equals("Malayalam")){
                                Global.malayalam.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }
                            else {
                                Global.kanada.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }

                            // Keeps one entry per distinct category, in the order first seen.
                            if(!Global.category.contains(videocategory)){
                                Global.category.add(videocategory);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent=new Intent(Splashscreen.this,Homescreen.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Returns true below Android M, where runtime permission checks do not apply, and also when
     * context or permissions is null. Otherwise it returns false at the first permission that is
     * not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    public void versiontask() {
        class VersionTask extends AsyncTask<Void, Void, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null reply, an empty reply or the literal text null sends the user to
                // Nointernet.
                if (s != null && !s.equals("") && !s.equals(null) && !s.equals("null")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optString gives an empty string for a missing key. A reply without a
                        // version therefore never matches, and a reply without a type is not
                        // treated as forced.
                        String version = jsonObject.optString("version").toString();
                        String type = jsonObject.optString("type").toString();
                        // This is plain string equality. Server 1.2 against installed 1.2 passes,
                        // while any difference, such as 1.10 against 1.1, goes to the type check
                        // below.
                        if (version.equals(pinfo.versionName)) {
                            // Stored email and password both empty means there is no saved login.
                            // In that case an empty stored intro value opens Introscreen, and
                            // anything else opens Login.
                            if(SaveSharedPreference.getDatas(Splashscreen.this).email.length()==0 && SaveSharedPreference.getDatas(Splashscreen.this).password.length()==0){
                                if(SaveSharedPreference.getDatas(Splashscreen.this).intro.equals("")){
                                    Intent intent=new Intent(Splashscreen.this,Introscreen.class);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Intent intent=new Intent(Splashscreen.this,Login.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            else {
                                // Copies the saved login into Global before alldata runs, because
                                // alldata builds its request from Global.userid.
                                Global.userid=SaveSharedPreference.getDatas(Splashscreen.this).id;
                                Global.email=SaveSharedPreference.getDatas(Splashscreen.this).email;
                                Global.password=SaveSharedPreference.getDatas(Splashscreen.this).password;
                                alldata();
                            }
                        } else {
                            // Only the type forced blocks the app with Updatescreen. Any other
                            // type follows the same routing as a matching version.
                            if (type.equals("forced")) {
                                Intent i = new Intent(Splashscreen.this, Updatescreen.class);
                                startActivity(i);
                                finish();
                            } else {
                                if(SaveSharedPreference.getDatas(Splashscreen.this).email.length()==0 && SaveSharedPreference.getDatas(Splashscreen.this).password.length()==0){
                                    if(SaveSharedPreference.getDatas(Splashscreen.this).intro.equals("")){
                                        Intent intent=new Intent(Splashscreen.this,Introscreen.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else {
                                        Intent intent=new Intent(Splashscreen.this,Login.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                                else {
                                    Global.userid=SaveSharedPreference.getDatas(Splashscreen.this).id;
                                    Global.email=SaveSharedPreference.getDatas(Splashscreen.this).email;
                                    Global.password=SaveSharedPreference.getDatas(Splashscreen.this).password;
                                    alldata();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object is handled the same way as a failed
                        // request.
                        e.printStackTrace();
                        Intent intent=new Intent(Splashscreen.this,Nointernet.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent=new Intent(Splashscreen.this,Nointernet.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            protected String doInBackground(Void... v) {
                // Any exception leaves s null, and onPostExecute sends null to Nointernet.
                getResponse r = new getResponse();
                String s = null;
                try {
                    s = r.getResponseFromUrl(Global.Server + "version.php");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return s;

            }
        }
        // Started from onCreate on the main thread, so onPostExecute also runs there and can start
        // activities.
        VersionTask task = new VersionTask();
        task.execute();
    }
}
