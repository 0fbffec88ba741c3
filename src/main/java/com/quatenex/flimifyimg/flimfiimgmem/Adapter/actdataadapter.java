/*
 * Supplies the rows of a video grid from a list of actcatdata items. It picks the row layout from
 * Global.screen and binds each row's thumbnail, favourite heart and three tap handlers. A heart
 * tap flips the item's favourites field between "1" and "0" in memory and sends a fav or unfav
 * request to favourite.php. On the favourite screen an unfavourited item is also removed from the
 * list and the grid is rebuilt through Favourites.refreshlist. A report tap sends the video,
 * creator and reporter ids to insertreport.php, and a row tap stores the video's name and hdata in
 * Global before opening videoplay and finishing the current activity.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.videoplay;
import com.quatenex.flimifyimg.flimfiimgmem.Fragment.Favourites;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;
import com.quatenex.flimifyimg.flimfiimgmem.Others.getResponse;
import com.quatenex.flimifyimg.flimfiimgmem.R;
import com.squareup.picasso.Picasso;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.List;

public class actdataadapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list itself, not a copy: heart taps write its favourites fields, and on the
     * favourite screen they remove entries from it.
     */
    private List<actcatdata> data;
    public String dat;
    /**
     * Shared by every row, so it holds the state of whichever row was bound or tapped last, not of
     * any one row.
     */
    public Boolean favboolean=false ;
    /**
     * Numeric favourites value of the row bound last, overwritten on each getView call.
     */
    public int favdata=0;


    public actdataadapter(Activity context, List<actcatdata> data) {
        this.context = context;
        this.data = data;

        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Row count follows the list, so after an entry is removed the count drops once the grid
        // is given a new adapter.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows read their item straight from data by position, so neither this nor getItemId gives
        // a per-item value.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {

        final ViewHolder viewHolder;
        if (view==null)
        {
            // The layout is chosen only when a row is first inflated; a recycled row keeps the
            // layout it was built with even if Global.screen has changed since.
            if (Global.screen.equals("favourite")||Global.screen.equals("search")){
                view=layoutInflater.inflate(R.layout.actdatanode1, null);
            }
            else {
                view=layoutInflater.inflate(R.layout.actdatanode, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.videoback=(ImageView)view.findViewById(R.id.videoback);
            viewHolder.videolayout=(LinearLayout)view.findViewById(R.id.videolayout);
            viewHolder.fav=(ImageView)view.findViewById(R.id.fav);
            viewHolder.report=(ImageView)view.findViewById(R.id.report);

            // Keeping the holder as the tag lets later calls for a recycled row skip the
            // findViewById lookups.
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
            // A recycled row is bound again to this position: its image, heart and listeners.
            favdata = Integer.parseInt(data.get(position).favourites);

            Picasso.with(context)
                    .load(data.get(position).thumbnail.toString())
                    .into(viewHolder.videoback);

            // A value of 1 shows the active heart and any other number the inactive one; a
            // favourites string that is not a number makes parseInt above throw
            // NumberFormatException.
            if (favdata==1)
            {
                viewHolder.fav.setImageResource(R.drawable.favourite_active);
                favboolean=true;
            }
            else
            {
                viewHolder.fav.setImageResource(R.drawable.favourite_inactive);
                favboolean=false;
            }

            // Each binding sets a new listener that captures this position, replacing the one left
            // from the row's previous item.
            viewHolder.report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AsyncTaskRunner1 runner = new AsyncTaskRunner1();
                    try {
                        // Each id is URL-encoded, so an id such as "12 a" goes out as "12+a";
                        // UTF-8 is a charset every Java runtime must support, so the catch below
                        // is not reached in practice.
                        runner.execute(Global.Server+"insertreport.php?videoid="+ URLEncoder.encode(data.get(position).id, "UTF-8")+
                                "&creatorid="+URLEncoder.encode(data.get(position).userid, "UTF-8")+"&reporterid="+ URLEncoder.encode(Global.userid, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            });

            viewHolder.fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped row's own state, kept in its item, not the last bound row's.
                    favboolean=data.get(position).favourites.equals("1");
                    // The stored value is flipped before branching, while favboolean still holds
                    // the old state: stored "0" gives favboolean false, stores "1", shows the
                    // active heart and sends action=fav.
                    data.get(position).favourites=favboolean?"0":"1";
                    if (favboolean==false)
                    {
                        viewHolder.fav.setImageResource(R.drawable.favourite_active);
                        favboolean=true;

                        AsyncTaskRunner runner = new AsyncTaskRunner();
                        try {
                            runner.execute(Global.Server+"favourite.php?userid="+ URLEncoder.encode(Global.userid, "UTF-8")
                                    +"&videoid="+ URLEncoder.encode(data.get(position).id.toString(), "UTF-8")+"&action="+ URLEncoder.encode("fav", "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        viewHolder.fav.setImageResource(R.drawable.favourite_inactive);
                        favboolean=false;

                        AsyncTaskRunner runner = new AsyncTaskRunner();
                        try {
                            runner.execute(Global.Server+"favourite.php?userid="+ URLEncoder.encode(Global.userid, "UTF-8")
                                    +"&videoid="+ URLEncoder.encode(data.get(position).id.toString(), "UTF-8")+"&action="+ URLEncoder.encode("unfav", "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Removing shifts every later item down one place, so the grid is rebuilt
                        // rather than left with rows bound to old positions.
                        if (Global.screen.equals("favourite")){
                            data.remove(position);
                            Favourites.refreshlist(context,data);
                        }
                    }
                }
            });

            viewHolder.videolayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen video reaches videoplay through these Global fields, not through
                    // Intent extras.
                    Global.videoname=data.get(position).videoname.toString();
                    Global.hdata=data.get(position).hdata.toString();

                    Intent in=new Intent(context,videoplay.class);
                    context.startActivity(in);
                    // Finishing removes the current activity from the back stack once videoplay
                    // has been started.
                    context.finish();
                }
            });

        return view;
    }
    public static class ViewHolder
    {
        public ImageView videoback,fav,report;
        public TextView name;
        public LinearLayout videolayout;
    }



    /**
     * Runs the report request; the dialog is built when the task is created, shown without a
     * cancel option before the request and dismissed when it ends.
     */
    private class AsyncTaskRunner1 extends AsyncTask<String, String, String> {
        SpotsDialog dialog = new SpotsDialog(context,R.style.Custom);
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
                publishProgress(new String[]{"Please Wait..."});
                getResponse responseToken = new getResponse();
                // Any exception leaves result null, which onPostExecute reports as no connection.
                result = responseToken.getResponseFromUrl(params[0]);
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
            dialog.dismiss();

            if (result == null){
                Toast.makeText(context,"No Internet Connection", Toast.LENGTH_SHORT).show();
            }else {
                // Trimming and removing spaces lets a reply like " success \n" match "success";
                // any other non-null reply reports failure.
                result=result.trim().replaceAll(" ", "");
                if (result.equals("success")){
                    Toast.makeText(context,"Reported Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context,"Not Reported Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
    }




    /**
     * Runs the favourite and unfavourite requests with the same dialog handling as
     * AsyncTaskRunner1, but only a null reply gives feedback.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        SpotsDialog dialog = new SpotsDialog(context,R.style.Custom);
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
                publishProgress(new String[]{"Please Wait..."});
                getResponse responseToken = new getResponse();
                result = responseToken.getResponseFromUrl(params[0]);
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
            dialog.dismiss();

            // The heart and the stored favourites value were changed before the request, and they
            // stay changed whatever the reply.
            if (result == null){
                Toast.makeText(context,"No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);
        }
    }
}
