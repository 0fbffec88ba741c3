/*
 * Shows the videos whose count is not "0" in trenlist, with notrend as the panel shown when there
 * are none. On view creation it filters Global.lancat into Global.tlancat and binds that list
 * through Customadapter1. The static refreshlist rebinds the grid from any list given to it. The
 * views it reaches are static, set by the last created Trending view.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.quatenex.flimifyimg.flimfiimgmem.Adapter.Customadapter1;
import com.quatenex.flimifyimg.flimfiimgmem.Others.Global;
import com.quatenex.flimifyimg.flimfiimgmem.Others.actcatdata;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import java.util.ArrayList;
import java.util.List;

public class Trending extends Fragment
{
    public GridView trendinggrid;
    public List<String> items = new ArrayList<>();
    public static LinearLayout gridlistlay,notrend;
    /**
     * Set in onViewCreated; refreshlist assumes this has run, since the field is null before then.
     */
    public static GridView trenlist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trending, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Global.screen="trending";
        trenlist=(GridView)getActivity().findViewById(R.id.trenlist);
        notrend=(LinearLayout) getActivity().findViewById(R.id.notrend);
        gridlistlay=(LinearLayout)getActivity().findViewById(R.id.gridlistlay);

        // With an empty catalogue nothing is changed, and the grid and panels keep their
        // visibility from the layout.
        if (Global.lancat.size()>0)
        {
            Global.tlancat.clear();
            for (int i=0;i<Global.lancat.size();i++) {
                // The count is compared as text, so only the exact string "0" is left out; values
                // such as "00" or "" still count as trending.
                if (!Global.lancat.get(i).count.equals("0")) {
                    Global.tlancat.add(Global.lancat.get(i));
                }
            }

            if (Global.tlancat.size()==0)
            {
                notrend.setVisibility(View.VISIBLE);
                gridlistlay.setVisibility(View.GONE);
            }
            else {
                notrend.setVisibility(View.GONE);
                gridlistlay.setVisibility(View.VISIBLE);

                Customadapter1 adapter=new Customadapter1(getActivity(),Global.tlancat);
                trenlist.setAdapter(adapter);
            }
        }
    }

    /**
     * Builds a fresh adapter each time; an empty list hides gridlistlay and shows notrend.
     */
    public static void refreshlist(Context context,List<actcatdata> items) {

        Customadapter1 adapter = new Customadapter1(context, items);
        trenlist.setAdapter(adapter);
        if (items.size()==0)
        {
            gridlistlay.setVisibility(View.GONE);
            notrend.setVisibility(View.VISIBLE);
        }
        else
        {
            gridlistlay.setVisibility(View.VISIBLE);
            notrend.setVisibility(View.GONE);
        }

    }
}
