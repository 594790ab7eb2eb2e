/*
 * Runs the forgot-password screen, which has a single phone-number field. On a button tap the
 * number is checked, and if it passes it is sent to RetrievePwdPresenter.sendNewPassword. When the
 * presenter reports success through onNewPwdSent, the screen shows a toast and closes. The
 * toolbar's navigation icon acts as the back button, and its title text is set from a string
 * resource.
 */
package com.obvirio.usermodule.account;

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
import com.obvirio.common.util.ToastUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.request.RetrievePwdPresenter;

import java.util.regex.Pattern;

public class RetrievePwdActivity extends ReloginActivity {
    private EditText etAccount;

    public static final void start() {
        ARouter.getInstance().build("/user/retrievepwdactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText(R.string.user_retrieve_pwd);
    }

    /**
     * Uses the same checks as registration: an empty number, or one that fails the 11-character
     * pattern (a 1, one character from the bracket set, then nine digits), gets its own toast.
     * Only a number that matches reaches the presenter.
     */
    private void submitRetrieve() {
        String account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_phone_num));
        } else if (!Pattern.matches("^1[3|4|5|7|8]\\d{9}$", account)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_valid_phone_num));
        } else {
            ((RetrievePwdPresenter) presenter).sendNewPassword(account);
        }
    }

    /**
     * The cast in submitRetrieve relies on this method returning a RetrievePwdPresenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return createRetrievePwdPresenter();
    }

    public RetrievePwdPresenter createRetrievePwdPresenter() {
        return new RetrievePwdPresenter();
    }

    /**
     * RetrievePwdPresenter calls this only on success; this code never finishes the screen on
     * failure, so the user can try again.
     */
    public void onNewPwdSent() {
        ToastUtils.showShortToast(getString(R.string.user_new_pwd_has_been_sent_to_your_phone));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first so that initToolbar and the lookups below can find their
        // views.
        setContentView(R.layout.activity_retrieve_pwd);
        initToolbar();
        etAccount = (EditText) findViewById(R.id.et_retrieve_pwd);
        Button btnRetrieve = (Button) findViewById(R.id.btn_retrieve_pwd);
        btnRetrieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRetrieve();
            }
        });
    }
}
