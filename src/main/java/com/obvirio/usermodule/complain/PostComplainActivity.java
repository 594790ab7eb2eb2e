/*
 * Lets the user write and submit a complaint against a target that is identified by an id and a
 * type passed at launch. onCreate checks both extras and then wires the submit button.
 * submitComplain checks the text and hands it, with the user token, to the presenter.
 * onSubmitSuccess shows a toast and closes the screen.
 */
package com.obvirio.usermodule.complain;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.complain.presenter.PostComplainPresenter;

/**
 * 提交投诉
 */

@Route(path = "/user/postcomplainactivity")
public class PostComplainActivity extends ReloginActivity {

    // 被投诉人id
    private int complainedId;
    // 投诉类型
    private int complainType;

    private EditText contentEdit;

    /**
     * Opens the screen with no request code, so no result goes back to the caller.
     */
    public static final void start(int complainedId, int complainType) {
        ARouter.getInstance()
                .build("/user/postcomplainactivity")
                .withInt("_complained_id", complainedId)
                .withInt("_type", complainType)
                .navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_post_complain);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void submitComplain() {
        // Trimming makes text that is only whitespace count as empty, which triggers the prompt
        // toast instead of a request.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_input_your_compain_content));
            return;
        }

        ((PostComplainPresenter) presenter).postComplain(getUserToken(), complainedId, complainType, content);
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public PostComplainPresenter createPresenter() {
        return new PostComplainPresenter();
    }

    /**
     * Closes the screen once the presenter reports success.
     */
    public void onSubmitSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_successful_operation));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_complain);
        initToolbar();

        complainedId = getIntent().getIntExtra("_complained_id", -1);
        complainType = getIntent().getIntExtra("_type", -1);
        // If either extra is missing (-1), the screen stays open with only the toast. contentEdit
        // stays unbound and the button gets no listener, so nothing can be submitted.
        if (complainedId == -1 || complainType == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        contentEdit = (EditText) findViewById(R.id.et_post_complain_content);
        Button submitButton = (Button) findViewById(R.id.btn_post_complain);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComplain();
            }
        });
    }
}
