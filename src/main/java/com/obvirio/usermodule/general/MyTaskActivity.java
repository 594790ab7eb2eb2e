/*
 * Shows the daily sign-in screen: a seven-column grid of sign-in records, the running point total,
 * a sign-in button and a list of tasks the user can still do. onCreate reads the starting total
 * from the launch extra, wires the views and asks the presenter for tasks. onTaskLoaded then fills
 * the grid, the button and the task list. A successful sign-in adds its reward to the total, and
 * on leaving, the new total goes back to the caller as the activity result. Tapping a share or
 * invite task opens the share dialog.
 */
package com.obvirio.usermodule.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.share.ShareDialog;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.SignInRecordAdapter;
import com.obvirio.usermodule.adapter.TaskAdapter;
import com.obvirio.usermodule.entity.SignInRecordEntity;
import com.obvirio.usermodule.entity.SignResultEntity;
import com.obvirio.usermodule.entity.TaskCanDoEntity;
import com.obvirio.usermodule.entity.TaskEntity;
import com.obvirio.usermodule.general.presenter.MyTaskPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MyTaskActivity extends ReloginActivity<MyTaskPresenter> implements View.OnClickListener {

    /**
     * Started for a result, so the caller can receive the updated total under _total_point after a
     * sign-in.
     */
    public static final void launchForResult(Activity activity, int requestCode, int totalPoints) {
        ARouter.getInstance().build("/user/mytaskactivity")
                .withInt("_total_point", totalPoints)
                .navigation(activity, requestCode);
    }

    /**
     * Replaced in onCreate by the launch extra, and raised by each successful sign-in.
     */
    private int totalPoints = 40;
    /**
     * Set only by onSignSuccess, and read by onBackPressed to decide whether to send a result.
     */
    private boolean signedIn;
    private RecyclerView signInRecordView;
    private TextView totalPointsView;
    private Button signButton;
    private RecyclerView undoTaskView;

    private TaskAdapter taskAdapter;

    private void openTaskAction(String type) {
        String type_;
        // Only two task types reach this method. "分享APP" maps to the app share type, and every
        // other value, in practice "邀请好友", maps to invite_friend.
        if (type.equals("分享APP")) {
            type_ = "app";
        } else {
            type_ = "invite_friend";
        }

        ShareDialog dialog = new ShareDialog.ShareBuilder(this)
                .setType(type_)
                .build();

        dialog.show();
    }

    private void setTaskList(List<TaskCanDoEntity> values) {
        taskAdapter.setNewData(values);
    }

    private void updateSignButton(boolean hasBeenSignIn) {
        // Once signed in, the button is disabled so no second sign-in can be requested from this
        // screen.
        signButton.setEnabled(!hasBeenSignIn);
        if (hasBeenSignIn) {
            signButton.setText(R.string.user_has_been_signin);
        } else {
            signButton.setText(R.string.user_signin_to_get_point);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView title = findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_my_task);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.points_detail);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item opens the record list with the current total, including points
                // gained on this screen.
                MyPointRecordActivity.launchMyPointRecord(totalPoints);
                return false;
            }
        });
    }

    private void setSignClickListener() {
        signButton.setOnClickListener(this);
    }

    private void updateTotalPoints() {
        SpannableStringBuilder builder = new SpannableStringBuilder(totalPoints + "\n");
        // The span covers the number and its newline; for example, "45\n" spans 0 to 3.
        // SPAN_INCLUSIVE_EXCLUSIVE keeps the label appended next outside the span, so only the
        // number is enlarged.
        builder.setSpan(new RelativeSizeSpan(2.307F), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(getString(R.string.user_your_total_points));
        totalPointsView.setText(builder);
    }

    private SignInRecordAdapter signInAdapter;

    private void initRecyclerViews() {
        signInAdapter = new SignInRecordAdapter(null);
        // Seven columns lay the sign-in records out in rows of seven.
        signInRecordView.setLayoutManager(new GridLayoutManager(this, 7));
        signInRecordView.setAdapter(signInAdapter);

        taskAdapter = new TaskAdapter(null);
        undoTaskView.setLayoutManager(new LinearLayoutManager(this));
        undoTaskView.setAdapter(taskAdapter);
        undoTaskView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                TaskCanDoEntity entity = taskAdapter.getData().get(i);
                // Only share and invite tasks react to a tap; other task types are ignored.
                if (entity.type.equals("分享APP") || entity.type.equals("邀请好友")) {
                    openTaskAction(entity.type);
                }
            }
        });
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public void onSignSuccess(SignResultEntity data) {
        // For example, with a total of 40 and a gift of 5, the toast shows the serial count and 5,
        // and the total becomes 45.
        ToastUtils.showShortToast(getString(R.string.user_sign_success, data.serial, data.gift));
        totalPoints += data.gift;
        updateTotalPoints();
        signedIn = true;
        updateSignButton(true);
    }

    public void onTaskLoaded(TaskEntity data) {
        // The presenter's single result drives all three parts, including whether the button
        // starts disabled.
        setSignInRecords(data.signInRecords);
        updateSignButton(data.hasBeenSignIn);
        setTaskList(data.canDoTasks);
    }

    public void setSignInRecords(List<SignInRecordEntity> signInRecordEntities) {
        signInAdapter.setNewData(signInRecordEntities);
    }

    public MyTaskPresenter createPresenter() {
        return new MyTaskPresenter();
    }

    @Override
    public void onBackPressed() {
        if (signedIn) {
            // Without a sign-in no result is set, so the caller gets the default cancelled result
            // and keeps its own total.
            setResult(Activity.RESULT_OK, new Intent().putExtra("_total_point", totalPoints));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the sign button is registered with this listener, and the id check limits the
        // shared handler to it.
        if (view.getId() == R.id.btn_my_task_sign) {
            presenter.signIn(getUserToken());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        initToolbar();
        totalPoints = getIntent().getIntExtra("_total_point", -1);

        // A missing extra stops setup before any view is bound and before tasks are loaded.
        if (totalPoints == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        signInRecordView = findViewById(R.id.rv_my_task_sign_in_record);
        totalPointsView = findViewById(R.id.tv_my_task_total_points);
        signButton = findViewById(R.id.btn_my_task_sign);
        undoTaskView = findViewById(R.id.rv_my_task_undo);

        // updateTotalPoints needs both totalPointsView and the launch total, so it runs after both
        // are set. The adapters are created before loadTasks so its result has somewhere to go.
        setSignClickListener();
        updateTotalPoints();
        initRecyclerViews();
        presenter.loadTasks(getUserToken());
    }
}
