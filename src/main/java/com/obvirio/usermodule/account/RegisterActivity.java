/*
 * Runs the phone sign-up screen, where the user enters a phone number, a password twice, an SMS
 * verification code and an inviter's number, and each tap is checked locally before
 * RegisterPresenter is called. When the presenter reports a sent code through
 * onVerificationCodeSent, the code button is locked behind a countdown. When it reports a
 * completed registration through onRegisterSuccess, a toast is shown and the screen closes. The
 * toolbar's login item and the text link both open the login screen and finish this one, and
 * onDestroy stops any running countdown.
 */
package com.obvirio.usermodule.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.DesUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.request.RegisterPresenter;

import java.util.regex.Pattern;

public class RegisterActivity extends ReloginActivity implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPwd;
    private EditText etPwdConfirm;
    private EditText etVerificationCode;
    private EditText etInviteTel;
    private TextView tvRegisterToLogin;
    private Button btnRegister;
    private Button btnGetVerificationCode;
    /**
     * Stays null until the first code has been sent, which is why onDestroy checks it before
     * cancelling.
     */
    private CountDownTimer countDownTimer;

    /**
     * The timer runs for seconds * 1000 ms and ticks every 1000 ms, so startCountDown(60) locks
     * the button for one minute. The button is disabled right after start and only re-enabled in
     * onFinish, so the user cannot request another code until the countdown ends.
     */
    private void startCountDown(int seconds) {
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 42700 ms shows as 42.
                btnGetVerificationCode.setText(getString(R.string.user_count_down_seconds_format, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                btnGetVerificationCode.setEnabled(true);
                btnGetVerificationCode.setText(getString(R.string.user_get_verification_code));
            }
        }.start();
        btnGetVerificationCode.setEnabled(false);
    }

    public static final void launch() {
        ARouter.getInstance().build("/user/registeractivity").navigation();
    }

    /**
     * All three views share this activity's onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        tvRegisterToLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGetVerificationCode.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.login);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.login) {
                    LoginActivity.launchDefault();
                    finish();
                }
                return false;
            }
        });
    }

    private void requestVerificationCode() {
        String tel = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_phone_num));
        } else if (!Pattern.matches("^1[3|4|5|7|8]\\d{9}$", tel)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_valid_phone_num));
        } else {
            ((RegisterPresenter) presenter).sendVerificationCode(tel);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so each tap shows at most one
     * toast. The order is empty phone, empty password, empty code, mismatched confirmation,
     * password length, then phone format. The invite number is never checked and is passed on even
     * when empty, and the presenter receives DesUtils.encryptToHex(pwd) rather than the typed
     * password.
     */
    private void submitRegister() {
        String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String pwdConfirm = etPwdConfirm.getText().toString().trim();
        String verificationCode = etVerificationCode.getText().toString().trim();
        String inviteTel = etInviteTel.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_phone_num));
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_pwd));
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_verification_code));
        } else if (!TextUtils.equals(pwd, pwdConfirm)) {
            ToastUtils.showShortToast(getString(R.string.user_two_passwords_did_not_match));
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtils.showShortToast(getString(R.string.user_pwd_length_not_match));
        } else if (!Pattern.matches("^1[3|4|5|7|8]\\d{9}$", account)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_valid_phone_num));
        } else {
            ((RegisterPresenter) presenter).register(
                    account,
                    DesUtils.encryptToHex(pwd),
                    verificationCode,
                    inviteTel
            );
        }
    }

    /**
     * The casts of the inherited presenter field in this class rely on this method returning a
     * RegisterPresenter.
     */
    @Override
    public BasePresenter getPresenter() {
        return createRegisterPresenter();
    }

    public RegisterPresenter createRegisterPresenter() {
        return new RegisterPresenter();
    }

    /**
     * 从 presenter 回调中调用，注册成功。
     */
    public void onRegisterSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_register_success));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Any id other than these three does nothing.
        int id = view.getId();
        if (id == R.id.tv_register_to_login) {
            LoginActivity.launchDefault();
            finish();
        } else if (id == R.id.btn_register) {
            submitRegister();
        } else if (id == R.id.btn_register_get_verification_code) {
            requestVerificationCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and the view lookups below, because
        // findViewById reads from it.
        setContentView(R.layout.activity_register);
        initToolbar();
        // init views
        etAccount = (EditText) findViewById(R.id.et_register_account);
        etPwd = (EditText) findViewById(R.id.et_register_pwd);
        etPwdConfirm = (EditText) findViewById(R.id.et_register_pwd_confirm);
        etVerificationCode = (EditText) findViewById(R.id.et_register_verification_code);
        etInviteTel = (EditText) findViewById(R.id.et_register_register_invite_tel);
        tvRegisterToLogin = (TextView) findViewById(R.id.tv_register_to_login);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnGetVerificationCode = (Button) findViewById(R.id.btn_register_get_verification_code);
        // bind listener
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from updating the button after the activity has been
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * RegisterPresenter calls this only when the code request succeeds, so a failed send leaves
     * the button enabled.
     */
    public void onVerificationCodeSent() {
        ToastUtils.showShortToast(getString(R.string.user_verification_code_has_been_sent));
        startCountDown(60);
    }
}
