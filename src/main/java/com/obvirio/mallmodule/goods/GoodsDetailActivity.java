/*
 * Shows one product's detail screen: onCreate reads a goods id from the launching intent, binds
 * the views and asks the presenter to load that id, and showGoodsDetail fills the banner, prices,
 * HTML description and comments from the returned entity. A bottom-sheet dialog, built once from
 * goods.skuNames and goods.skuMap, offers one row of checkable values per spec group. Each check
 * change updates the shared selection lists, filters skus, disables values whose combination is
 * absent from goods.skuPossibleSort, and shows the matching price range and stock. Buying resolves
 * the selection to one sku through getSelectedSku and hands a MakeOrderEntity to
 * MallPayOrderActivity.
 */
package com.obvirio.mallmodule.goods;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.HorizontalFlowLayout;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.CommentAdapter;
import com.obvirio.mallmodule.adapter.ImageBannerAdapter;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.entity.MakeOrderEntity;
import com.obvirio.mallmodule.entity.MallCommentEntity;
import com.obvirio.mallmodule.entity.SkuEntity;
import com.obvirio.mallmodule.goods.presenter.GoodsDetailPresenter;
import com.obvirio.mallmodule.order.MallPayOrderActivity;
import com.obvirio.mallmodule.store.StoreActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The presenter field and getUserToken used in onCreate come from the ReloginActivity base; every
 * listener registered in bindClickListeners lands in onClick.
 */
public class GoodsDetailActivity extends ReloginActivity<GoodsDetailPresenter>
        implements View.OnClickListener {

    /**
     * Read from the "_goods_id" intent extra, with -1 meaning it was missing; reused for the
     * comment list launch and the order entity.
     */
    private int goodsId;

    /**
     * 购买数量
     */
    private int buyNum = 1;

    /**
     * Stays null until showGoodsDetail runs, which is why the enter-store branch and submitOrder
     * check it first.
     */
    private GoodsEntity goods;

    /**
     * Same list as goods.sku, assigned first in showGoodsDetail; a spec click is ignored while it
     * is still null.
     */
    private List<SkuEntity> skus;

    private RecyclerView commentList;
    private CommentAdapter commentAdapter;

    private TextView titleText;
    private BannerView banner;
    private TextView bannerIndicatorText;
    private TextView nameText;
    private TextView salesCountText;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView specText;
    private TextView commentAllText;
    private WebView webView;
    private TextView storeNameText;
    private TextView enterStoreText;
    private TextView buyText;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        titleText = findViewById(R.id.tv_toolbar_title);
        titleText.setText(R.string.mall_goods);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A null or empty list becomes a single empty url so the adapter always has one page; one page
     * turns off looping and the indicator, while two or more enable both and call
     * startTurning(3000).
     */
    private void setBannerImages(List<String> urls) {
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // The list must be mutable here; the list built by split in showGoodsDetail never reaches
        // this branch because split always yields at least one element.
        if (urls.size() == 0) {
            urls.add("");
        }
        final List<String> imgUrls = urls;
        ImageBannerAdapter adapter = new ImageBannerAdapter(imgUrls);
        if (imgUrls.size() == 1) {
            banner.setLoopEnable(false).setIndicatorVisible(false).setAdapter(adapter);
        } else {
            banner.setLoopEnable(true).setIndicatorVisible(true).setAdapter(adapter).startTurning(3000);
        }
        bannerIndicatorText.setText(String.format(Locale.getDefault(), "%d/%d", 1, imgUrls.size()));
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five images shows "3/5".
                bannerIndicatorText.setText(String.format(Locale.getDefault(), "%d/%d", position + 1, imgUrls.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * All four views share this activity as listener, and onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        specText.setOnClickListener(this);
        enterStoreText.setOnClickListener(this);
        buyText.setOnClickListener(this);
        commentAllText.setOnClickListener(this);
    }

    /**
     * The adapter starts with no data, so the empty view with mall_no_data shows until setComments
     * hands it a list.
     */
    private void initCommentList() {
        commentAdapter = new CommentAdapter(null);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1)));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, commentList, false);
        TextView descView = emptyView.findViewById(R.id.tv_empty_view_desc);
        descView.setText(R.string.mall_no_data);
        commentAdapter.setEmptyView(emptyView);
        commentList.setAdapter(commentAdapter);

    }

    /**
     * Wraps the HTML fragment in a full page whose viewport meta and CSS cap image width at 100%
     * and add 15px margins, so wide description images fit the screen; cache mode
     * LOAD_CACHE_ELSE_NETWORK is set only on API 19 and above.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadDetailHtml(String html) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>")
                .append("<header>")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />")
                .append("<style type=\"text/css\">")
                .append(" img {max-width:100%;height:auto;}")
                .append("body {margin-right:15px;margin-left:15px;margin-top:15px;}")
                .append("</style>")
                .append("</header>")
                .append("<body>")
                .append(html)
                .append("</body>")
                .append("</html>");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The page is loaded from the string itself with a null base URL, as UTF-8 text/html.
        webView.loadDataWithBaseURL(null, sb.toString(), "text/html", "UTF-8", null);
    }

    private void setComments(List<MallCommentEntity> comments) {
        commentAdapter.setNewData(comments);
    }

    /**
     * Returns the position in goods.skuNames of the first group whose value set contains skuVal,
     * or -1 when none does; with skuNames [颜色, 尺码] and "XL" in the 尺码 set it returns 1, and a
     * value present in two groups maps to the earlier one. Every name in skuNames needs a skuMap
     * entry, since the set is dereferenced directly.
     */
    private int findSkuNameIndex(String skuVal) {
        int index = -1;
        for (String skuName : goods.skuNames) {
            Set<String> skuVals = goods.skuMap.get(skuName);
            if (skuVals.contains(skuVal)) {
                index = goods.skuNames.indexOf(skuName);
                break;
            }
        }
        return index;
    }

    /**
     * Navigates by ARouter path and puts the id under "_goods_id", the same key onCreate reads
     * back.
     */
    public static final void start(int goodsId) {
        ARouter.getInstance().build("/mall/goodsdetailactivity")
                .withInt("_goods_id", goodsId)
                .navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        initToolbar();
        goodsId = getIntent().getIntExtra("_goods_id", -1);
        // On a missing id the method returns before binding any view or loading data, leaving only
        // the toolbar working.
        if (goodsId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        banner = findViewById(R.id.banner_goods_detail);
        bannerIndicatorText = findViewById(R.id.tv_goods_detail_banner_indicator);
        nameText = findViewById(R.id.tv_goods_detail_name);
        salesCountText = findViewById(R.id.tv_goods_detail_sales_count);
        priceText = findViewById(R.id.tv_goods_detail_price);
        originalPriceText = findViewById(R.id.tv_goods_detail_original_price);
        specText = findViewById(R.id.tv_goods_detail_spec);
        commentAllText = findViewById(R.id.tv_goods_detail_comment_all);
        commentList = findViewById(R.id.rv_goods_detail_comment);
        webView = findViewById(R.id.web_goods_detail);
        storeNameText = findViewById(R.id.tv_goods_detail_store_name);
        enterStoreText = findViewById(R.id.tv_goods_detail_enter_store);
        buyText = findViewById(R.id.tv_goods_detail_buy);
        bindClickListeners();
        initCommentList();
        // Views and listeners are set up before the load request so that showGoodsDetail can fill
        // them when data arrives.
        presenter.loadGoodsDetail(getUserToken(), goodsId);
    }

    public GoodsDetailPresenter createPresenter() {
        return new GoodsDetailPresenter();
    }

    @Override
    public GoodsDetailPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Expects goods.sku to hold at least one entry, since the cheapest index is passed straight to
     * get.
     */
    public void showGoodsDetail(GoodsEntity goods) {

        this.skus = goods.sku;

        // The toolbar keeps its mall_goods title when the name is empty.
        if (!TextUtils.isEmpty(goods.name)) {
            titleText.setText(goods.name);
        }
        nameText.setText(goods.name);
        storeNameText.setText(goods.sellerName);
        this.goods = goods;
        // 已售数量
        salesCountText.setText(String.format(Locale.getDefault(), getString(R.string.mall_sales_count_format), goods.salesCount));
        // 原价和现价
        // 初始化时显示所有规格中的低价作为参考价格
        int index = indexOfLowestPrice(goods.sku);
        // The first screen shows the cheapest sku's price together with that same sku's oprice;
        // for prices 89, 79, 99 index 1 is chosen, so 79 and its oprice appear.
        float price = goods.sku.get(index).price;
        float oprice = goods.sku.get(index).oprice;
        // setFlags replaces every paint flag, so anti-aliasing is passed again alongside the
        // strike-through.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalPriceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_original_price_format), PriceFormatter.format(oprice)));
        priceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_format), PriceFormatter.format(price)));
        // banner
        String picStr = "";
        if (!TextUtils.isEmpty(goods.pic)) {
            picStr = goods.pic;
        }
        // pic holds comma-separated urls, so "a.jpg,b.jpg" yields two banner pages and an empty
        // pic yields one empty url and a single placeholder page.
        List<String> picList = Arrays.asList(picStr.split(","));
        setBannerImages(picList);
        // 详情
        loadDetailHtml(goods.text);
        // 评论
        setComments(goods.comments);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The spec dialog opens only after skus arrive, the store needs goods, and the full
        // comment list needs only goodsId.
        if (id == R.id.tv_goods_detail_spec) {
            if (skus != null) {
                showSkuDialog(skus);
            }
        } else if (id == R.id.tv_goods_detail_buy) {
            submitOrder();
        } else if (id == R.id.tv_goods_detail_comment_all) {
            CommentListActivity.launch(goodsId);
        } else if (id == R.id.tv_goods_detail_enter_store && goods != null) {
            StoreActivity.launch(goods.sellerId, goods.sellerCode);
        }
    }

    /* ***********************************************************************
     *
     *                             规格的选择
     *
     * ***********************************************************************/
    private BottomSheetDialog skuDialog;

    /**
     * Both are set when createSkuView builds the dialog, and refreshSkuState writes to them
     * afterwards.
     */
    private TextView skuPriceText;
    private TextView stockText;

    /**
     * Maps each spec name to the flow layout holding its value CheckBoxes; filled in createSkuView
     * and walked by refreshSkuState to enable or disable buttons.
     */
    private Map<String, HorizontalFlowLayout> flowLayouts = new HashMap<>();

    /**
     * 选中的属性值
     */
    private List<String> selectedValues = new ArrayList<>();

    /**
     * 选中的属性名
     */
    private List<String> selectedNames = new ArrayList<>();

    /**
     * 以名:值的形式保存被选中的属性
     */
    private List<String> selectedAttrs = new ArrayList<>();

    /**
     * 筛选结果（具体的sku）
     */
    private List<SkuEntity> matchedSkus;

    /**
     * 库存总数
     */
    private int totalStock;

    /**
     * 弹出规格选择框
     */
    private void showSkuDialog(List<SkuEntity> skus) {
        // The dialog and its view are built once; later openings reuse them, so checked values,
        // buyNum and the skus passed on the first call persist.
        if (skuDialog == null) {
            skuDialog = new BottomSheetDialog(this);
            View contentView = createSkuView(skus);
            skuDialog.setContentView(contentView);
        }
        skuDialog.show();
    }

    /**
     * 取出包含所有已选属性（名:值）的sku
     */
    private List<SkuEntity> filterSkus(List<String> selectedAttrs) {
        // Starts from a copy of every sku and drops each one whose attr list lacks any selected
        // "name:value" string, so an empty selection returns all skus; with ["颜色:红"] a sku with
        // [颜色:红, 尺码:L] stays and one with [颜色:蓝, 尺码:L] goes. The parameter shadows the field of
        // the same name.
        List<SkuEntity> tmp = new ArrayList<>();
        tmp.addAll(skus);
        int attrSize = selectedAttrs.size();
        int skuSize = skus.size();
        for (int i = 0; i < attrSize; i++) {
            String attr = selectedAttrs.get(i);
            for (int j = 0; j < skuSize; j++) {
                SkuEntity sku = skus.get(j);
                if (!sku.attr.contains(attr)) {
                    // Removal is by object, so removing a sku already dropped for an earlier
                    // attribute changes nothing.
                    tmp.remove(sku);
                }
            }
        }
        return tmp;
    }

    /**
     * 刷新规格选择状态
     */
    private void refreshSkuState(Boolean isChecked, String skuName,
                                 List<String> selectedNames, List<String> selectedVals,
                                 String checkedVal) {

        // The result is kept in matchedSkus, which getSelectedSku reads when the user buys.
        final List<SkuEntity> filtedSkus = filterSkus(selectedAttrs);
        matchedSkus = filtedSkus;
        // 命中SkuEntity
        final List<SkuEntity> hitSkus = filtedSkus;
        // 需要禁用的属性值
        final HashSet<String> discardedValues = findUnavailableValues(isChecked, skuName, hitSkus, null, selectedAttrs, checkedVal);
        Map<String, HorizontalFlowLayout> typeViews = this.flowLayouts;
        // Every value button in every group is re-evaluated on each change; its text is the value
        // matched against the discard set.
        for (String name : goods.skuNames) {
            HorizontalFlowLayout flowLayout = typeViews.get(name);
            int count = flowLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                // 一个规格类型里面包括多个属性值
                CompoundButton skuButton = (CompoundButton) flowLayout.getChildAt(i);
                String value = (String) skuButton.getText();
                // 被剔除的属性值不可选
                if (discardedValues.contains(value)) {
                    skuButton.setEnabled(false);
                } else {
                    skuButton.setEnabled(true);
                }
            }
        }
        // Shows one price when the filtered skus' lowest and highest are equal, otherwise a range,
        // e.g. 79 and 99 through mall_price_during_format.
        int min = indexOfLowestPrice(filtedSkus);
        int max = indexOfHighestPrice(filtedSkus);
        float minPrice = filtedSkus.get(min).price;
        float maxPrice = filtedSkus.get(max).price;
        if (minPrice == maxPrice) {
            skuPriceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_format), PriceFormatter.format(minPrice)));
        } else {
            skuPriceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_during_format), PriceFormatter.format(minPrice), PriceFormatter.format(maxPrice)));
        }

        // The + button in the dialog caps buyNum against this sum, so it follows the current
        // filter.
        totalStock = sumStock(filtedSkus);
        stockText.setText(String.format(Locale.getDefault(), getString(R.string.mall_stock_format), totalStock));
    }

    /**
     * 找出与已选属性值组合后不存在的属性值，这些属性值需要禁用
     */
    private HashSet<String> findUnavailableValues(boolean isChecked, String skuName, List<SkuEntity> filtedSkus, List<String> selectedNames, List<String> selectedAttrs, String checkedVal) {

        // For each value not yet selected, builds a list of the selected values plus that
        // candidate, ordered by group position in skuNames, and discards the candidate when
        // goods.skuPossibleSort lacks that exact list; List.contains compares lists element by
        // element, which is why order matters. Values come from the selectedValues field rather
        // than the parameters.
        HashSet<String> discardedVals = new HashSet<>();
        List<String> allPropVals = goods.skuValues;
        List<String> possiblePropVals = selectedValues;
        int possiblePropValSize = possiblePropVals.size();
        for (String val : allPropVals) {
            // 被选中的属性值不被剔除
            // 没被选中的属性值才有剔除的说法
            if (!possiblePropVals.contains(val)) {
                // With skuNames [颜色, 尺码], 红 selected and candidate XL: point is 1, the 颜色 group
                // adds 红, the 尺码 group is skipped, and XL goes last, giving [红, XL].
                int point = findSkuNameIndex(val);
                // 按规格类型的顺序把该属性值与已选属性值排成一个组合
                // 1.如果这样的搭配不存在，剔除这个属性值
                // 2.如果这样的搭配存在，不剔除
                List<String> indexSorter = new ArrayList<>();
                for (String skuTypeName : goods.skuNames) {
                    Set<String> typeVals = goods.skuMap.get(skuTypeName);
                    // 跳过该属性值所在的类型
                    if (!typeVals.contains(val)) {
                        for (int k = 0; k < possiblePropValSize; k++) {
                            String possiblePropVal = possiblePropVals.get(k);
                            // 当前类型包含的已选属性值加入组合
                            if (typeVals.contains(possiblePropVal)
                                    //去重
                                    && !indexSorter.contains(possiblePropVal)) {
                                int currPointPos = findSkuNameIndex(possiblePropVal);
                                // 该属性值的类型排在前面时，把它插到这个已选属性值之前
                                if (currPointPos >= point && !indexSorter.contains(val)) {
                                    indexSorter.add(val);
                                }
                                indexSorter.add(possiblePropVal);
                            }
                        }
                    }
                }
                // 否则放在最后
                if (!indexSorter.contains(val)) {
                    // No selected value sits in a later group, so the candidate belongs at the
                    // end.
                    indexSorter.add(val);
                }
                // 不存在这样的组合时剔除该属性值
                if (!goods.skuPossibleSort.contains(indexSorter)) {
                    discardedVals.add(val);
                }
            }
        }
        return discardedVals;
    }

    /**
     * Builds the dialog body: header image, name, stock and price range over all skus, a quantity
     * stepper, and one titled flow layout of value CheckBoxes per spec name; it also stores
     * skuPriceText and stockText for refreshSkuState.
     */
    private View createSkuView(List<SkuEntity> skus) {
        View view = getLayoutInflater().inflate(R.layout.window_goods_choose, null);
        LinearLayout container = view.findViewById(R.id.ll_container);
        final TextView skuNameText = view.findViewById(R.id.tv_sku_name);
        skuPriceText = view.findViewById(R.id.tv_sku_price);
        stockText = view.findViewById(R.id.tv_sku_stock);
        final ImageView skuImgView = view.findViewById(R.id.iv_sku_img);
        Button skuBuyButton = view.findViewById(R.id.btn_sku_buy);
        final TextView skuNumText = view.findViewById(R.id.tv_sku_goods_num);
        TextView skuAddView = view.findViewById(R.id.tv_sku_goods_add);
        TextView skuSubView = view.findViewById(R.id.tv_sku_goods_sub);
        // 设定默认的buyNum
        skuNumText.setText(String.valueOf(buyNum));
        // 图片
        String pic = goods.pic;
        // The first url of the comma-separated list is shown; when pic is empty the raw value goes
        // to ImageLoader with image_null_default passed alongside.
        if (!TextUtils.isEmpty(goods.pic)) {
            String[] pics = goods.pic.split(",");
            if (pics.length > 0) {
                pic = pics[0];
            }
        }
        ImageLoader.loadImage(this, pic, skuImgView, R.drawable.image_null_default);
        skuNameText.setText(goods.name);
        // Before anything is checked, stock and price cover every sku, matching what
        // refreshSkuState shows for an empty selection.
        totalStock = sumStock(this.skus);
        stockText.setText(String.format(Locale.getDefault(), getString(R.string.mall_stock_format), totalStock));
        int min = indexOfLowestPrice(this.skus);
        int max = indexOfHighestPrice(this.skus);
        float minPrice = this.skus.get(min).price;
        float maxPrice = this.skus.get(max).price;
        if (minPrice == maxPrice) {
            skuPriceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_format), PriceFormatter.format(minPrice)));
        } else {
            skuPriceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_during_format), PriceFormatter.format(minPrice), PriceFormatter.format(maxPrice)));
        }
        // Confirming only closes the dialog and writes the selection summary into specText;
        // ordering starts from the separate buy view.
        skuBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skuDialog.dismiss();
                if (selectedValues != null && !selectedValues.isEmpty()) {
                    StringBuilder sb = new StringBuilder("已选：");
                    // Values are joined in the order they were checked, with a slash between them
                    // and none after the last, e.g. [红, XL] becomes "已选：红/XL".
                    for (int i = 0; i < selectedValues.size(); i++) {
                        if (i != selectedValues.size() - 1) {
                            sb.append(selectedValues.get(i)).append("/");
                        } else {
                            sb.append(selectedValues.get(i));
                        }
                    }
                    specText.setText(sb);
                } else {
                    specText.setText(R.string.mall_pls_choice_goods_spec);
                }
            }
        });

        // 增加数量
        skuAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments first and rolls back when the count passes totalStock, the summed
                // stock of the currently matching skus, so with nothing selected the cap is the
                // whole goods' stock and an empty sum blocks every increase.
                buyNum++;
                if (buyNum > totalStock) {
                    ToastUtils.showShortToast("亲，非常抱歉，库存不足，可以拨打电话增加数量哦");
                    buyNum--;
                } else {
                    skuNumText.setText(buyNum + "");
                }
            }
        });
        // 减少数量
        skuSubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never drops below 1; going under resets it to 1 with a toast.
                buyNum--;
                if (buyNum <= 0) {
                    ToastUtils.showShortToast("亲，商品数量不能为0哦！");
                    buyNum = 1;
                }
                skuNumText.setText(buyNum + "");
            }
        });
        // 生成属性
        for (final String skuName : goods.skuNames) {
            final LinearLayout skuGroupLayout = new LinearLayout(this);
            skuGroupLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams groupLayoutP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            groupLayoutP.topMargin = ScreenUtils.dpToPx(1);
            TextView textView = new TextView(this);
            textView.setPadding(0, ScreenUtils.dpToPx(15), 0, ScreenUtils.dpToPx(6));
            textView.setTextColor(Color.argb(255, 33, 33, 33));
            textView.setText(skuName);
            skuGroupLayout.addView(textView);
            final HorizontalFlowLayout flowLayout = new HorizontalFlowLayout(GoodsDetailActivity.this);
            flowLayout.setHorizontalSpace(15);
            flowLayout.setVerticalSpace(15);
            flowLayout.setAlignTpye(0);
            flowLayout.setLastLineAlign(0);
            flowLayouts.put(skuName, flowLayout);
            Set<String> skuVals = goods.skuMap.get(skuName);
            for (String skuVal : skuVals) {
                final CheckBox box = new CheckBox(this);
                box.setButtonDrawable(null);
                box.setText(skuVal);
                box.setTextSize(12);
                box.setMinWidth(ScreenUtils.dpToPx(68));
                box.setMinHeight(ScreenUtils.dpToPx(23));
                int padding = ScreenUtils.dpToPx(5);
                box.setPadding(padding, 0, padding, 0);
                ColorStateList txtColor = getResources().getColorStateList(R.color.mall_selector_sku_txt);
                box.setTextColor(txtColor);
                box.setBackgroundResource(R.drawable.mall_slector_spec_detail);
                box.setGravity(Gravity.CENTER);
                // Keeps at most one checked value per group. Checking adds the value, the name and
                // the "name:value" attr, then unchecks the siblings; each sibling that was checked
                // fires this listener again with isChecked false, removing its own value and attr
                // before the outer call finishes.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton item, boolean isChecked) {
                        String value = (String) item.getText();
                        // This "name:value" form must match the entries of SkuEntity.attr for
                        // filterSkus, and getSelectedSku splits on ":" to recover the name.
                        String attr = skuName + ":" + value;
                        if (isChecked) {
                            selectedValues.add(value);
                            if (!selectedNames.contains(skuName)) {
                                selectedNames.add(skuName);
                            }
                            if (!selectedAttrs.contains(attr)) {
                                selectedAttrs.add(attr);
                            }
                            int row = flowLayout.getChildCount();
                            for (int i = 0; i < row; i++) {
                                CompoundButton sku = (CompoundButton) flowLayout.getChildAt(i);
                                if (sku != item) {
                                    sku.setChecked(false);
                                }
                            }
                        } else {
                            selectedValues.remove(value);
                            // The name is removed outright, so the loop below re-adds it when
                            // another box in the group is still checked; that is the case during a
                            // sibling uncheck triggered above, where the newly checked box is
                            // already checked.
                            selectedNames.remove(skuName);
                            selectedAttrs.remove(attr);
                            int row = flowLayout.getChildCount();
                            for (int i = 0; i < row; i++) {
                                CompoundButton cb = (CompoundButton) flowLayout.getChildAt(i);
                                if (cb.isChecked()) {
                                    if (!selectedNames.contains(skuName)) {
                                        selectedNames.add(skuName);
                                    }
                                }
                            }
                        }
                        // Runs after every change, including the nested sibling unchecks, so the
                        // outermost call refreshes last with the final selection.
                        refreshSkuState(isChecked, skuName, selectedNames, selectedValues, value);


                    }
                });
                flowLayout.addView(box);
            }
            skuGroupLayout.addView(flowLayout);
            container.addView(skuGroupLayout, groupLayoutP);
        }
        return view;
    }

    /**
     * Adds surStock over the list; an empty list gives 0.
     */
    private int sumStock(List<SkuEntity> skus) {
        int skuSize = skus.size();
        int sum = 0;
        for (int i = 0; i < skuSize; i++) {
            SkuEntity sku = skus.get(i);
            sum += sku.surStock;
        }
        return sum;
    }

    /**
     * 取得拥有最低价的sku下标
     */
    private int indexOfLowestPrice(List<SkuEntity> skus) {
        // The first element seeds the minimum and a strict less-than keeps the earliest of equal
        // prices, so [89, 79, 79] gives 1; an empty list returns 0.
        int targetIndex = 0;
        float lowestPrice = 0;
        for (int i = 0; i < skus.size(); i++) {
            SkuEntity sku = skus.get(i);
            float currentPrice = sku.price;
            if (i == 0) {
                lowestPrice = currentPrice;
            } else {
                if (currentPrice < lowestPrice) {
                    targetIndex = i;
                    lowestPrice = currentPrice;
                }
            }
        }
        return targetIndex;
    }

    /**
     * 取得拥有最高价的sku下标
     */
    private int indexOfHighestPrice(List<SkuEntity> skus) {
        // Same scan with greater-than, so [79, 99, 99] gives 1 and an empty list returns 0.
        int targetIndex = 0;
        float highestPrice = 0;
        for (int i = 0; i < skus.size(); i++) {
            SkuEntity sku = skus.get(i);
            float currentPrice = sku.price;
            if (i == 0) {
                highestPrice = currentPrice;
            } else {
                if (currentPrice > highestPrice) {
                    targetIndex = i;
                    highestPrice = currentPrice;
                }
            }
        }
        return targetIndex;
    }

    /**
     * 验证有没有选完所有的规格
     */
    private SkuEntity getSelectedSku() {
        // Returns a sku only when the filter leaves exactly one and the count of selected names
        // equals that sku's attr count; every other outcome shows a toast and returns null.
        // matchedSkus stays null until a box changes, so buying without touching the dialog takes
        // the nothing-selected branch.
        SkuEntity selectedSku = null;
        // 筛选结果只剩一个sku
        if (matchedSkus != null && matchedSkus.size() == 1) {
            SkuEntity skuEntity = matchedSkus.get(0);
            List<String> skuAttrs = skuEntity.attr;
            int skuAttrSize = matchedSkus.get(0).attr.size();
            // 选中的规格名称必须有skuAttrSize个
            if (selectedNames.size() != skuAttrSize) {
                StringBuilder hintSb = new StringBuilder();
                for (int i = 0; i < skuAttrSize; i++) {
                    // 如果遍历过程中有未被选中的规格，显示为提示并终止遍历
                    String skuAttr = skuAttrs.get(i);
                    String skuName = skuAttr.split(":")[0];
                    if (!selectedNames.contains(skuName)) {
                        hintSb.append(skuName).append("  ");
                        break;
                    }
                }
                // 没有找出未被选中的规格，说明属性搭配存在错误
                if (TextUtils.isEmpty(hintSb)) {
                    hintSb.append(getString(R.string.mall_goods_spec_exception_pls_contact_with_seller));
                } else {
                    // 增加提示头
                    hintSb.insert(0, getString(R.string.mall_pls_choice_with_colon));
                }
                // 提示
                ToastUtils.showShortToast(hintSb.toString());
                return null;
            }
            selectedSku = skuEntity;

        } else if (matchedSkus == null || matchedSkus.size() == 0 || matchedSkus.size() == skus.size()) {
            // 哪一个规格都没有选择
            ToastUtils.showShortToast(getString(R.string.mall_pls_choice_goods_spec));
            return null;
        } else {
            // 选择了部分规格，但是还没有选完所有的规格
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.mall_pls_choice_with_colon));
            for (String skuName : this.goods.skuNames) {
                if (!selectedNames.contains(skuName)) {
                    sb.append(skuName).append("  ");
                }
            }
            ToastUtils.showShortToast(sb.toString());
        }
        return selectedSku;
    }

    private void submitOrder() {
        // Not being logged in routes to login before any selection is checked.
        if (UserPrefs.isLogin()) {
            if (goods != null && skus != null) {
                SkuEntity skuEntity = getSelectedSku();
                // Checked again because the + button was capped by a sum over possibly several
                // skus; with stocks 3 and 5, buyNum 6 passes there, but once the 3-stock sku is
                // chosen this toast fires.
                if (skuEntity != null && buyNum > skuEntity.surStock) {
                    ToastUtils.showShortToast("亲，非常抱歉，库存不足，可以拨打电话增加数量哦");
                } else if (skuEntity != null) {
                    // Carries the goods id, quantity, chosen sku id and the seller code and id
                    // into the pay-order screen.
                    MakeOrderEntity orderEntity = new MakeOrderEntity();
                    orderEntity.goodsId = goodsId;
                    orderEntity.goodsNum = buyNum;
                    orderEntity.skuId = skuEntity.id;
                    orderEntity.storeCode = goods.sellerCode;
                    orderEntity.storeId = goods.sellerId;
                    MallPayOrderActivity.startActivity(orderEntity);
                }
            }
        } else {
            UserRouter.navigateToLogin(false);
        }
    }


}
