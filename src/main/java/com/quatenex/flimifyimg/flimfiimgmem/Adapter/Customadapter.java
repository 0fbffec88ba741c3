/*
 * Binds each video entry in a list to a row with a Glide thumbnail, a favourite toggle, a report
 * button and a tap area that opens playback. The work is done by listeners created in getView. The
 * favourite toggle flips matching entries in Global.lancat and sends a fav or unfav request. The
 * report button sends a report request. The tap area writes the chosen video's id, name, duration
 * and file names into Global fields and then starts videoplay. The two AsyncTask subclasses each
 * pass one URL to getResponse on a background thread and react to the reply on the UI thread, and
 * a static helper pulls one frame from a video path.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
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
import java.util.HashMap;
import java.util.List;

public class Customadapter extends BaseAdapter {

    private Context mContext;
    ImageLoader loader;

    /**
     * favdata and favboolean are shared by every row: each getView call overwrites them with the
     * state of the row being bound, and each favourite click overwrites favboolean again.
     */
    public int favdata=0;
    Boolean favboolean=false;

    private LayoutInflater mInflater;
    /**
     * The list is held by reference, so removals made in the favourite listener also change the
     * caller's list.
     */
    List<actcatdata> data;

    public Customadapter(Context context, List<actcatdata> items)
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
        // The id is just the position, so ids shift when an item is removed.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, so each bind also
        // creates new listeners; those listeners capture position and read data at click time, not
        // at bind time.
        View rowView = mInflater.inflate(R.layout.actdatanode, parent, false);
        ImageView videoback=(ImageView)rowView.findViewById(R.id.videoback);
        LinearLayout videolayout=(LinearLayout)rowView.findViewById(R.id.videolayout);
        final ImageView fav=(ImageView)rowView.findViewById(R.id.fav);
        ImageView report=(ImageView)rowView.findViewById(R.id.report);

        // favourites must be an integer string or parseInt throws NumberFormatException; "1" gives
        // the active icon, while "0" or "2" both give the inactive one.
        favdata = Integer.parseInt(data.get(position).favourites);

        // The thumbnail URL is the video name plus .png, and dontAnimate turns off Glide's
        // transition when the image arrives.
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

                // A new runner is made per click because an AsyncTask instance can be executed
                // only once.
                AsyncTaskRunner1 runner = new AsyncTaskRunner1();
                try {
                    // Each query value is URL-encoded as UTF-8 so ids containing spaces or & keep
                    // the query string intact.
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
                // Every entry in Global.lancat with a matching id is flipped between "1" and "0",
                // and favboolean takes its state from before the flip, so the request below acts on
                // this row. Any value other than "1" becomes "1". The item in data is not changed
                // here unless it is the same object.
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
                // If no entry in Global.lancat matches, favboolean keeps the value left by the
                // last bind or click, and that value alone picks the branch. Example: an active
                // row's entry is "1", so the loop sets favboolean true and the entry to "0", and
                // the unfav branch runs.
                if(!favboolean)
                {
                    fav.setImageResource(R.drawable.favourite_active);
                    favboolean = true;
                    // The icon is switched before any reply arrives; a null reply makes
                    // AsyncTaskRunner leave the screen rather than revert the icon or
                    // Global.lancat.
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

                    // On the favourite screen the row is removed and the list redrawn.
                    if(Global.screen.equals("favourite")){
                        // Removing by position shifts later items down, so the rows are bound again.
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                }

            }
        });

        videolayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These Global fields are written before videoplay starts, and the Intent itself
                // carries no extras.
                Global.videoid=data.get(position).id.toString();
                Global.videoname=data.get(position).videoname.toString();
                // hdata and localfilename are built under Global.mainUrl with .h264 and .mp4
                // endings, while the File checks below look for the same names in filmfyvideo on
                // external storage.
                Global.hdata=Global.mainUrl+Global.videoname+".h264";

                Global.duration=data.get(position).duration;
                Global.localfilename=Global.mainUrl+data.get(position).videoname.toString()+".mp4";

                File filemp4 = new File(Environment.getExternalStorageDirectory() + "/filmfyvideo/"+ Global.videoname + ".mp4");
                File fileh264 = new File(Environment.getExternalStorageDirectory() + "/filmfyvideo/"+ Global.videoname + ".h264");


                // Both the .mp4 and the .h264 file must exist for this branch; downloadfilename is
                // set only here.
                if (filemp4.exists()&&fileh264.exists()){
                    Global.hdata=Global.mainUrl+Global.videoname+".h264";
                    Global.downloadfilename=Global.videoname+".h264";

                    Intent i = new Intent(mContext, videoplay.class);
                    mContext.startActivity(i);
                } else {
                    // Only the DownloadTask constructor is called and the object is not kept;
                    // videoplay starts as soon as the constructor returns.
                    new DownloadTask(mContext, Global.hdata, Global.localfilename);
                    Intent i = new Intent(mContext, videoplay.class);
                    mContext.startActivity(i);
                }

            }
        });

        return rowView;
    }


    /**
     * Opens videoPath with MediaMetadataRetriever and returns the frame getFrameAtTime picks when
     * given no time, which can be null if no frame can be retrieved. Any Exception is printed and
     * rethrown as a plain Throwable whose message ends with the original message, and the
     * retriever is released in finally on both paths.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath)
            throws Throwable

    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From API 14 the two-argument setDataSource is used with an empty header map; that
            // form also accepts network URLs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)"+ e.getMessage());

        }
        finally
        {
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }


    /**
     * Sends one fav or unfav request and acts only on a null reply, by opening Nointernet and
     * finishing the current screen. mContext must be an Activity here, or the cast throws.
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

                // publishProgress hands the text to onProgressUpdate on the UI thread, which only
                // calls super.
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
            // Any exception is printed and swallowed, leaving result null, which onPostExecute
            // treats the same as a missing connection.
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
     * Sends one report request and shows one of three toasts: for a null reply, for a reply equal
     * to success, or for anything else.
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
            // result stays null after any caught exception, so failures show the no-connection
            // toast.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null){

                Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();

            }
            else {
                // Trimming and removing every space lets replies such as " success " or "suc cess"
                // count as success; any other text, including a different letter case, gives the
                // failure toast.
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
