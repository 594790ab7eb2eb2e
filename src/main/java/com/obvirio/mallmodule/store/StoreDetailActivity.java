/*
 * Shows a store's details: logo, name, phone, address, rating and an HTML description rendered in
 * a WebView. onCreate reads the store id from the intent, binds the views and asks
 * StoreDetailPresenter for the store. showStore then fills the views and keeps the entity, so the
 * enter button can open StoreActivity with the store's code.
 */
package com.obvirio.mallmodule.store;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.RoundImageView;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.StoreEntity;
import com.obvirio.mallmodule.store.presenter.StoreDetailPresenter;

@Route(path = "/mall/storedetailactivity")
public class StoreDetailActivity extends ReloginActivity implements View.OnClickListener {
    private int storeId;

    private RoundImageView picView;
    private TextView nameView, telView, addressView;
    private Button enterButton, collectionButton;
    private MaterialRatingBar ratingBar;
    private WebView descWebView;
    private StoreEntity store;

    @SuppressLint("SetJavaScriptEnabled")
    private void loadDescription(String desc) {
        // Wraps the description in a full HTML page with a device-width viewport, images scaled
        // down to fit the width and 15px margins on the left, right and top.
        String html = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />" +
                "<style type=\"text/css\"> img {" +
                "max-width:100%;" +
                "height:auto;" +
                "}" +
                "body {" +
                "margin-right:15px;" +
                "margin-left:15px;" +
                "margin-top:15px;" +
                "}" +
                "</style>" +
                "</header>" +
                "<body>" + desc + "</body></html>";
        WebSettings settings = descWebView.getSettings();
        // 支持js脚本
        settings.setJavaScriptEnabled(true);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        //根据webView大小调整覆盖率
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, cached content is used when present and the network only
            // otherwise.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // A null base URL loads the page without an origin, so relative links in the description
        // do not resolve to a site.
        descWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public static final void launch(int storeId) {
        // Only the id is passed; the store code that StoreActivity needs comes from the loaded
        // entity in onClick.
        ARouter.getInstance().build("/mall/storedetailactivity").withInt("_store_id", storeId).navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        titleView.setText(R.string.mall_store_introduction);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initListeners() {
        enterButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
    }


    @Override
    public StoreDetailPresenter getPresenter() {
        // Returns a new StoreDetailPresenter on each call; the cast in onCreate relies on
        // presenter having this type.
        return newPresenter();
    }

    public void showStore(StoreEntity detail) {
        this.store = detail;
        ImageLoader.loadImage(this, detail.logo, picView, R.drawable.image_null_default);
        nameView.setText(detail.name);
        // Prefers the mobile number, then the landline, and shows an empty string if both are
        // empty.
        String phone = "";
        if (!TextUtils.isEmpty(detail.mobile))
            phone = detail.mobile;
        else if (!TextUtils.isEmpty(detail.tel))
            phone = detail.tel;
        telView.setText(phone);
        // An empty address leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(detail.address))
            addressView.setText(detail.address);
        // The rating is halved for the bar, for example 9 gives 4.5; the float multiply keeps the
        // half.
        ratingBar.setRating(detail.rating * 1.0f / 2);
        loadDescription(detail.desc);
    }

    public StoreDetailPresenter newPresenter() {
        return new StoreDetailPresenter();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_store_detail_enter) {
            // StoreActivity needs both the id and the code, so this waits until showStore has
            // stored the entity; before that, the tap does nothing.
            if (store != null)
                StoreActivity.launch(storeId, store.scode);
        } else if (id == R.id.btn_store_detail_collection) {
            //TODO 收藏
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        initToolbar();
        storeId = getIntent().getIntExtra("_store_id", -1);
        // A missing id (-1) shows only a toast; the views stay unbound and nothing is loaded.
        if (storeId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        } else {
            picView = findViewById(R.id.iv_store_detail_pic);
            nameView = findViewById(R.id.tv_store_detail_name);
            ratingBar = findViewById(R.id.rating_store_detail);
            enterButton = findViewById(R.id.btn_store_detail_enter);
            collectionButton = findViewById(R.id.btn_store_detail_collection);
            descWebView = findViewById(R.id.web_store_detail);
            telView = findViewById(R.id.tv_store_detail_tel);
            addressView = findViewById(R.id.tv_store_detail_address);
            initListeners();
            ((StoreDetailPresenter) presenter).loadStore(getUserToken(), storeId);
        }
    }
}
