/*
 * Changes the logged-in user's password and then forces a fresh login. submit validates the three
 * trimmed inputs, DES-encodes the old and new passwords to hex, and sends them with the user token
 * to ChangePwdPresenter. onChangeSuccess then unbinds push, broadcasts a logout, wipes stored user
 * data and opens LoginActivity.
 */
package com.obvirio.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.DesUtils;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.pushlib.PushManager;
import com.obvirio.pushlib.PushMessage;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.request.ChangePwdPresenter;

public class ChangePwdActivity extends ReloginActivity {

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(R.string.user_change_pwd);
    }

    /**
     * Checks stop at the first failure: old password empty, new empty, confirmation differs, then
     * new shorter than 6 characters. There is no upper length limit here, and the old password's
     * length is not checked.
     */
    private void submit() {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_input_old_pwd));
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_input_new_pwd_with_length));
            return;
        }
        if (!TextUtils.equals(newPwd, confirmPwd)) {
            ToastUtils.showShortToast(getString(R.string.user_two_passwords_did_not_match));
            return;
        }
        if (newPwd.length() < 6) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_pwd_with_length));
            return;
        }
        ((ChangePwdPresenter) presenter).changePassword(getUserToken(), DesUtils.encryptToHex(oldPwd), DesUtils.encryptToHex(newPwd));
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public ChangePwdPresenter createPresenter() {
        return new ChangePwdPresenter();
    }

    public void onChangeSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_successful_operation));
        // The push message reads the account before UserPrefs.clearAll runs below. Type 3 is
        // passed both in the message and as the unbind argument.
        PushMessage message = new PushMessage();
        message.oldToken2 = UserPrefs.getAccount();
        message.msgType = 3;
        message.tokenChanged = true;
        PushManager.getInstance().unbindToken(this, 3, message);

        // Log out: notify the app, clear the stored user and ask for a new login
        sendBroadcast(new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(SystemUtils.getPackageName2()));
        UserPrefs.clearAll();
        finish();
        // needRefresh true makes LoginActivity fetch and store the full profile after login,
        // refilling what clearAll removed. canBack true makes its back button exit the app.
        LoginActivity.launch(true,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initToolbar();
        oldPwdEdit = (EditText) findViewById(R.id.et_change_pwd_old);
        newPwdEdit = (EditText) findViewById(R.id.et_change_pwd_new);
        confirmPwdEdit = (EditText) findViewById(R.id.et_change_pwd_again);
        Button button = (Button) findViewById(R.id.btn_change_pwd_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Opens without a request code, so the caller gets no result from this screen.
     */
    public static final void launch() {
        ARouter.getInstance().build("/user/changepwdactivity").navigation();
    }
}
