/*
 * Shows videos grouped by language in six horizontal grids, using lists held in the shared Global
 * class. When the view is created, it splits Global.lancat into per-language lists by a substring
 * test on the category, sorts each list through ToSort, rebuilds the Global per-language lists in
 * that sorted order and binds each one to a grid through a Customadapter. alldata fetches the
 * current user's data from the server on a background task; the reply replaces Global.lancat and
 * the per-language lists by exact category match, unsorted, and rebinds the grids. Because
 * onPostExecute writes to the grid fields that onViewCreated assigns, alldata must run only after
 * the view has been created.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.VideoView;

import com.quatenex.flimifyimg.flimfiimgmem.Adapter.Customadapter;
import com.quatenex.flimifyimg.flimfiimgmem.Customviews.TwoWayGridView;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.ToSort;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.Others.lancatdata;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {

    int count1 = 0;
    int count2 = 0;
    int count3 = 0;
    int count4 = 0;
    int count5 = 0;
    int count6 = 0;
    /**
     * One grid per language, looked up in onViewCreated and given a fresh adapter after every
     * rebuild of the matching Global list.
     */
    public TwoWayGridView eng;
    public TwoWayGridView hin;
    public TwoWayGridView tam;
    public TwoWayGridView tel;
    public TwoWayGridView mal;
    public TwoWayGridView kan;
    public VideoView playvideo;
    public List<lancatdata> items = new ArrayList<lancatdata>();
    /**
     * Adapters are recreated on each rebuild rather than refreshed, so each field holds the
     * adapter for the latest rebuild.
     */
    Customadapter adapt1;
    Customadapter adapt2;
    Customadapter adapt3;
    Customadapter adapt4;
    Customadapter adapt5;
    Customadapter adapt6;
    public ListView videogrid;
    /**
     * Working lists for sorting, one per language; they are fields, so they survive a view rebuild
     * by the same fragment instance.
     */
    List<ToSort> englishsortList = new ArrayList<>();
    List<ToSort> hindisortList = new ArrayList<>();
    List<ToSort> tamilsortList = new ArrayList<>();
    List<ToSort> telugusortList = new ArrayList<>();
    List<ToSort> malayalamsortList = new ArrayList<>();
    List<ToSort> kanadasortList = new ArrayList<>();
    /**
     * The layout is inflated without attaching it to the container, because the fragment manager
     * attaches the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home,container,false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records in shared Global state that the home screen is the current one.
        Global.screen= "home";

        // Views are looked up through the host activity's view tree, not through the view passed
        // in, so these ids must be reachable from the activity.
        playvideo = (VideoView) getActivity().findViewById(R.id.playvideo);
        eng = (TwoWayGridView) getActivity().findViewById(R.id.eng);
        hin = (TwoWayGridView) getActivity().findViewById(R.id.hin);
        tam = (TwoWayGridView) getActivity().findViewById(R.id.tam);
        tel = (TwoWayGridView) getActivity().findViewById(R.id.tel);
        mal = (TwoWayGridView) getActivity().findViewById(R.id.mal);
        kan = (TwoWayGridView) getActivity().findViewById(R.id.kan);

        String id, videoname, videocategory, videotag, userid, duration, count, favourites;
        int trendingkey;

        // The sort lists are emptied too, for a view made again by this same fragment.
        englishsortList.clear();
        hindisortList.clear();
        tamilsortList.clear();
        telugusortList.clear();
        malayalamsortList.clear();
        kanadasortList.clear();
        // If Global.lancat is empty this block is skipped, but the per-language lists are still
        // cleared after the sort, so every grid ends up bound to an empty list.
        if(Global.lancat.size()>0){
            // Cleared before the split so that entries from an earlier pass are not added twice.
            Global.english.clear();
            Global.hindi.clear();
            Global.tamil.clear();
            Global.telegu.clear();
            Global.malayalam.clear();
            Global.kanada.clear();
            for(int i = 0;i< Global.lancat.size();i++){
                // A substring test, checked in order English, Hindi, Tamil, Telugu, Malayalam,
                // where the first match wins: a category "English,Hindi" lands only in the English
                // lists. Any category that matches none of these, for example "Marathi", falls to
                // the last branch and goes to the kanada lists.
                if(Global.lancat.get(i).videocategory.contains("English")){
                    Global.english.add(Global.lancat.get(i));
                    id = Global.lancat.get(i).id;
                    videoname = Global.lancat.get(i).videoname;
                    videocategory = Global.lancat.get(i).videocategory;
                    videotag = Global.lancat.get(i).videotag;
                    userid = Global.lancat.get(i).userid;
                    duration = Global.lancat.get(i).duration;
                    count = Global.lancat.get(i).count;
                    favourites = Global.lancat.get(i).favourites;
                    trendingkey = Global.lancat.get(i).trendingkey;
                    // Each ToSort copies the entry's fields so the list can be ordered by ToSort's
                    // own comparison.
                    englishsortList.add(new ToSort(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
                }else if(Global.lancat.get(i).videocategory.contains("Hindi")){
                    Global.hindi.add(Global.lancat.get(i));
                    id = Global.lancat.get(i).id;
                    videoname = Global.lancat.get(i).videoname;
                    videocategory = Global.lancat.get(i).videocategory;
                    videotag = Global.lancat.get(i).videotag;
                    userid = Global.lancat.get(i).userid;
                    duration = Global.lancat.get(i).duration;
                    count = Global.lancat.get(i).count;
                    favourites = Global.lancat.get(i).favourites;
                    trendingkey = Global.lancat.get(i).trendingkey;
                    hindisortList.add(new ToSort(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
                }else if(Global.lancat.get(i).videocategory.contains("Tamil")){
                    Global.tamil.add(Global.lancat.get(i));
                    id = Global.lancat.get(i).id;
                    videoname = Global.lancat.get(i).videoname;
                    videocategory = Global.lancat.get(i).videocategory;
                    videotag = Global.lancat.get(i).videotag;
                    userid = Global.lancat.get(i).userid;
                    duration = Global.lancat.get(i).duration;
                    count = Global.lancat.get(i).count;
                    favourites = Global.lancat.get(i).favourites;
                    trendingkey = Global.lancat.get(i).trendingkey;
                    tamilsortList.add(new ToSort(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));

                }else if(Global.lancat.get(i).videocategory.contains("Telugu")){
                    Global.telegu.add(Global.lancat.get(i));
                    id = Global.lancat.get(i).id;
                    videoname = Global.lancat.get(i).videoname;
                    videocategory = Global.lancat.get(i).videocategory;
                    videotag = Global.lancat.get(i).videotag;
                    userid = Global.lancat.get(i).userid;
                    duration = Global.lancat.get(i).duration;
                    count = Global.lancat.get(i).count;
                    favourites = Global.lancat.get(i).favourites;
                    trendingkey = Global.lancat.get(i).trendingkey;
                    telugusortList.add(new ToSort(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));

                }else if(Global.lancat.get(i).videocategory.contains("Malayalam")){
                    Global.malayalam.add(Global.lancat.get(i));
                    id = Global.lancat.get(i).id;
                    videoname = Global.lancat.get(i).videoname;
                    videocategory = Global.lancat.get(i).videocategory;
                    videotag = Global.lancat.get(i).videotag;
                    userid = Global.lancat.get(i).userid;
                    duration = Global.lancat.get(i).duration;
                    count = Global.lancat.get(i).count;
                    favourites = Global.lancat.get(i).favourites;
                    trendingkey = Global.lancat.get(i).trendingkey;
                    malayalamsortList.add(new ToSort(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));

                }else {Global.kanada.add(Global.lancat.get(i));
                    id = Global.lancat.get(i).id;
                    videoname = Global.lancat.get(i).videoname;
                    videocategory = Global.lancat.get(i).videocategory;
                    videotag = Global.lancat.get(i).videotag;
                    userid = Global.lancat.get(i).userid;
                    duration = Global.lancat.get(i).duration;
                    count = Global.lancat.get(i).count;
                    favourites = Global.lancat.get(i).favourites;
                    trendingkey = Global.lancat.get(i).trendingkey;
                    kanadasortList.add(new ToSort(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));

                }
            }

        }
        // Collections.sort uses ToSort's natural ordering and is stable, so entries that compare
        // equal keep the order they had in Global.lancat.
        Collections.sort(englishsortList);
        Collections.sort(hindisortList);
        Collections.sort(tamilsortList);
        Collections.sort(telugusortList);
        Collections.sort(malayalamsortList);
        Collections.sort(kanadasortList);
        // The Global lists were filled in unsorted order during the split, so they are emptied
        // here and rebuilt from the sorted lists below.
        Global.english.clear();
        Global.hindi.clear();
        Global.tamil.clear();
        Global.telegu.clear();
        Global.malayalam.clear();
        Global.telegu.clear();
        Global.kanada.clear();

        int i;
        // Copies each sorted entry back as an actcatdata, so each Global list ends up holding the
        // same entries as its sort list in the same order.
        for (i=0;i<englishsortList.size();i++){
            id = englishsortList.get(i).id.toString();
            videoname = englishsortList.get(i).videoname.toString();
            videocategory = englishsortList.get(i).videocategory.toString();
            videotag = englishsortList.get(i).videotag.toString();
            userid = englishsortList.get(i).userid.toString();
            duration = englishsortList.get(i).duration.toString();
            count = englishsortList.get(i).count.toString();
            favourites = englishsortList.get(i).favourites.toString();
            trendingkey = englishsortList.get(i).trendingkey;
            Global.english.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
        }

        // Same copy-back for the Hindi list; the four loops below repeat it for the remaining
        // languages.
        for (i=0;i<hindisortList.size();i++){
            id = hindisortList.get(i).id.toString();
            videoname = hindisortList.get(i).videoname.toString();
            videocategory = hindisortList.get(i).videocategory.toString();
            videotag = hindisortList.get(i).videotag.toString();
            userid = hindisortList.get(i).userid.toString();
            duration = hindisortList.get(i).duration.toString();
            count = hindisortList.get(i).count.toString();
            favourites = hindisortList.get(i).favourites.toString();
            trendingkey = hindisortList.get(i).trendingkey;
            Global.hindi.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
        }

        for (i=0;i<tamilsortList.size();i++){
            id = tamilsortList.get(i).id.toString();
            videoname = tamilsortList.get(i).videoname.toString();
            videocategory = tamilsortList.get(i).videocategory.toString();
            videotag = tamilsortList.get(i).videotag.toString();
            userid = tamilsortList.get(i).userid.toString();
            duration = tamilsortList.get(i).duration.toString();
            count = tamilsortList.get(i).count.toString();
            favourites = tamilsortList.get(i).favourites.toString();
            trendingkey = tamilsortList.get(i).trendingkey;
            Global.tamil.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
        }

        for (i=0;i<telugusortList.size();i++){
            id = telugusortList.get(i).id.toString();
            videoname = telugusortList.get(i).videoname.toString();
            videocategory = telugusortList.get(i).videocategory.toString();
            videotag = telugusortList.get(i).videotag.toString();
            userid = telugusortList.get(i).userid.toString();
            duration = telugusortList.get(i).duration.toString();
            count = telugusortList.get(i).count.toString();
            favourites = telugusortList.get(i).favourites.toString();
            trendingkey = telugusortList.get(i).trendingkey;
            Global.telegu.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
        }

        for (i=0;i<malayalamsortList.size();i++){
            id = malayalamsortList.get(i).id.toString();
            videoname = malayalamsortList.get(i).videoname.toString();
            videocategory = malayalamsortList.get(i).videocategory.toString();
            videotag = malayalamsortList.get(i).videotag.toString();
            userid = malayalamsortList.get(i).userid.toString();
            duration = malayalamsortList.get(i).duration.toString();
            count = malayalamsortList.get(i).count.toString();
            favourites = malayalamsortList.get(i).favourites.toString();
            trendingkey = malayalamsortList.get(i).trendingkey;
            Global.malayalam.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
        }

        for (i=0;i<kanadasortList.size();i++){
            id = kanadasortList.get(i).id.toString();
            videoname = kanadasortList.get(i).videoname.toString();
            videocategory = kanadasortList.get(i).videocategory.toString();
            videotag = kanadasortList.get(i).videotag.toString();
            userid = kanadasortList.get(i).userid.toString();
            duration = kanadasortList.get(i).duration.toString();
            count = kanadasortList.get(i).count.toString();
            favourites = kanadasortList.get(i).favourites.toString();
            trendingkey = kanadasortList.get(i).trendingkey;
            Global.kanada.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
        }
        // Adapters are built over the rebuilt Global lists and set on the matching grids, after
        // which each grid shows its language in sorted order.
        adapt1 = new Customadapter(getActivity(), Global.english);
        adapt2 = new Customadapter(getActivity(), Global.hindi);
        adapt3 = new Customadapter(getActivity(), Global.tamil);
        adapt4 = new Customadapter(getActivity(), Global.telegu);
        adapt5 = new Customadapter(getActivity(), Global.malayalam);
        adapt6 = new Customadapter(getActivity(), Global.kanada);
        eng.setAdapter(adapt1);
        hin.setAdapter(adapt2);
        tam.setAdapter(adapt3);
        tel.setAdapter(adapt4);
        mal.setAdapter(adapt5);
        kan.setAdapter(adapt6);
    }
    /**
     * Builds the request from Global.Server and the current user id, then starts a fresh task. A
     * new AsyncTaskRunner is needed on every call, because an AsyncTask instance may be executed
     * only once.
     */
    public void alldata(){
        AsyncTaskRunner runner = new AsyncTaskRunner();
        String sendData;
        try {
            // URL-encoding the user id keeps reserved characters out of the query; for example "a
            // b&c" becomes "a+b%26c". A null user id makes encode throw, the catch below swallows
            // it, and no request starts.
            sendData = Global.Server+"getalldata.php?userid=" + URLEncoder.encode(Global.userid, "UTF-8");
            runner.execute(sendData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * An inner, non-static class, so its callbacks can reach the fragment's getActivity, grids and
     * adapter fields directly.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        private String resp;
        /**
         * The dialog is built with the activity when the runner is constructed, so alldata has to
         * be called while the fragment is attached.
         */
        SpotsDialog dialog = new SpotsDialog(getActivity(), R.style.Custom);
        /**
         * Set in doInBackground and parsed again in onPostExecute; it holds the same value as the
         * parameter passed there.
         */
        String result;

        // can use UI thread here
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so the user cannot dismiss it while the request
            // runs; only onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        // automatically done on worker thread (separate from UI thread)
        protected String doInBackground(final String... args) {

            try {
                publishProgress("Please Wait..."); // Calls onProgressUpdate()

                // Any exception from the fetch is caught below, which leaves result null, so
                // onPostExecute treats the failure as having no connection.
                getResponse responseReader = new getResponse();
                result = responseReader.getResponseFromUrl(args[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null return is the only failure signal that onPostExecute receives.
            return result;
        }

        // can use UI thread here
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Left before the reply came (the screen was closed or rebuilt): nothing to show it on.
            if (getActivity() == null) return;
            dialog.dismiss();
            // On failure the Nointernet screen opens and all Global lists keep their previous
            // contents.
            if (s == null) {
                Intent intent = new Intent(getActivity(), Nointernet.class);
                startActivity(intent);
            } else {
                // Whitespace is ignored only when detecting an empty array: " [ ] " trims to "[
                // ]", then loses its spaces to become "[]", so the toast shows and the existing
                // data stays unchanged.
                String trimmed = s.trim();
                String compact = trimmed.replaceAll(" ", "");
                if (compact.equals("[]")) {
                    Toast.makeText(getActivity(),"Array empty",Toast.LENGTH_SHORT).show();
                } else {
                    // The old data is dropped before parsing, so a reply that cannot be parsed
                    // still leaves Global.lancat empty.
                    Global.lancat.clear();
                    JSONArray jsonArray = null;
                    // the raw response is parsed, not the space-stripped copy
                    try {
                        // If parsing throws, jsonArray stays null and the loop guard below skips
                        // every entry, so all six grids get empty adapters.
                        jsonArray = new JSONArray(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String id, videoname, videocategory, videotag, userid,  duration, count, favourites;
                    int trendingkey;
                    Global.lancat.clear();
                    // All per-language lists are emptied so that each one holds only entries from
                    // this reply.
                    Global.english.clear();
                    Global.hindi.clear();
                    Global.tamil.clear();
                    Global.telegu.clear();
                    Global.malayalam.clear();
                    Global.kanada.clear();
                    // Checking jsonArray for null inside the loop condition covers the parse
                    // failure above without a separate branch.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            final JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // optString does not throw when a key is missing, so missing text
                            // fields never drop an entry.
                            id = jsonObject.optString("id").toString();
                            videoname = jsonObject.optString("videoname").toString();
                            videocategory = jsonObject.optString("videocategory").toString();
                            videotag = jsonObject.optString("videotag").toString();
                            userid = jsonObject.optString("userid").toString();
                            duration = jsonObject.optString("duration").toString();
                            count = jsonObject.optString("count").toString();
                            favourites = jsonObject.optString("favourites").toString();
                            // getInt throws when "trendingkey" is missing or cannot be read as an
                            // int; the whole entry is then skipped, because none of the adds below
                            // have run yet.
                            trendingkey = jsonObject.getInt("trendingkey");

                            // Every parsed entry goes into Global.lancat and into exactly one
                            // per-language list.
                            Global.lancat.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            // Unlike the substring test in onViewCreated, this is an exact,
                            // case-sensitive match: "english" or "English,Hindi" both fall through
                            // to the kanada list.
                            if(videocategory.equals("English")){
                                Global.english.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }else if(videocategory.equals("Hindi")){
                                Global.hindi.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }else if(videocategory.equals("Tamil")){
                                Global.tamil.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                            }else if(videocategory.equals("Telugu")){
                                Global.telegu.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));

                            }else if(videocategory.equals("Malayalam")) {
                                Global.malayalam.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites, trendingkey));
                            }else {
                                    Global.kanada.add(new actcatdata(id, videoname, videocategory, videotag, userid, duration, count, favourites,trendingkey));
                                }
                            // Global.category is not cleared here, so across loads it collects
                            // each distinct category string once.
                            if(!Global.category.contains(videocategory)) {
                                Global.category.add(videocategory);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // This path does no sorting, so after a fetch the grids show entries in the
                    // order the server sent them, until onViewCreated runs again and sorts them.
                    adapt1 = new Customadapter(getActivity(), Global.english);
                    adapt2 = new Customadapter(getActivity(), Global.hindi);
                    adapt3 = new Customadapter(getActivity(), Global.tamil);
                    adapt4 = new Customadapter(getActivity(), Global.telegu);
                    adapt5 = new Customadapter(getActivity(), Global.malayalam);
                    adapt6 = new Customadapter(getActivity(), Global.kanada);
                    // Rebinding replaces the adapters that onViewCreated set, so each grid now
                    // shows the lists rebuilt from this reply.
                    eng.setAdapter(adapt1);
                    hin.setAdapter(adapt2);
                    tam.setAdapter(adapt3);
                    tel.setAdapter(adapt4);
                    mal.setAdapter(adapt5);
                    kan.setAdapter(adapt6);

                }

            }
        }


        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
    }


}
