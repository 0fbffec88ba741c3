/*
 * Shows one row per string in data, reusing recycled rows through a ViewHolder kept in each view's
 * tag, and starts videoplay when a row's video area is tapped.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quatenex.flimifyimg.flimfiimgmem.Activity.videoplay;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import java.util.List;

public class Videoadapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater layoutInflater;
    private List<String> data;
     public String dat;

	public Videoadapter(Activity context, List<String> data) {
		this.context = context;
		this.data = data;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Only a new row is inflated and given a holder; a recycled convertView brings its holder
		// back through getTag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.videonodelist, null);
			viewHolder = new ViewHolder();

			viewHolder.videoback=(ImageView) convertView
					.findViewById(R.id.videoback);

            viewHolder.videolayout=(LinearLayout) convertView
                    .findViewById(R.id.videolayout);


			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}


        // The listener is set on every bind, replacing the old one on a recycled row; it ignores
        // position and adds no extras, so every row opens videoplay the same way.
        viewHolder.videolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, videoplay.class);
                context.startActivity(i);


            }
        });



		return convertView;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so rows cannot be told apart
	 * through them.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public static class ViewHolder {
		public ImageView videoback;
        public LinearLayout videolayout;

	}
}
