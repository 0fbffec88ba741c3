/*
 * Runs a three-page intro pager, and once the user taps the action label on the last page it saves
 * preferences and moves on to Login. onCreate binds the views, builds the dot layout params in
 * defaultselect, fills the pager with three fragments through the inner adapter and registers a
 * page listener. Each page change goes through bootomview, which enlarges the dot for the current
 * page, sets the label to NEXT or DONE and records currentposition. The click handler reads that
 * label and that position, so the label text is the state that decides whether a tap advances the
 * pager or finishes the intro.
 */
package com.quatenex.flimifyimg.flimfiimgmem.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatenex.flimifyimg.flimfiimgmem.Fragment.introone;
import com.quatenex.flimifyimg.flimfiimgmem.Fragment.introthree;
import com.quatenex.flimifyimg.flimfiimgmem.Fragment.introtwo;
import com.quatenex.flimifyimg.flimfiimgmem.Others.SaveSharedPreference;
import com.quatenex.flimifyimg.flimfiimgmem.R;

import java.util.ArrayList;
import java.util.List;

public class Introscreen extends AppCompatActivity {
    ViewPager viewpager;
    TextView actiontext;
    /**
     * Index of the page last selected. Only bootomview updates it, and the action click reads it
     * to pick the next page.
     */
    int currentposition=0;
    ImageView dot1,dot2,dot3;
    /**
     * Built once in defaultselect and shared by all three dots. bootomview moves these same two
     * objects between dots rather than creating new ones.
     */
    LinearLayout.LayoutParams selected;
    LinearLayout.LayoutParams unselected;

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // Fires when a page becomes current, whether by swipe or by setCurrentItem, so the
            // dots and label follow both kinds of navigation.
            bootomview(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introscreen);

        viewpager=(ViewPager)findViewById(R.id.viewPager);
        actiontext=(TextView)findViewById(R.id.actiontext);
        dot1=(ImageView)findViewById(R.id.dot1);
        dot2=(ImageView)findViewById(R.id.dot2);
        dot3=(ImageView)findViewById(R.id.dot3);

        // Must run before the pager gets its adapter and listener, because bootomview passes
        // selected and unselected to setLayoutParams and both are null until this call.
        defaultselect();
        setupcontentviewer(viewpager);

        viewpager.addOnPageChangeListener(viewPagerPageChangeListener);

        actiontext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label set by bootomview decides the action: NEXT advances one page, and any
                // other text (DONE on the last page) ends the intro.
                if(actiontext.getText().toString().equals("NEXT")){
                    if(currentposition==0){
                        viewpager.setCurrentItem(1);
                    }
                    else if(currentposition==1){
                        viewpager.setCurrentItem(2);
                    }
                    else {
                        viewpager.setCurrentItem(3);
                    }
                }
                else{
                    // Splashscreen reads these stored values on the next launch and shows this
                    // screen only while the stored intro value is empty. The finish call below
                    // removes this screen, so Back from Login does not return to it.
                    SaveSharedPreference.setDatas(Introscreen.this,"yes","","","");
                    Intent i=new Intent(Introscreen.this,Login.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    private void setupcontentviewer(final ViewPager viewPager) {
        // Pages appear in the order they are added, so introone is page 0 and introthree is page
        // 2.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new introone());
        adapter.addFrag(new introtwo());
        adapter.addFrag(new introthree());
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The fragments are created up front and held here. getItem returns the stored instance
         * for a position instead of building a new one.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(final FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(final int position) {
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(final Fragment fragment) {
            mFragmentList.add(fragment);
        }


        @Override
        public CharSequence getPageTitle(final int position) {
            // The pages have no titles.
            return null;
        }
    }

    private void bootomview(int position) {
        // Positions outside 0 to 2 leave the dots, the label and currentposition unchanged.
        if(position==0){
            dot1.setImageResource(R.drawable.dotselect);
            dot2.setImageResource(R.drawable.dotunselect);
            dot3.setImageResource(R.drawable.dotunselect);
            dot1.setLayoutParams(selected);
            dot2.setLayoutParams(unselected);
            dot3.setLayoutParams(unselected);
            actiontext.setText("NEXT");
            currentposition=position;
        }
        else if(position==1){
            dot1.setImageResource(R.drawable.dotunselect);
            dot2.setImageResource(R.drawable.dotselect);
            dot3.setImageResource(R.drawable.dotunselect);
            dot1.setLayoutParams(unselected);
            dot2.setLayoutParams(selected);
            dot3.setLayoutParams(unselected);
            actiontext.setText("NEXT");
            currentposition=position;
        }
        else if(position==2){
            dot1.setImageResource(R.drawable.dotunselect);
            dot2.setImageResource(R.drawable.dotunselect);
            dot3.setImageResource(R.drawable.dotselect);
            dot1.setLayoutParams(unselected);
            dot2.setLayoutParams(unselected);
            dot3.setLayoutParams(selected);
            // Only the last page shows DONE, which switches the next tap to the finish path in
            // onCreate.
            actiontext.setText("DONE");
            currentposition=position;
        }
    }

    public void defaultselect(){
        // The sizes are raw pixels: the selected dot is 32 by 32 and the others are 20 by 20, all
        // with an 8 pixel margin, so the active dot is 12 pixels wider and taller.
        selected=new LinearLayout.LayoutParams(32,32);
        unselected=new LinearLayout.LayoutParams(20,20);
        selected.setMargins(8, 8, 8, 8);
        unselected.setMargins(8, 8, 8, 8);
        selected.gravity= Gravity.CENTER;
        unselected.gravity= Gravity.CENTER;
        // Matches what bootomview(0) sets, because onPageSelected does not fire for the page shown
        // first.
        dot1.setImageResource(R.drawable.dotselect);
        dot2.setImageResource(R.drawable.dotunselect);
        dot3.setImageResource(R.drawable.dotunselect);
        dot1.setLayoutParams(selected);
        dot2.setLayoutParams(unselected);
        dot3.setLayoutParams(unselected);
        actiontext.setText("NEXT");
    }
}
