/*
 * Collects a contact name, phone number and optional remark for an enrollment, checks them
 * locally, and hands them to an AddEnrollInfoPresenter. start opens this screen by route path so
 * the caller can get a result. onCreate binds the three fields and wires the submit button to
 * submit. When the presenter reports success through onInfoAdded, the saved entity goes back to
 * the launching activity and the screen closes.
 */
package com.obvirio.edumodule.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.presenter.AddEnrollInfoPresenter;

import java.util.regex.Pattern;

public class AddEnrollInfoActivity extends ReloginActivity {

    private EditText etName;
    private EditText etTel;
    private EditText etRemark;

    /**
     * Navigates by route path rather than by class, so the target must be registered under
     * "/edu/addenrollinfoactivity". The caller later sees requestCode in onActivityResult,
     * together with the entity from onInfoAdded.
     */
    public static final void start(Activity activity, int requestCode) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/edu/addenrollinfoactivity")
                .navigation(activity, requestCode);
    }

    @Override
    public BasePresenter createPresenter() {
        // The presenter built here is the one submit casts to AddEnrollInfoPresenter, so the two
        // must stay in step.
        return newPresenter();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(R.string.edu_supplementary_information);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sets RESULT_OK with the entity under "_added_info" before finishing, so a caller started
     * through start can read it; backing out instead leaves the default cancelled result.
     */
    public void onInfoAdded(OrderPostInfoEntity orderPostInfo) {
        setResult(RESULT_OK, new Intent().putExtra("_added_info", orderPostInfo));
        finish();
    }

    public AddEnrollInfoPresenter newPresenter() {
        return new AddEnrollInfoPresenter();
    }

    /**
     * Checks run in the order name, tel, then format, and stop at the first failure with a toast,
     * so an empty name is reported even when the phone is also empty; the remark may be empty.
     */
    public void submit() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.edu_pls_enter_contact_name));
            return;
        }
        String tel = etTel.getText().toString().trim();

        if (TextUtils.isEmpty(tel)) {
            ToastUtils.show(getString(R.string.edu_pls_enter_contact_tel));
            return;
        }

        String remark = etRemark.getText().toString().trim();

        // The pattern needs exactly 11 characters starting with 1: "13812345678" passes, while
        // "1381234567" (ten characters) or "12812345678" (second character 2) fails.
        if (!Pattern.matches("^1[3|4|5|7|8]\\d{9}$", tel)) {
            ToastUtils.show(getString(R.string.edu_pls_enter_valid_phone_num));
            return;
        }
        ((AddEnrollInfoPresenter) presenter).submitEnrollInfo(getUserToken(), getUserToken(), name, tel, remark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_enroll_info);
        initToolbar();
        etName = (EditText) findViewById(R.id.et_add_enroll_info_name);
        etTel = (EditText) findViewById(R.id.et_add_enroll_info_tel);
        etRemark = (EditText) findViewById(R.id.et_add_enroll_info_remark);
        Button submit = (Button) findViewById(R.id.btn_add_enroll_info_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
}
