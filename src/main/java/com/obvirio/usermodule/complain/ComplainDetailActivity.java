/*
 * Shows the details of one complaint and lets the user withdraw it while it is still open.
 * onCreate reads the complaint id from the launching intent, binds the views and asks the
 * presenter to load the detail. The loaded data arrives through showComplain, which fills the
 * views and records the starting status. A withdrawal goes through the presenter, and on success
 * onCancelSuccess marks the complaint as withdrawn locally. On back, if the status has changed
 * since loading, the new status is returned to the caller as the activity result.
 */
package com.obvirio.usermodule.complain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.complain.presenter.ComplainDetailPresenter;
import com.obvirio.usermodule.entity.ComplainEntity;

/**
 * 投诉详情页面
 */

@Route(path = "/user/complaindetailactivity")
public class ComplainDetailActivity extends ReloginActivity {

    // 投诉id
    private int complainId;

    // 被投诉标题
    private TextView titleView;

    // 投诉涉及的金额
    private TextView priceView;

    // 报名时间
    private TextView joinTimeView;

    // 投诉提交时间
    private TextView timeView;

    // 投诉具体内容
    private TextView contentView;

    // 被投诉人头像
    private ImageView avatarView;

    // 被投诉人名字
    private TextView nameView;

    // 投诉当前状态
    private TextView statusView;

    // 操作按钮
    private Button cancelButton;

    // 平台意见
    private TextView platIdeaView;

    // 投诉状态对应的文字
    private android.support.v4.util.ArrayMap<Integer, String> statusMap;

    // 投诉详情数据实体
    private ComplainEntity complain;

    // 投诉原始状态
    private int originalStatus;

    /**
     * Opens this screen for a result, so the caller's onActivityResult receives the status that
     * onBackPressed sets. The id travels under the same extra key that onCreate reads.
     */
    public static final void start(int id, Activity activity, int requestCode) {
        ARouter.getInstance()
                .build("/user/complaindetailactivity")
                .withInt("_complain_id", id)
                .navigation(activity, requestCode);
    }

    /**
     * Sets the status label and decides whether the withdraw button appears. Only statuses 1, 2
     * and 5 show the button, so a complaint at status 9 after a withdrawal hides it. The label map
     * is built the first time this runs.
     */
    private void updateStatusView(ComplainEntity result) {
        if (statusMap == null || statusMap.isEmpty()) {
            statusMap = buildStatusMap();
        }

        boolean hideCancelButton = true;
        String btnText = "";

        switch (result.status) {
            case 1:
            case 2:
            case 5:
                btnText = getString(R.string.user_cancel_complain);
                hideCancelButton = false;
                break;
            default:
                break;
        }

        if (hideCancelButton) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(btnText);
        }

        // A status with no entry in the map, such as 8, gets a null label.
        statusView.setText(statusMap.get(result.status));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_complain_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Does nothing until showComplain has stored a complaint, so a tap before loading finishes
     * sends no request.
     */
    private void onOptionClick() {
        if (complain != null) {
            cancelComplain();
        }
    }

    /**
     * Several codes share one label: 2 and 5 share one, 3, 4, 6 and 7 share one, and 1 and 9 each
     * have their own.
     */
    private android.support.v4.util.ArrayMap<Integer, String> buildStatusMap() {
        android.support.v4.util.ArrayMap<Integer, String> statusMap = new android.support.v4.util.ArrayMap<>();
        statusMap.put(1, "待处理");
        statusMap.put(2, "处理中");
        statusMap.put(5, "处理中");
        statusMap.put(3, "已处理");
        statusMap.put(4, "已处理");
        statusMap.put(6, "已处理");
        statusMap.put(7, "已处理");
        statusMap.put(9, "已撤销");
        return statusMap;
    }

    /**
     * Sends the id taken from the intent, not the id field of the loaded entity.
     */
    private void cancelComplain() {
        ((ComplainDetailPresenter) presenter).withdrawComplain(getUserToken(), complainId);
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Keeps the initial status in originalStatus so that onBackPressed can tell whether it
     * changed. Dates are written only when they are positive, so a zero timestamp leaves the
     * layout's default text. The platform opinion is written only when it is non-empty.
     */
    public void showComplain(ComplainEntity result) {
        complain = result;
        originalStatus = complain.status;
        titleView.setText(complain.complainedTitle);
        priceView.setText(getString(R.string.user_price_format_str, PriceFormatter.format(complain.paidFee)));
        if (complain.enrolDate > 0) {
            joinTimeView.setText(DateUtils.format(complain.enrolDate, "MM月dd日"));
        }
        if (complain.date > 0) {
            timeView.setText(DateUtils.format(complain.date, "MM月dd日"));
        }
        contentView.setText(complain.description);
        ImageLoader.load(this, complain.avatar, avatarView, R.drawable.ic_default_avatar);
        nameView.setText(complain.ptName);

        if (!TextUtils.isEmpty(result.platIdea)) {
            platIdeaView.setText(result.platIdea);
        }
        updateStatusView(result);
    }

    public ComplainDetailPresenter createPresenter() {
        return new ComplainDetailPresenter();
    }

    /**
     * Sets status 9 locally instead of reloading. updateStatusView then hides the button and shows
     * the withdrawn label, and onBackPressed will see a status that differs from originalStatus.
     */
    public void onCancelSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_successful_operation));
        complain.status = 9;
        updateStatusView(complain);
    }

    @Override
    public void onBackPressed() {
        // Only a changed status produces RESULT_OK with the new value. Otherwise no result is set
        // and the caller receives its default.
        if (complain != null && originalStatus != complain.status) {
            setResult(Activity.RESULT_OK,
                    new Intent().putExtra("_complain_status", complain.status));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_detail);
        initToolbar();
        // -1 marks a missing id. In that case only the toast shows: the views stay unbound and
        // nothing is loaded.
        complainId = getIntent().getIntExtra("_complain_id", -1);
        if (complainId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        } else {
            titleView = (TextView) findViewById(R.id.tv_complain_detail_complained_title);
            priceView = (TextView) findViewById(R.id.tv_complain_detail_complained_price);
            joinTimeView = (TextView) findViewById(R.id.tv_complain_detail_complained_join_time);
            timeView = (TextView) findViewById(R.id.tv_complain_detail_time);
            contentView = (TextView) findViewById(R.id.tv_complain_detail_content);
            avatarView = (ImageView) findViewById(R.id.iv_complain_detail_complained_avatar);
            nameView = (TextView) findViewById(R.id.tv_complain_detail_complained_name);
            statusView = (TextView) findViewById(R.id.tv_complain_detail_status);
            cancelButton = (Button) findViewById(R.id.btn_complain_detail_option);
            platIdeaView = (TextView) findViewById(R.id.tv_complain_detail_plat_idea);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick();
                }
            });

            ((ComplainDetailPresenter) presenter).loadComplainDetail(getUserToken(), complainId);
        }
    }
}
