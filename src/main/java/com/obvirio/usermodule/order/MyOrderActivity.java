/*
 * Menu screen with three rows that open the mall, enroll and video order screens; every row sends
 * its click to onClick, which chooses the target by view id.
 */
package com.obvirio.usermodule.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.router.MallRouter;
import com.obvirio.usermodule.R;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens this screen through ARouter by its route path.
     */
    public static final void start() {
        ARouter.getInstance().build("/user/myorderactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(R.string.user_my_order);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Mall orders are reached through MallRouter and the other two screens through their own
        // start methods. A click from any other view does nothing.
        if (id == R.id.rl_my_order_mall) {
            MallRouter.navigateToMyOrders();
        } else if (id == R.id.rl_my_order_enroll) {
            MyEnrollOrderActivity.start();
        } else if (id == R.id.rl_my_order_video) {
            MyVideoOrderActivity.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initToolbar();

        RelativeLayout mallLayout = (RelativeLayout) findViewById(R.id.rl_my_order_mall);
        RelativeLayout enrollLayout = (RelativeLayout) findViewById(R.id.rl_my_order_enroll);
        RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.rl_my_order_video);

        // All three rows share this activity as their listener, so onClick has to handle each of
        // their ids.
        mallLayout.setOnClickListener(this);
        enrollLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
    }
}
