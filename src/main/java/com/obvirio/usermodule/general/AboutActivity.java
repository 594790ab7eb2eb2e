/*
 * Shows the app's about screen: a toolbar titled 关于 with back navigation, a version line built
 * from the installed package's version name and code, and a declaration view that opens the
 * agreement page in the in-app web view.
 */
package com.obvirio.usermodule.general;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.router.WebRouter;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.usermodule.R;

public class AboutActivity extends BaseActivity {

    /**
     * Opens this screen through its router path rather than an explicit intent.
     */
    public static final void launchAboutActivity() {
        ARouter.getInstance().build("/user/aboutactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setText("关于");
    }

    @Override
    protected void onCreate(
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initToolbar();

        TextView versionInfoView = findViewById(R.id.tv_about_version);
        TextView declarationView = findViewById(R.id.tv_about_declaration);

        try {
            String versionName = SystemUtils.getVersionName(this);
            int versionCode = SystemUtils.getVersionCode(this);

            // An empty version name or a version code of 0 returns from onCreate at once. The
            // version view keeps its layout text, and the declaration click listener further down
            // is never attached.
            if (TextUtils.isEmpty(versionName) || versionCode == 0) {
                return;
            }

            // The version name and code are both passed as format arguments to the
            // user_version_format string.
            String versionInfo = getString(R.string.user_version_format, versionName, versionCode);
            versionInfoView.setText(versionInfo);

        } catch (Exception e) {
            // A failure while reading the version is only printed, and setup goes on to wire the
            // declaration link.
            e.printStackTrace();
        }

        declarationView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The agreement URL is the shared base URL with a fixed path appended, and the
                // page title comes from the user_declaration string.
                String url = ImageUrlUtils.getBaseUrl() + "/app_res/agreement.html";
                WebRouter.navigateToWeb( getString( R.string.user_declaration ), url );
            }
        } );
    }
}
