/*
 * Binds each video entry in a list to a row built from actdatanode1, with a Glide thumbnail, a
 * favourite toggle, a report button and a tap area that opens playback. Listeners created in
 * getView do the work. The favourite toggle flips matching entries in Global.lancat, sends a fav
 * or unfav request, and on the favourite or trending screen passes data to that screen's
 * refreshlist. The report button sends a report request. The tap area writes the video's id, name,
 * duration and file names into Global before starting videoplay, and two AsyncTask subclasses each
 * pass one URL to getResponse off the UI thread.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.Nointernet;
import com.quatenex.flimifyimg.flimfiimgmem.Activity.videoplay;
import com.quatenex.flimifyimg.flimfiimgmem.Fragment.Favourites;
import com.quatenex.flimifyimg.flimfiimgmem.Fragment.Trending;
import com.quatenex.flimifyimg.flimfiimgmem.Others.DownloadTask;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.ImageLoader;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

public class Customadapter1 extends BaseAdapter {

    private Context mContext;
    ImageLoader loader;

    /**
     * Shared by every row: each bind overwrites favdata and favboolean with that row's state, and
     * each favourite click overwrites favboolean.
     */
    public int favdata=0;
    Boolean favboolean=false;

    private LayoutInflater mInflater;
    /**
     * Held by reference, so the removal in the favourite listener also changes the caller's list
     * and what refreshlist receives.
     */
    List<actcatdata> data;

    public Customadapter1(Context context, List<actcatdata> items)
    {
        mContext = context;
        data = items;
        mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loader=new ImageLoader(mContext.getApplicationContext());
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids move when an item is removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used; the listeners below
        // capture position and index data only when clicked.
        View rowView = mInflater.inflate(R.layout.actdatanode1, parent, false);
        ImageView videoback=(ImageView)rowView.findViewById(R.id.videoback);
        LinearLayout videolayout=(LinearLayout)rowView.findViewById(R.id.videolayout);

        final ImageView fav=(ImageView)rowView.findViewById(R.id.fav);
        ImageView report=(ImageView)rowView.findViewById(R.id.report);

        // parseInt throws NumberFormatException unless favourites is an integer string; only 1
        // shows the active icon.
        favdata = Integer.parseInt(data.get(position).favourites);

        Glide.with(mContext)
                .load("https://thumbs.example/filimify/thumbnail/" + data.get(position).videoname.toString()+".png")
                .dontAnimate()
                .into(videoback);


        if(favdata==1){
            fav.setImageResource(R.drawable.favourite_active);
            favboolean = true;
        }
        else{
            fav.setImageResource(R.drawable.favourite_inactive);
            favboolean = false;
        }


        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click needs a new runner because an AsyncTask instance runs only once.
                AsyncTaskRunner1 runner = new AsyncTaskRunner1();
                try {
                    // Every value is UTF-8 URL-encoded so characters such as & or spaces in ids
                    // keep the query valid.
                    runner.execute(Global.Server+"insertreport.php?videoid="+ URLEncoder.encode(data.get(position).id, "UTF-8")+
                            "&creatorid="+URLEncoder.encode(data.get(position).userid, "UTF-8")+"&reporterid="+ URLEncoder.encode(Global.userid, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });

        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String videoid=data.get(position).id.toString();
                // Flips every matching id in Global.lancat between "1" and "0", and favboolean takes
                // its state from before the flip. No network result is awaited first.
                for (actcatdata obj : Global.lancat) {
                    if(videoid.equals(obj.id)){
                        favboolean=obj.favourites.equals("1");
                        if(obj.favourites.equals("1")){
                            obj.favourites="0";
                        }
                        else{
                            obj.favourites="1";
                        }
                    }
                }
                // If no Global.lancat entry matches, favboolean still holds the value from the
                // last bind or click. Example: an inactive row's entry "0" sets favboolean false
                // and the entry to "1", so the fav branch runs.
                if(!favboolean)
                {
                    fav.setImageResource(R.drawable.favourite_active);
                    favboolean = true;
                    // The icon changes at once; a null reply makes AsyncTaskRunner open Nointernet
                    // rather than undo the change.
                    AsyncTaskRunner runner = new AsyncTaskRunner();
                    try {
                        runner.execute(Global.Server + "favourite.php?userid=" + URLEncoder.encode(Global.userid, "UTF-8") + "&videoid=" + URLEncoder.encode(data.get(position).id.toString(), "UTF-8") + "&action=" + URLEncoder.encode("fav", "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
                else
                {
                    fav.setImageResource(R.drawable.favourite_inactive);
                    favboolean = false;
                    AsyncTaskRunner runner = new AsyncTaskRunner();
                    try {
                        runner.execute(Global.Server + "favourite.php?userid=" + URLEncoder.encode(Global.userid, "UTF-8") + "&videoid=" + URLEncoder.encode(data.get(position).id.toString(), "UTF-8") + "&action=" + URLEncoder.encode("unfav", "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Only the unfav branch reaches here. On the favourite screen the item is
                    // removed first, so Favourites.refreshlist gets the shortened list, and every
                    // later item moves down one position.
                    if(Global.screen.equals("favourite")){
                        data.remove(position);
                        Favourites.refreshlist(mContext,data);
                    }
                    else  if(Global.screen.equals("trending")){
                        // On the trending screen nothing is removed and the same list goes to
                        // Trending.refreshlist; on any other screen nothing more happens.
                        Trending.refreshlist(mContext,data);

                    }
                }

            }
        });

        videolayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These Global fields are set before videoplay starts, because the Intent carries
                // no extras.
                Global.videoid=data.get(position).id.toString();
                Global.videoname=data.get(position).videoname.toString();
                Global.hdata=Global.mainUrl+Global.videoname+".h264";
                Global.duration=data.get(position).duration;
                Global.localfilename=Global.mainUrl+data.get(position).videoname.toString()+".mp4";

                File filemp4 = new File(Environment.getExternalStorageDirectory() + "/filmfyvideo/"+ Global.videoname + ".mp4");
                File fileh264 = new File(Environment.getExternalStorageDirectory() + "/filmfyvideo/"+ Global.videoname + ".h264");
                // Both the .mp4 and the .h264 file must be in filmfyvideo on external storage;
                // only then is downloadfilename set.
                if (filemp4.exists()&&fileh264.exists()){
                    Global.hdata=Global.mainUrl+Global.videoname+".h264";
                    Global.downloadfilename=Global.videoname+".h264";

                    Intent i = new Intent(mContext, videoplay.class);
                    mContext.startActivity(i);

                } else {

                    // startActivity returns before the new screen runs, so the DownloadTask
                    // constructor below still runs during this click, with hdata and localfilename
                    // as set above.
                    Intent i = new Intent(mContext, videoplay.class);
                    mContext.startActivity(i);
                    new DownloadTask(mContext, Global.hdata, Global.localfilename);

                }

            }
        });

        return rowView;
    }

    /**
     * Sends one fav or unfav request; a null reply opens Nointernet and finishes the current
     * screen, so mContext must be an Activity or the cast throws.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                publishProgress("Please Wait...");
                // Runs off the UI thread; don't touch UI elements here.


                //Server connection.

                getResponse r = new getResponse();
                // Exceptions are printed and swallowed, so result stays null and onPostExecute
                // treats it as no connection.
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null){

                Intent i = new Intent(mContext, Nointernet.class);
                mContext.startActivity(i);
                ((Activity)mContext).finish();

            }

        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
    }

    /**
     * Sends one report request and shows a toast for a null reply, a success reply or any other
     * reply.
     */
    private class AsyncTaskRunner1 extends AsyncTask<String, String, String> {

        private String resp;
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                publishProgress("Please Wait...");
                // Runs off the UI thread; don't touch UI elements here.


                //Server connection.

                getResponse r = new getResponse();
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null){

                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();

            }
            else {
                // Trimming and deleting spaces means " success " counts as success; the comparison
                // is case-sensitive, so "Success" gives the failure toast.
                if(result.trim().replaceAll(" ","").equals("success"))
                {
                    Toast.makeText(mContext, "Reported Successfully", Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(mContext, "Not Reported Successfully", Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
    }
}
