/*
 * Shows the ranked members of one plate, whose id comes from the "plateId" intent extra (0 when it
 * is absent). onCreate builds the list and queues a PlateStarPoster on the shared net queue. The
 * result arrives in onResponse, which is registered for the plate-star type only between onResume
 * and onPause. Tapping a row opens that member's home page, and the title's left button opens
 * GrowPointUI.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.sns.PlateStarPoster;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Member;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.tools.UIHelper;

public class StarUI extends BaseActivity implements NetCallback {
    private long plateId;
    private ListView listView;
    private StarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        plateId = intent.getLongExtra("plateId", 0);
        initUI();
        getStarsFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the unregister in onPause, so this activity listens for plate-star results
        // only while it is resumed.
        AppCore.getNetQueue().registerCallback(NetConstants.PLATESTAR_NETTYPE, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppCore.getNetQueue().unregisterCallback(NetConstants.PLATESTAR_NETTYPE, this);
    }

    private void initUI() {
        setTitleRes(R.string.navtitle_star);
        addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        addTitleLeftButton(R.drawable.explain_btn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(StarUI.this, GrowPointUI.class);
                startActivity(i);
            }

        });
        listView = (ListView) findViewById(R.id.star_lv);
        adapter = new StarAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped member's home page using their username.
                Member m = (Member) adapter.getItem(position);
                UIHelper.browseUserHome(StarUI.this, m.getUsername());
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.starui;
    }

    /**
     * The request is queued in onCreate, which runs before onResume registers the callback.
     */
    private void getStarsFromServer() {
        PlateStarPoster p = new PlateStarPoster(plateId);
        AppCore.getNetQueue().offer(p);
    }

    @Override
    public final void onResponse(int moduleId, int statusCode, String msg, BaseNetPoster curPoster) {
        // Only a plate-star result with module id 0 and status 0 is applied; any other result
        // leaves the list unchanged.
        if (curPoster.getType() == NetConstants.PLATESTAR_NETTYPE && moduleId == 0 && statusCode == 0) {
            PlateStarPoster p = (PlateStarPoster) curPoster;
            // Members are appended, so each accepted response adds rows rather than replacing
            // them.
            adapter.setDatas(p.getMembers());
            adapter.notifyDataSetChanged();
        }
    }
}
