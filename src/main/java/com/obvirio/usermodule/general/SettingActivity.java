/*
 * Settings screen that shows the signed-in user's profile from UserPrefs and lets the user change
 * avatar, gender and birthday, open other account screens, clear the cache and log out. Gender and
 * birthday changes follow one path. The new value is first stored in the male or birthdayMillis
 * field and sent through SettingPresenter. Only when onInfoChanged reports success is it written
 * to UserPrefs and displayed. Results from ChangeGeneralInfoActivity return under request code
 * 1000 and trigger a refresh from UserPrefs, while other activity results go to the picture
 * selection window for an avatar upload. onLogoutSuccess notifies the push service and other
 * components before clearing stored user data.
 */
package com.obvirio.usermodule.general;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.TimePickerView;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.CacheUtils;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.PictureSelectionWindow;
import com.obvirio.pushlib.PushManager;
import com.obvirio.pushlib.PushMessage;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.account.ChangePwdActivity;
import com.obvirio.usermodule.general.presenter.SettingPresenter;

import java.util.Calendar;
import java.util.Date;

public class SettingActivity extends ReloginActivity<SettingPresenter> implements View.OnClickListener {

    private ImageView avatarView;
    private ImageView cameraView;
    private TextView nickView;
    private TextView telView;
    private TextView favoView;
    private TextView addressView;
    private TextView cacheView;
    private LinearLayout aboutLayout;
    private TextView logoutView;

    private TextView genderView;
    private TextView birthdayView;
    private TextView twitterView;
    private TextView changePwdView;

    private PictureSelectionWindow pictureWindow;

    /**
     * Pending gender while an update is in flight; onInfoChanged persists it on success, and
     * refreshUserInfo or a new gender click reloads it from UserPrefs.
     */
    private boolean male;
    /**
     * Pending birthday in epoch milliseconds; 0 or less means unset and is shown as placeholder
     * text.
     */
    private long birthdayMillis;

    public static final void openSettings() {
        // Opens this screen through its ARouter path, so callers need no reference to the class.
        ARouter.getInstance()
                .build("/user/settingactivity")
                .navigation();
    }

    private void refreshUserInfo() {
        // Profile fields are filled only for a logged-in user; the cache size is shown either way.
        if (UserPrefs.isLogin()) {
            ImageLoader.load(this, UserPrefs.getUserPhoto(), avatarView, R.drawable.ic_default_avatar);
            nickView.setText(UserPrefs.getNickname());
            telView.setText(UserPrefs.getTelephone());
            addressView.setText(UserPrefs.getAddress());
            favoView.setText(UserPrefs.getFavoName());
            twitterView.setText(UserPrefs.getFeature());
            // Resets the pending fields to stored values, dropping any left from a request that
            // never reported success.
            birthdayMillis = UserPrefs.getBirthday();
            male = UserPrefs.getGender();
            showBirthday(birthdayMillis);
            showGender(male);
        }
        cacheView.setText(CacheUtils.getCacheSize(this));
    }

    private void bindClickListeners() {
        cameraView.setOnClickListener(this);
        nickView.setOnClickListener(this);
        telView.setOnClickListener(this);
        favoView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        cacheView.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        changePwdView.setOnClickListener(this);
        twitterView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    /**
     * Shows the success toast for every type, but only GENDER and BIRTHDAY are stored here, using
     * the pending fields set before the request; other types change nothing in this method.
     */
    public void onInfoChanged(ChangeGeneralInfoActivity.GeneralInfoType type) {
        ToastUtils.showShortToast(getString(R.string.user_successful_operation));
        switch (type) {
            case GENDER:
                UserPrefs.setGender(male);
                showGender(male);
                break;
            case BIRTHDAY:
                UserPrefs.setBirthday(birthdayMillis);
                showBirthday(birthdayMillis);
                break;
        }
    }

    public void onAvatarUploaded(String avatarUrl) {
        // The new URL is saved before loading it so later refreshes from UserPrefs show the same
        // avatar.
        UserPrefs.setUserPhoto(avatarUrl);
        ImageLoader.load(this, avatarUrl, avatarView, R.drawable.ic_default_avatar);
        ToastUtils.showShortToast(getString(R.string.user_upload_success));
    }

    public void onUploadFailed() {
        ToastUtils.showShortToast(getString(R.string.user_upload_failed));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code passed when launching ChangeGeneralInfoActivity below; any
        // other code is assumed to come from the picture selection flow.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                refreshUserInfo();
            }
        } else {
            pictureWindow.dealActivityResultToBitmap(requestCode, resultCode, data, new PictureSelectionWindow.OnPictureSelectListener() {
                @Override
                public void onPictureSelect(Bitmap bitmap) {
                    // The loading text is set before the upload starts, and onAvatarUploaded or
                    // onUploadFailed reports the result.
                    setLoadingText(getString(R.string.user_uploading));
                    presenter.uploadAvatar(getUserToken(), bitmap);
                }

                @Override
                public void onPictureSelect(Uri uri) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_setting_camera) {
            pictureWindow.show();
        } else if (viewId == R.id.tv_setting_nick) {
            ChangeGeneralInfoActivity.launch(this, ChangeGeneralInfoActivity.GeneralInfoType.NICK_NAME, 1000);
        } else if (viewId == R.id.tv_setting_tel) {

        } else if (viewId == R.id.tv_setting_favo) {
            FavoSelectionActivity.launchFavoSelection(true);
        } else if (viewId == R.id.tv_setting_address) {

        } else if (viewId == R.id.tv_setting_cache) {
            // After clearing, the size is read again so the label shows what is left.
            CacheUtils.clearCache(this);
            cacheView.setText(CacheUtils.getCacheSize(this));
        } else if (viewId == R.id.tv_setting_logout) {
            // The loading text is set before the request; onLogoutSuccess completes the logout
            // locally.
            setLoadingText(getString(R.string.user_logouting));
            presenter.logout(getUserToken());
        } else if (viewId == R.id.ll_setting_about) {
            AboutActivity.launchAboutActivity();
        } else if (viewId == R.id.tv_setting_change_pwd) {
            ChangePwdActivity.launch();
        } else if (viewId == R.id.tv_setting_twitter) {
            ChangeGeneralInfoActivity.launch(this, ChangeGeneralInfoActivity.GeneralInfoType.TWITTER, 1000);
        } else if (viewId == R.id.tv_setting_gender) {
            // Reloads the stored gender before the dialog, so a pending value from an unconfirmed
            // update is not used as the starting choice.
            male = UserPrefs.getGender();
            showGenderDialog(male);
        } else if (viewId == R.id.tv_setting_birthday) {
            // Same for the birthday: the picker opens at the stored date.
            birthdayMillis = UserPrefs.getBirthday();
            showDatePicker(birthdayMillis);
        }
    }

    private void showGender(boolean male) {
        // Shows the male label when true and the female label otherwise.
        genderView.setText(male ? "男" : "女");
    }

    private void showBirthday(long millis) {
        String info = millis > 0 ? DateUtils.format(millis, "yyyy-MM-dd") : "还未设置出生日期";
        birthdayView.setText(info);
    }

    private void showDatePicker(long millis) {
        // Built once and reused; later calls only reset its date and show it.
        if (timePicker == null) {
            timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stored as pending before the request; onInfoChanged writes it to UserPrefs
                    // on success. The current gender is sent along because the update call takes
                    // both values.
                    birthdayMillis = date.getTime();
                    String birthday = DateUtils.format(date, "yyyy-MM-dd");
                    presenter.updateGeneralInfo(getUserToken(), birthday, male);
                }
            }).setSubmitColor(getResources().getColor(R.color.colorPrimaryAccent))
                    .setCancelColor(getResources().getColor(R.color.dark_gray))
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .build();
        }

        Calendar calendar = Calendar.getInstance();
        // Without a stored birthday the picker starts at the current date.
        if (millis > 0) calendar.setTimeInMillis(millis);
        timePicker.setDate(calendar);
        timePicker.show();
    }

    private void showGenderDialog(boolean male) {
        RadioGroup group = new RadioGroup(this);
        int padding = ScreenUtils.dpToPx(20.0F);
        group.setPadding(padding, padding, padding, padding);
        group.setOrientation(LinearLayout.VERTICAL);
        final RadioButton maleButton = new RadioButton(this);
        maleButton.setText("男");
        RadioButton femaleButton = new RadioButton(this);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.dpToPx(10.0F);
        femaleButton.setText("女");
        group.addView(maleButton);
        group.addView(femaleButton, params);
        // Pre-selects the button that matches the stored gender passed in.
        if (male)
            maleButton.setChecked(true);
        else
            femaleButton.setChecked(true);

        new AlertDialog.Builder(this)
                .setView(group)
                .setTitle("请选择性别")
                .setPositiveButton(R.string.user_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The parameter shadows the field, so the field is named explicitly. A
                        // request is sent only when the choice differs from the current value,
                        // with a null birthday so only gender is updated.
                        if (SettingActivity.this.male != maleButton.isChecked()) {
                            SettingActivity.this.male = maleButton.isChecked();
                            presenter.updateGeneralInfo(getUserToken(), null, SettingActivity.this.male);
                        }
                    }
                })
                .setNegativeButton(R.string.user_cancel, null)
                .show();

    }

    /**
     * Created lazily by showDatePicker and kept for later calls.
     */
    private TimePickerView timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();

        avatarView = (ImageView) findViewById(R.id.iv_setting_avatar);
        cameraView = (ImageView) findViewById(R.id.iv_setting_camera);
        nickView = (TextView) findViewById(R.id.tv_setting_nick);
        telView = (TextView) findViewById(R.id.tv_setting_tel);
        favoView = (TextView) findViewById(R.id.tv_setting_favo);
        addressView = (TextView) findViewById(R.id.tv_setting_address);
        cacheView = (TextView) findViewById(R.id.tv_setting_cache);
        aboutLayout = (LinearLayout) findViewById(R.id.ll_setting_about);
        logoutView = (TextView) findViewById(R.id.tv_setting_logout);
        changePwdView = (TextView) findViewById(R.id.tv_setting_change_pwd);
        twitterView = (TextView) findViewById(R.id.tv_setting_twitter);
        genderView = (TextView) findViewById(R.id.tv_setting_gender);
        birthdayView = (TextView) findViewById(R.id.tv_setting_birthday);

        // Created up front because both camera clicks and onActivityResult use it.
        pictureWindow = new PictureSelectionWindow(this);

        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so values saved by screens opened from here are
        // shown again.
        refreshUserInfo();
    }


    public void onLogoutSuccess() {
        ToastUtils.showShortToast(getString(R.string.user_logout_success));
        PushMessage message = new PushMessage();
        // The account must be read before clearAll below, which wipes it.
        message.account = UserPrefs.getAccount();
        message.type = 3;
        message.logout = true;
        PushManager.getInstance().push(this, 3, message);
        // Limiting the broadcast to this app's package keeps the logout signal inside the app.
        sendBroadcast(new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(SystemUtils.getPackageName2()));
        // Stored user data is cleared only after the push message and broadcast are sent, then the
        // screen closes.
        UserPrefs.clearAll();
        finish();
    }
}
