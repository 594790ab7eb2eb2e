/*
 * Splash screen that lets the user into the app only after four flags are set: session,
 * permissions, location and config. Each flag is set by its own asynchronous path (presenter
 * callbacks, permission results, returns from settings screens, dialog buttons), and each path
 * then calls proceedIfReady. Once all four are true, proceedIfReady shows a skip button and a
 * countdown. On API 23 and later the chain runs: location permission (102), then checkLocation
 * with an optional GPS dialog and settings screen (103), then checkPermissions (100), with an
 * optional app-settings screen (101). Separately, a 10-second timer shows an enter button.
 * enterApp launches the next screen only once.
 */
package com.obvirio.main.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.GuideUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.main.R;
import com.obvirio.main.entity.ServiceConfigEntity;
import com.obvirio.main.presenter.WelcomePresenter;
import com.obvirio.xmpp.XmppService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends ReloginActivity<WelcomePresenter>{
    private TextView skipView;
    private TextView enterMainView;
    private ImageView backgroundView;

    /**
     * Set directly when no user is logged in, or by the onSessionExpired and logout callbacks.
     */
    private boolean sessionChecked;
    /**
     * Means the permission step is settled, not that every permission was granted. It is also set
     * after a denial is dismissed or after returning from settings.
     */
    private boolean permissionsGranted;

    private boolean locationChecked;
    /**
     * Set by onConfigLoaded or onNetworkChecked.
     */
    private boolean configLoaded;
    /**
     * Guards enterApp, which can be called from the skip button, the enter button and the end of
     * the countdown.
     */
    private boolean launched;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 其他权限申请的结果
        if (requestCode == 100 && grantResults.length > 0) {
            boolean hasDenny = false;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    hasDenny = true;
                    break;
                }
            }
            if (hasDenny) {
                // Not cancelable, so the user must choose a button. Either button eventually sets
                // permissionsGranted, directly or through result code 101.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("应用未获得相应权限,可能无法正常使用。是否前往设置界面授权？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ToastUtils.showLongToast("获取权限失败，应用可能无法正常使用！如需授权，可手动进入设置页面进行设置");
                                permissionsGranted = true;
                                proceedIfReady();
                            }
                        })
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The package URI opens this app's own details page in system
                                // settings.
                                Uri packageUri = Uri.parse("package:" + getPackageName());
                                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                                startActivityForResult(settingsIntent, 101);
                            }
                        })
                        .setCancelable(false).show();
            } else {
                permissionsGranted = true;
                proceedIfReady();
            }
        } else if (requestCode == 102) {
            // Location permission result: a grant goes on to check the location service. A denial
            // skips the location step and goes straight to the other permissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocation();
            } else {
                locationChecked = true;
                checkPermissions();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from location settings does not recheck the service; the location step is just
        // marked done.
        if (requestCode == 103) {
            // 前往实施定位页面返回
            locationChecked = true;
            checkPermissions();
        } else if (requestCode == 101) {
            // 授权页面返回
            permissionsGranted = true;
            proceedIfReady();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除信号栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        enterMainView = (TextView) findViewById(R.id.tv_enter_main);
        skipView = (TextView) findViewById(R.id.tv_skip_welcome);
        backgroundView = (ImageView) findViewById(R.id.iv_welcome_bg);

        String welcomeImageUrl = ImageUrlUtils.getWelcomeImageUrl();
        // The welcome image is loaded at screen size and set as the window background, not into
        // backgroundView.
        Glide.with(this).load(ImageLoader.resolveUrl(welcomeImageUrl)).apply(new RequestOptions().centerCrop()).into(new SimpleTarget<Drawable>(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource != null) {
                    getWindow().setBackgroundDrawable(resource);
                }
            }
        });

        // Fallback after 10 seconds: the enter button appears even if the flags are not all set.
        // Binding to DESTROY stops it from firing after the activity is gone.
        Observable.timer(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        enterMainView.setVisibility(View.VISIBLE);
                        enterMainView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                enterApp();
                            }
                        });
                    }
                });

        // configLoaded changes only through onConfigLoaded or onNetworkChecked.
        presenter.checkServiceConfig(getAppToken());
        presenter.loadWelcomePic();
        // 判断当前用户是否已经登录
        if (UserPrefs.isLogin()) {
            presenter.checkLoginStatus(getUserToken(), getAppToken(), UserPrefs.getAccount());
        } else {
            sessionChecked = true;
            proceedIfReady();
        }
        proceedIfReady();
        // Below API 23 permissions are granted at install, so permissionsGranted is set up front
        // and the chain starts at checkLocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},102);
            } else {
                checkLocation();
            }
        } else {
            permissionsGranted = true;
            checkLocation();
        }
    }

    /**
     * If the location service is off, a dialog is shown. Otherwise the location step is done and
     * the permission step follows.
     */
    private void checkLocation() {
        if (!SystemUtils.isLocationEnabled(this)) {
            // 位置服务未开启, 提示打开位置服务
            showGpsDialog(permissionsGranted);
        } else {
            locationChecked = true;
            checkPermissions();
        }
    }

    /**
     * check is the value of permissionsGranted when the dialog opened. If it was already true
     * (before API 23), Cancel goes straight to proceedIfReady. Otherwise Cancel continues to
     * checkPermissions. Accepting opens location settings, and the return through code 103 runs
     * checkPermissions.
     */
    private void showGpsDialog(final boolean check) {
        new AlertDialog.Builder(this)
                .setTitle("GPS未打开")
                .setMessage("请打开位置服务，以便您的正常使用，是否前往打开？")
                .setCancelable(false)
                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        locationChecked = true;
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 103);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        locationChecked = true;
                        if (check) {
                            proceedIfReady();
                        } else {
                            // 继续检测权限
                            checkPermissions();
                        }
                    }
                }).show();
    }

    // 判断是否能进入主页
    private void proceedIfReady() {
        // Every path that settles a flag calls this, so the last flag to be set starts the
        // countdown.
        if (sessionChecked && permissionsGranted && locationChecked && configLoaded) {
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterApp();
                }
            });

            // take(4) emits ticks 0 to 3 one second apart, and the map turns them into 3, 2, 1, 0.
            // For example, tick 3 gives 3 - 3 = 0, shown as "跳过 0". Completion then hides the skip
            // button and enters the app.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                    .take(4)
                    .map(new Function<Long, Integer>() {
                        @Override
                        public Integer apply(Long aLong) {
                            return 3 - aLong.intValue();
                        }
                    })
                    .compose(RxSchedulers.<Integer>ioToMainObservable())
                    .compose(this.<Integer>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                    .subscribe(new DisposableObserver<Integer>() {
                        @Override
                        public void onNext(Integer aLong) {
                            skipView.setText(String.format(Locale.getDefault(), "跳过 %d", aLong));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error only logs, so the app is entered only through the skip or
                            // enter buttons.
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            skipView.setVisibility(View.GONE);
                            enterApp();
                        }
                    });
        }
    }

    private void enterApp() {
        // Only the first call has any effect. It opens the guide or the main screen, starts
        // XmppService and finishes the splash.
        if (!launched) {
            if (GuideUtils.shouldShowGuide()) {
                startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
            } else {
                MainActivity.launch();
            }
            launched = true;
            startService(new Intent(this, XmppService.class));
            finish();
        }
    }

    @Override
    public WelcomePresenter getPresenter() {
        // A new presenter is created on each call.
        return new WelcomePresenter();
    }

    public void onConfigLoaded(ServiceConfigEntity config) {
        if (!TextUtils.isEmpty(config.resourcePath)) {
        }
        // Config counts as loaded whatever its contents, and the gate is checked again.
        configLoaded = true;
        proceedIfReady();
    }

    /**
     * An expired session still counts as checked, so startup goes on.
     */
    public void onSessionExpired() {
        sessionChecked = true;
        proceedIfReady();
    }

    public void logout() {
        // 登出登录
        UserPrefs.clearAll();
        // Clears stored user data, then sends the logout broadcast only to the package from
        // getPackageName2. After that the session counts as checked.
        sendBroadcast(new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(SystemUtils.getPackageName2()));
        sessionChecked = true;
        proceedIfReady();
    }

    /**
     * configLoaded is set even when the network is down; the toast only warns, so startup is not
     * blocked.
     */
    public void onNetworkChecked() {
        if (!SystemUtils.isNetworkAvailable()) {
            ToastUtils.showShortToast("获取配置信息失败，建议检查网络后，重新开启应用");
        }
        configLoaded = true;
        proceedIfReady();
    }

    /**
     * Only permissions not yet granted are requested. For example, if CAMERA and RECORD_AUDIO are
     * already granted, the request (code 100) holds only READ_PHONE_STATE and
     * READ_EXTERNAL_STORAGE. If all four are granted, the step is settled at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.RECORD_AUDIO);
            List<String> granted = new ArrayList<>();   // 已经被授权了的
            for (int i = 0; i < permissionList.size(); i++) {
                String p = permissionList.get(i);
                if (this.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                }
            }
            permissionList.removeAll(granted);
            if (permissionList.size() == 0) {
                permissionsGranted = true;
                proceedIfReady();
            } else {
                String[] permissions = new String[permissionList.size()];
                for (int i = 0; i < permissionList.size(); i++) {
                    permissions[i] = permissionList.get(i);
                }
                //request the permissions not yet granted
                requestPermissions(permissions,100);
            }
        } else {
            // 不用管了, 默认全部授权了
            permissionsGranted = true;
            proceedIfReady();
        }
    }
}
