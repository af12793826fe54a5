/*
 * Shows personal and system messages in two tabs. Both fragments are created in initFrag, keyed by
 * their radio button ids, and added hidden to a single container. showFrag then hides the fragment
 * for lastFrag and shows the one for the checked button, so switching tabs keeps each fragment
 * alive instead of recreating it. This activity extends FragmentActivity directly, so it handles
 * its own setup in onCreate.
 */
package com.ixdenex.tourtalkb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.fragment.PersonalMessageFragment;
import com.ixdenex.tourtalkb.fragment.SystemMessageFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 消息
 */
public class MenuMessageActivity extends FragmentActivity implements View.OnClickListener {
    private Context mContext;
    private ImageView message_back;
    private RadioGroup title_rg;
    /**
     * Maps each radio button id to its fragment; showFrag looks up both ids here, so every button
     * in the group needs an entry.
     */
    private HashMap<Integer, Fragment> hashFrags;
    /**
     * Stays 0 until the first showFrag call, which is why that call hides nothing.
     */
    public int lastFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_menu_message);
        mContext = this;
        message_back = (ImageView) findViewById(R.id.message_back);
        message_back.setOnClickListener(this);
        title_rg = (RadioGroup) findViewById(R.id.message_rg);
        // initFrag must run first because showFrag reads the map it fills.
        initFrag();
        showFrag(R.id.personal_message_rb);
        // Set after showFrag so that the call does not hide the fragment it is about to show.
        lastFrag = R.id.personal_message_rb;
        title_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showFrag(checkedId);
                lastFrag = checkedId;
            }
        });
    }


    public void showFrag(int id) {
        FragmentTransaction fragTransaction = getSupportFragmentManager()
                .beginTransaction(); // 开启一个Fragment事务
        if (lastFrag != 0) {
            fragTransaction.hide(hashFrags.get(lastFrag));
        }
        fragTransaction.show(hashFrags.get(id));
        fragTransaction.commit();

    }

    public void initFrag() {
        FragmentTransaction fragTransaction = getSupportFragmentManager()
                .beginTransaction(); // 开启一个Fragment事务
        hashFrags = new HashMap<>();
        hashFrags.put(R.id.personal_message_rb, new PersonalMessageFragment());
        hashFrags.put(R.id.system_message_rb, new SystemMessageFragment());

        Iterator<?> iter = hashFrags.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<Integer, Fragment> entry = (Map.Entry<Integer, Fragment>) iter
                    .next();
            Fragment frag = entry.getValue();
            // Each fragment is added and hidden in the same transaction, so none is visible until
            // showFrag shows one.
            fragTransaction.add(R.id.message_content, frag);
            fragTransaction.hide(frag);
        }
        fragTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any click here closes the
        // screen.
        finish();
    }
}
