/*
 * Shows the user's favourite videos in favgrid, with favlay as the panel shown when there are
 * none. On view creation it copies the items of Global.lancat whose favourites contain "1" into
 * Global.fav and binds them through Customadapter1. refreshlist rebinds the grid from any list.
 * alldata reloads the whole catalogue from getalldata.php, rebuilds Global.lancat and the
 * per-language lists, then fills the static items list with the exact "1" favourites. The grid and
 * panel are static so refreshlist can reach them without an instance; they point at the views of
 * the last created Favourites view.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.Nointernet;
import com.quatenex.flimifyimg.flimfiimgmem.Adapter.Customadapter1;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favourites extends Fragment
{
    /**
     * Favourites picked out by alldata's reply, cleared and refilled on each successful load.
     */
    public static List<actcatdata> items = new ArrayList<>();
    /**
     * Set in onViewCreated; refreshlist and the task's result handling assume this has already
     * run, since the field is null before then.
     */
    public static GridView favgrid;
    public static LinearLayout favlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favourites, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // actdataadapter checks this value to choose the row layout and to drop items when they
        // are unfavourited.
        Global.screen="favourite";
        favgrid=(GridView)getActivity().findViewById(R.id.favgrid);
        favlay=(LinearLayout)getActivity().findViewById(R.id.favlay);

        // With an empty catalogue nothing is changed, and the grid and panel keep their visibility
        // from the layout.
        if (Global.lancat.size()>0)
        {
            // Clearing first keeps a second view creation from adding the same items twice.
            Global.fav.clear();
            for (int j=0;j<Global.lancat.size();j++)
            {
                // contains is a substring test, so a value such as "10" also counts here, while
                // the loop in onPostExecute needs an exact "1".
                if (Global.lancat.get(j).favourites.contains("1"))
                {
                    Global.fav.add(Global.lancat.get(j));
                }
            }
            if (Global.fav.size()==0)
            {
                favgrid.setVisibility(View.GONE);
                favlay.setVisibility(View.VISIBLE);
            }
            else
            {
                favgrid.setVisibility(View.VISIBLE);
                favlay.setVisibility(View.GONE);
                Customadapter1 adapter = new Customadapter1(getActivity(), Global.fav);
                favgrid.setAdapter(adapter);
            }
        }
    }

    /**
     * Builds a fresh adapter each time and sets visibility from the size: after the last favourite
     * is removed the size is 0, so the grid is hidden and favlay shown.
     */
    public static void refreshlist(Context context,List<actcatdata> items) {

        Customadapter1 adapter = new Customadapter1(context, items);
        favgrid.setAdapter(adapter);
        if (items.size()==0)
        {
            favgrid.setVisibility(View.GONE);
            favlay.setVisibility(View.VISIBLE);
        }
        else
        {
            favgrid.setVisibility(View.VISIBLE);
            favlay.setVisibility(View.GONE);
        }
    }


    /**
     * Encodes the user id into the query string and starts the load; the task's onPostExecute does
     * all the list and view updates.
     */
    public void alldata() {

        AsyncTaskRunner runner = new AsyncTaskRunner();
        try {
            runner.execute(Global.Server+"getalldata.php?userid="+ URLEncoder.encode(Global.userid, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String>
    {
        /**
         * Built with getActivity() when the task is created, so the fragment must be attached at
         * that point.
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
                // Any exception leaves result null, which onPostExecute treats as no connection.
                result = responseReader.getResponseFromUrl(params[0]);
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
            // Dismissed before any branch, so every reply closes the dialog.
            dialog.dismiss();

            if (result == null)
            {
                Intent in=new Intent(getActivity(),Nointernet.class);
                startActivity(in);
            }
            else
                {
                String trimmed=result.trim();
                trimmed=trimmed.replaceAll(" ", "");

                // The check uses the space-stripped copy, so "[ ]" also counts as empty; in that
                // case the Global lists keep their previous contents.
                if (trimmed.equals("[]"))
                {
                    Toast.makeText(getActivity(), "Array empty", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Global.lancat.clear();
                    JSONArray jsonArray = null;
                    try {
                        // parse the raw response, not the space-stripped copy
                        jsonArray = new JSONArray(result);
                    } catch (JSONException e) {
                        // A reply that is not a list (a server error text) is a failed request.
                        e.printStackTrace();
                        // The user is sent to the no-connection screen and the Global lists stay
                        // cleared.
                        Intent in=new Intent(getActivity(),Nointernet.class);
                        startActivity(in);
                        return;
                    }

                    // All six language lists are emptied so a reload replaces them;
                    // Global.category is not cleared here and only gains new names.
                    Global.lancat.clear();
                    Global.english.clear();
                    Global.hindi.clear();
                    Global.tamil.clear();
                    Global.telegu.clear();
                    Global.malayalam.clear();
                    Global.kanada.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject json_data = null;
                        try {
                            // optString gives "" for a missing key, but getInt throws for a
                            // missing or non-numeric trendingkey, and the catch below then skips
                            // only that item.
                            json_data = jsonArray.getJSONObject(i);

                            String id = json_data.optString("id").toString();
                            String videoname = json_data.optString("videoname").toString();
                            String videocat = json_data.optString("videocategory").toString();
                            String videotag = json_data.optString("videotag").toString();
                            String thumbnail = json_data.optString("thumbnail").toString();
                            String videolink = json_data.optString("videolink").toString();
                            String hdata = json_data.optString("hdata").toString();
                            String userid = json_data.optString("userid").toString();
                            String duration = json_data.optString("duration").toString();
                            String count = json_data.optString("count").toString();
                            String favourites = json_data.optString("favourites").toString();
                            int trendingkey = json_data.getInt("trendingkey");


                            Global.lancat.add(new actcatdata(id,videoname,videocat,videotag,userid,duration,count,favourites,trendingkey));

                            // Category names match exactly and by case; any other value, including
                            // "" or "Kannada", lands in Global.kanada.
                            if (videocat.equals("English")){
                                Global.english.add(new actcatdata(id,videoname,videocat,videotag,userid,duration,count,favourites,trendingkey));
                            }
                            else if (videocat.equals("Hindi")){
                                Global.hindi.add(new actcatdata(id,videoname,videocat,videotag,userid,duration,count,favourites,trendingkey));
                            }
                            else if (videocat.equals("Tamil")){
                                Global.tamil.add(new actcatdata(id,videoname,videocat,videotag,userid,duration,count,favourites,trendingkey));
                            }
                            else if (videocat.equals("Telugu")){
                                Global.telegu.add(new actcatdata(id,videoname,videocat,videotag,userid,duration,count,favourites,trendingkey));
                            }
                            else if (videocat.equals("Malayalam")){
                                Global.malayalam.add(new actcatdata(id,videoname,videocat,videotag,userid,duration,count,favourites,trendingkey));
                            }
                            else {
                                Global.kanada.add(new actcatdata(id,videoname,videocat,videotag,userid,duration,count,favourites,trendingkey));
                            }

                            // Adds each category name once, in first-seen order.
                            if (!Global.category.contains(videocat)){
                                Global.category.add(videocat);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // For Fav

                    items.clear();
                    for ( actcatdata cat : Global.lancat)
                    {
                        if (cat.favourites.equals("1")){
                            items.add(cat);
                        }
                    }
                    // An empty favourites result hides the grid and shows favlay, the same as
                    // refreshlist does.
                    if (items.size()==0)
                    {
                        favgrid.setVisibility(View.GONE);
                        favlay.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        favgrid.setVisibility(View.VISIBLE);
                        favlay.setVisibility(View.GONE);

                        Customadapter1 adapter = new Customadapter1(getActivity(), items);
                        favgrid.setAdapter(adapter);
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
    }
}
