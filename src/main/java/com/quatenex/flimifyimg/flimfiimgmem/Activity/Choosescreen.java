/*
 * Loads the user's video list from the server when the video panel is tapped, then sorts it into
 * shared static lists before moving on to the home screen. A tap on videomem calls alldata, which
 * builds a request URL from Global.Server and the URL-encoded Global.userid and hands it to an
 * AsyncTaskRunner. That task shows a spinner the user cannot cancel, fetches the reply on a worker
 * thread through getResponse, and then parses it as a JSON array on the UI thread. Each entry is
 * stored in Global.lancat and in one per-language list, and its category name is added to
 * Global.category. A null reply, or one that is not a JSON array, opens Nointernet; an empty array
 * or a parsed list opens Homescreen, and this activity finishes in each of these cases.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Choosescreen extends AppCompatActivity {
    LinearLayout videomem,filmfyyourself;
    actcatdata datas,datas1;
    int count1=0,count2=0,count3=0,count4=0,count5=0,count6=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosescreen);
        videomem=(LinearLayout)findViewById(R.id.videomem);
        filmfyyourself=(LinearLayout)findViewById(R.id.filmfyyourself);
        videomem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View ved) {
                alldata();
                }
        });
        filmfyyourself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Choosescreen.this, "Will be Released Soon", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Each call creates a new task because an AsyncTask instance can run only once. If building
     * the URL throws, the error is only printed, no request is made and the screen stays as it is.
     */
    public void alldata() {
        AsyncTaskRunner runner = new AsyncTaskRunner();
        try {
            runner.execute(Global.Server+"getalldata.php?userid=" + URLEncoder.encode(Global.userid,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread between them, so the spinner covers the whole wait.
     */
    private class AsyncTaskRunner extends AsyncTask<String,String,String> {

        String result;
        private String resp;
        SpotsDialog dialog = new SpotsDialog(Choosescreen.this, R.style.Custom);


        @Override
        protected void onPreExecute() {
            // The spinner cannot be cancelled, so the user cannot dismiss it and act on the screen
            // before the reply is handled; only onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Every exception is caught and printed, which leaves result unset, and onPostExecute
            // treats that null as no connection.
            try {
                // The message goes to onProgressUpdate, which only calls super, so it is never
                // displayed.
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

                Intent  i2=new Intent(Choosescreen.this,Nointernet.class);
                startActivity(i2);
                finish();
            }
            else {
                String yt = s.trim();
                // Spaces are stripped only for the empty check: a reply of "[ ]" followed by a
                // newline trims to "[ ]" and then becomes "[]". The parsing below still uses the
                // raw text.
                String s1 = yt.replaceAll(" ", "");
                // The category lists are emptied before either branch runs, so a repeated load
                // replaces the earlier data instead of adding to it. Global.category is not
                // cleared here.
                Global.lancat.clear();
                Global.english.clear();
                Global.hindi.clear();
                Global.tamil.clear();
                Global.telegu.clear();
                Global.malayalam.clear();
                Global.kanada.clear();

                if (s1.equals("[]")) {
                    Toast.makeText(Choosescreen.this, "Array empty", Toast.LENGTH_SHORT).show();
                    Intent i2 = new Intent(Choosescreen.this, Homescreen.class);
                    startActivity(i2);
                    finish();

                }
                else{
                    Global.lancat.clear();
                    JSONArray obj = null;
                    try {
                        // result holds the same string as s, because doInBackground returns it.
                        obj = new JSONArray(result);

                    } catch (JSONException e) {
                        // A reply that is not a list (a server error text) is a failed request.
                        e.printStackTrace();
                        Intent i2 = new Intent(Choosescreen.this, Nointernet.class);
                        startActivity(i2);
                        finish();
                        return;
                    }

                    for (int i = 0; i < obj.length(); i++) {
                        try {
                            JSONObject jsonObject = obj.getJSONObject(i);
                            // optString gives an empty string for a missing key, so an absent text
                            // field does not stop the entry from being added.
                            String id=jsonObject.optString("id").toString();
                            String videoname=jsonObject.optString("videoname").toString();
                            String videocategory=jsonObject.optString("videocategory").toString();
                            String videotag=jsonObject.optString("videotag").toString();
                            String userid=jsonObject.optString("userid").toString();
                            String duration=jsonObject.optString("duration").toString();
                            String count=jsonObject.optString("count").toString();
                            String favourites=jsonObject.optString("favourites").toString();
                            // getInt throws if trendingkey is missing or not a number; the catch
                            // below then skips the whole entry, so it lands in none of the lists.
                            int trendingkey=jsonObject.getInt("trendingkey");
                            // Each entry is built twice: one object for the full list and a
                            // separate one for its language list.
                            Global.lancat.add(new actcatdata(id,videoname,videocategory,videotag,userid,duration,count,favourites,trendingkey));
                            if(videocategory.equals("English")){
                                Global.english.add(new actcatdata(id,videoname,videocategory,videotag,userid,duration,count,favourites,trendingkey));
                            }else if(videocategory.equals("Hindi")){
                                Global.hindi.add(new actcatdata(id,videoname,videocategory,videotag,userid,duration,count,favourites,trendingkey));
                            }else if(videocategory.equals("Tamil")){
                                Global.tamil.add(new actcatdata(id,videoname,videocategory,videotag,userid,duration,count,favourites,trendingkey));
                            } else if(videocategory.equals("Telugu")){
                                Global.telegu.add(new actcatdata(id,videoname,videocategory,videotag,userid,duration,count,favourites,trendingkey));
                            } else if(videocategory.equals("Malayalam")){
                                Global.malayalam.add(new actcatdata(id,videoname,videocategory,videotag,userid,duration,count,favourites,trendingkey));
                            } else{
                                Global.kanada.add(new actcatdata(id,videoname,videocategory,videotag,userid,duration,count,favourites,trendingkey));
                            }
                            // The contains check keeps each category name only once, even across
                            // repeated loads, since this class never clears the list.
                            if(!Global.category.contains(videocategory))
                            {
                                Global.category.add(videocategory);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // This runs after the loop whether or not individual entries failed, so
                    // Homescreen may receive partial lists.
                    Intent i2=new Intent(Choosescreen.this,Homescreen.class);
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
