/*
 * Collects a phone number and password to link a third-party login to a phone account. The
 * third-party type and id arrive as intent extras and are checked in onCreate. submit validates
 * the form and hands everything, with the password DES-encoded to hex, to BindAccountPresenter.
 * onBindSuccess returns the same type and id with RESULT_OK, which LoginActivity reads under
 * request code 1001.
 */
package com.obvirio.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.DesUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.request.BindAccountPresenter;

import java.util.regex.Pattern;

public class BindAccountActivity extends ReloginActivity {

    /**
     * Third-party type and id from the launch intent; they are sent with the bind request and
     * echoed back in the result.
     */
    private String accountType;
    private String thirdAccount;

    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText pwdConfirmEdit;
    private Button bindButton;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Inputs are trimmed first, so a password of only spaces counts as empty. Checks stop at the
     * first failure with a toast: phone empty, password empty, confirmation differs, phone
     * pattern, then password length.
     */
    private void submit() {
        String account = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        String confirmPwd = pwdConfirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_phone_num));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_pwd));
            return;
        }
        if (!TextUtils.equals(pwd, confirmPwd)) {
            ToastUtils.showShortToast(getString(R.string.user_two_passwords_did_not_match));
            return;
        }
        // The pattern needs 11 characters: a 1, one character from the bracketed set, then nine
        // digits. For example, 13812345678 passes and a 10-digit number fails.
        if (!Pattern.matches("^1[3|4|5|7|8]\\d{9}$", account)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_valid_phone_num));
            return;
        }
        // Length is counted after trimming and must be 6 to 16 inclusive.
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtils.showShortToast(getString(R.string.user_pwd_length_not_match));
            return;
        }
        ((BindAccountPresenter) presenter).bindAccount(account, thirdAccount, accountType, DesUtils.encryptToHex(pwd));
    }

    @Override
    public BasePresenter getPresenter() {
        return createAccountPresenter();
    }

    public BindAccountPresenter createAccountPresenter() {
        return new BindAccountPresenter();
    }

    public void onBindSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_bind_success));
        Intent data = new Intent();
        // These extra keys match the ones read in onCreate and in LoginActivity.onActivityResult,
        // so renaming one side breaks the hand-back.
        data.putExtra("_account_type", accountType);
        data.putExtra("_third_account", thirdAccount);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        initToolbar();
        Intent data = getIntent();
        accountType = data.getStringExtra("_account_type");
        thirdAccount = data.getStringExtra("_third_account");
        // If either extra is missing, the method returns before the inputs and button are looked
        // up, so the bind button never gets a listener.
        if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(thirdAccount)) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        phoneEdit = (EditText) findViewById(R.id.et_bind_account);
        pwdEdit = (EditText) findViewById(R.id.et_bind_pwd);
        pwdConfirmEdit = (EditText) findViewById(R.id.et_bind_pwd_confirm);
        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Routing is by path, so the path must match this activity's registration. requestCode lets
     * the caller receive the result set in onBindSuccess.
     */
    public static final void launch(String thirdAccount, String accountType, Activity context, int requestCode) {
        ARouter.getInstance().build("/user/bindaccountactivity")
                .withString("_third_account", thirdAccount)
                .withString("_account_type", accountType)
                .navigation(context, requestCode);
    }
}
