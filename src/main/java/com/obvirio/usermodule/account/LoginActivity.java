/*
 * Signs the user in either with account and password or through QQ, WeChat or Weibo authorization,
 * then stores the session and links push notifications. Both paths send their request through
 * LoginPresenter. onLoginResult saves the token and account, binds the push token, and either
 * finishes at once or, when the _need_refresh extra is set, first requests the profile that
 * onUserInfoResult saves. A third-party id can be linked to a phone account through
 * BindAccountActivity under request code 1001, after which the third-party login is retried.
 * thirdAccount and accountType are set in one callback and read by later ones.
 */
package com.obvirio.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.AppApplication;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.DesUtils;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.login.LoginListener;
import com.obvirio.login.LoginManager;
import com.obvirio.pushlib.PushManager;
import com.obvirio.pushlib.PushMessage;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.request.LoginPresenter;
import com.obvirio.usermodule.entity.FavoCategoryEntity;
import com.obvirio.usermodule.entity.LoginResultEntity;
import com.obvirio.usermodule.entity.UserInfoEntity;
import com.obvirio.usermodule.general.FavoSelectionActivity;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends ReloginActivity implements View.OnClickListener, LoginListener {

    private TextView registerText;
    private TextView forgotPwdText;
    private EditText accountEdit;
    private EditText pwdEdit;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView sinaIcon;
    private Button loginButton;

    /**
     * Filled by submitLogin from the inputs; encryptedPwd is the hex DES form that is actually
     * sent.
     */
    private String account;
    private String password;
    private String encryptedPwd;

    /**
     * Set by onComplete after authorization and reused by bindThirdAccount and onActivityResult,
     * so they outlive a single callback.
     */
    private String thirdAccount;
    private String accountType;

    /**
     * Read from launch extras, both defaulting to false. loginCanBack true makes back exit the
     * whole app, and needRefresh true adds the profile fetch after login.
     */
    private boolean loginCanBack;
    private boolean needRefresh;

    /**
     * Copies the profile into UserPrefs. The favorite categories list must not be null.
     */
    private void saveUserInfo(UserInfoEntity entity) {
        UserPrefs.setUserId(entity.id);
        UserPrefs.setNickname(entity.nickName);
        UserPrefs.setEmail(entity.email);
        UserPrefs.setUserPhoto(entity.avatar);
        UserPrefs.setGender(entity.gender);
        UserPrefs.setBirthday(entity.birthday);
        UserPrefs.setTelephone(entity.tel);
        UserPrefs.setAddress(entity.defAddress);
        UserPrefs.setFeature(entity.twitter);

        List<FavoCategoryEntity> list = entity.favoCateories;
        int size = list.size();
        // Names and ids are joined with commas and no trailing comma. For example, categories
        // (Art, 3) and (Music, 7) store "Art,Music" and "3,7". An empty list stores nothing,
        // leaving earlier favorite values as they were, and opens the favorite selection screen.
        if (!list.isEmpty()) {
            StringBuilder favoNameBuilder = new StringBuilder();
            StringBuilder favoIdBuffer = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (i != size - 1) {
                    favoNameBuilder.append(list.get(i).categoryName).append(",");
                    favoIdBuffer.append(list.get(i).categoryId).append(",");
                } else {
                    favoNameBuilder.append(list.get(i).categoryName);
                    favoIdBuffer.append(list.get(i).categoryId);
                }
            }
            UserPrefs.setFavoName(favoNameBuilder.toString());
            UserPrefs.setFavoId(favoIdBuffer.toString());
        } else {
            FavoSelectionActivity.launchFavoSelection(false);
        }
    }

    private void bindClickListeners() {
        registerText.setOnClickListener(this);
        forgotPwdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.register);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false leaves the menu event unconsumed after opening registration.
                if (item.getItemId() == R.id.register) {
                    RegisterActivity.launch();
                }
                return false;
            }
        });
    }

    private void submitLogin() {
        account = accountEdit.getText().toString().trim();
        password = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShortToast(getString(R.string.user_pls_enter_pwd));
            return;
        }
        // Only emptiness is checked, with no format or length rule, and only the encoded form is
        // sent.
        encryptedPwd = DesUtils.encryptToHex(password);
        ((LoginPresenter) presenter).login(account, encryptedPwd);
    }

    /**
     * Each third-party path shows loading first. It is hidden again in onCancel, onError, or a
     * failed check in onComplete; a successful onComplete leaves it showing while the presenter
     * works.
     */
    private void loginWithSina() {
        showLoading();
        LoginManager.getInstance().createHelper().setListener(this).login(SinaWeibo.NAME);
    }

    private void loginWithWechat() {
        showLoading();
        LoginManager.getInstance().createHelper().setListener(this).login(Wechat.NAME);
    }

    private void loginWithQQ() {
        showLoading();
        LoginManager.getInstance().createHelper().setListener(this).login(QQ.NAME);
    }

    private void onLoginSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_login_success));
        // The broadcast, result and finish run 500 ms after the toast, posted through
        // accountEdit's message queue.
        accountEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                //登录成功 发一条广播出去
                sendBroadcast(new Intent("com.obvirio.palmteacher.CONNECTION").setPackage(SystemUtils.getPackageName2()));
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, 500);
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        hideLoading();
        ToastUtils.showShortToast(getString(R.string.user_authorize_canceled));
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        hideLoading();
        ToastUtils.showShortToast(getString(R.string.user_third_authorize_failed));
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Maps the platform name to the type string sent with the request (qq, wechat or sina) and
        // takes the platform's user id as thirdAccount. If either is empty, loading is hidden and
        // a failure toast shown; otherwise loginWithCode is sent.
        PlatformDb db = platform.getDb();
        db.exportData();
        db.getUserName();
        String name = platform.getName();
        thirdAccount = db.getUserId();
        if (name.equals(QQ.NAME)) {
            accountType = "qq";
        }
        if (name.equals(Wechat.NAME)) {
            accountType = "wechat";
        }
        if (name.equals(SinaWeibo.NAME)) {
            accountType = "sina";
        }
        if (TextUtils.isEmpty(accountType) || TextUtils.isEmpty(thirdAccount)) {
            hideLoading();
            ToastUtils.showShortToast(getString(R.string.user_third_authorize_failed));
            return;
        }
        //登录
        ((LoginPresenter) presenter).loginWithCode(accountType, thirdAccount);
    }


    public void onLoginResult(LoginResultEntity loginResultEntity) {
        // Session values are stored first. The new token is then used for the push binding and,
        // with needRefresh, for fetching the profile. Type 2 is passed both in the message and as
        // the bind argument.
        UserPrefs.setUserToken(loginResultEntity.userToken);
        UserPrefs.setLoggedIn();
        UserPrefs.setAccount(loginResultEntity.account);
        UserPrefs.setPassword(loginResultEntity.password);
        //记录推送的信息,绑定信息绑定token;
        PushMessage message = new PushMessage();
        message.oldToken2 = loginResultEntity.account;
        message.tokenChanged = true;
        message.msgType = 2;
        PushManager.getInstance().bindKHTToken(this, loginResultEntity.userToken, 2, message);
        if (needRefresh) {
            ((LoginPresenter) presenter).fetchUserInfo(loginResultEntity.userToken);
        } else {
            onLoginSuccess();
        }
    }

    /**
     * Saves the fetched profile, then completes the login the same way as the no-refresh path.
     */
    public void onUserInfoResult(UserInfoEntity userInfoEntity) {
        saveUserInfo(userInfoEntity);
        onLoginSuccess();
    }

    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * Opens the bind screen with the current third-party id and type; 1001 is the request code
     * onActivityResult checks.
     */
    public void bindThirdAccount() {
        BindAccountActivity.launch(thirdAccount, accountType, this, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Result extras only fill values that are blank here, so values from onComplete
                // take priority over the returned ones.
                if (TextUtils.isEmpty(thirdAccount)) {
                    thirdAccount = data.getStringExtra("_third_account");
                }
                if (TextUtils.isEmpty(accountType)) {
                    accountType = data.getStringExtra("_account_type");
                }
            }
            // Both values are needed to retry the third-party login; without them the user is
            // asked to log in and bind again.
            if (TextUtils.isEmpty(thirdAccount) || TextUtils.isEmpty(accountType)) {
                ToastUtils.showShortToast(getString(R.string.user_unkonw_exception_pls_login_and_bind_again));
                return;
            }
            ((LoginPresenter) presenter).loginWithCode(accountType, thirdAccount);
        }
    }

    @Override
    public void onBackPressed() {
        // When opened with canBack true, back exits the app instead of returning to the previous
        // screen.
        if (loginCanBack) {
            AppApplication.getInstance().exitApp();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            submitLogin();
        } else if (id == R.id.tv_login_to_register) {
            RegisterActivity.launch();
        } else if (id == R.id.tv_login_forgot_pwd) {
            RetrievePwdActivity.start();
        } else if (id == R.id.iv_login_qq) {
            loginWithQQ();
        } else if (id == R.id.iv_login_wechat) {
            loginWithWechat();
        } else if (id == R.id.iv_login_sina) {
            loginWithSina();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolbar();
        Intent intent = getIntent();
        loginCanBack = intent.getBooleanExtra("_login_can_back", false);
        needRefresh = intent.getBooleanExtra("_need_refresh", false);
        registerText = (TextView) findViewById(R.id.tv_login_to_register);
        forgotPwdText = (TextView) findViewById(R.id.tv_login_forgot_pwd);
        accountEdit = (EditText) findViewById(R.id.et_login_account);
        pwdEdit = (EditText) findViewById(R.id.et_login_password);
        qqIcon = (ImageView) findViewById(R.id.iv_login_qq);
        wechatIcon = (ImageView) findViewById(R.id.iv_login_wechat);
        sinaIcon = (ImageView) findViewById(R.id.iv_login_sina);
        loginButton = (Button) findViewById(R.id.btn_login);
        bindClickListeners();
    }

    /**
     * Parameter order is needRefresh, then canBack. launchCanBack and launchDefault both pass
     * needRefresh false, and launchDefault also passes canBack false.
     */
    public static final void launch(boolean needRefresh,boolean canBack) {
        ARouter.getInstance()
                .build("/user/loginactivity")
                .withBoolean("_login_can_back", canBack)
                .withBoolean("_need_refresh", needRefresh)
                .navigation();
    }

    public static final void launchCanBack(boolean canBack) {
        launch(false,canBack);
    }

    public static final void launchDefault() {
        launchCanBack(false);
    }
}
