/*
 * Switches between two friend-list fragments with two tab buttons, keeping both in one container
 * and showing one at a time. fgs holds the fragments, index the tab just clicked and currentIndex
 * the one shown; onAttachFragment replaces array entries with fragments the system attaches, so
 * show and hide act on the live instances.
 */
package com.elnorel.abj;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.elnorel.abj.fragment.MyfriendFragment1;
import com.elnorel.abj.fragment.MyfriendFragment2;

public class MyFriendActivity extends BaseActivity implements View.OnClickListener{

    private Button but_myfriend,but_newfriend;
    Button[] but_tabs;
    /**
     * Index 0 is the my-friends fragment and index 1 the new-friends fragment; this order must
     * match but_tabs.
     */
    Fragment[] fgs ={new MyfriendFragment1(),new MyfriendFragment2()};
    int index = 0;
    int currentIndex = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriend);
        initView();
    }

    private void initView() {
        but_myfriend = (Button) findViewById(R.id.myfriend_but_myfriend);
        but_newfriend = (Button) findViewById(R.id.myfriend_but_newfriend);
        but_myfriend.setOnClickListener(this);
        but_newfriend.setOnClickListener(this);
        but_tabs = new Button[]{but_myfriend,but_newfriend};
        // Starts on tab 0; the add is skipped if fragment 0 is already attached and fragment 1 is
        // hidden if present, so a recreated activity shows fragment 0 without duplicates.
        but_tabs[currentIndex].setSelected(true);
        FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
        if(!fgs[0].isAdded()){
            bt.add(R.id.myfriend_frame_fragment ,fgs[0]);
        }
        if(fgs[1].isAdded()){
            bt.hide(fgs[1]);
        }
        bt.show(fgs[0]).commit();
    }
    /**
     * Opens the capture screen; being public with a View parameter, it fits an onClick attribute
     * in layout XML.
     */
    public void add(View v){
        Intent intent = new Intent(this,MipcaActivityCapture.class);
        startActivity(intent);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Log.d("fragment","onAttachFragment");
        // Keeps fgs pointing at attached instances, for example ones restored by the
        // FragmentManager, instead of the new ones made by the field initializer.
        if(fragment instanceof  MyfriendFragment2){
            fgs[1] = fragment;
        }else if(fragment instanceof  MyfriendFragment1){
            fgs[0] = fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.myfriend_but_myfriend:
                index = 0;
                break;
            case R.id.myfriend_but_newfriend:
                index = 1;
                break;
        }
        // Clicking the tab already shown does nothing. Example: from tab 0, clicking new friends
        // sets index 1, adds fragment 1 on first use, shows it, hides fragment 0 and moves
        // selection to button 1.
        if(index != currentIndex){
            FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
            if(!fgs[index].isAdded()){
                bt.add(R.id.myfriend_frame_fragment,fgs[index]);
            }
            bt.show(fgs[index]).hide(fgs[currentIndex]).commit();
            but_tabs[index].setSelected(true);
            but_tabs[currentIndex].setSelected(false);
            // currentIndex must change after the hide, so the next switch hides the fragment now
            // shown.
            currentIndex = index;
        }
    }
}
