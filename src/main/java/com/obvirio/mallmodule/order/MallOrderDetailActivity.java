/*
 * Shows one mall order and offers the single action its status allows. onCreate reads the order
 * id, binds the views and asks OrderDetailPresenter for the detail; showOrder fills the fields and
 * remembers the starting status, and updateStatus maps each status to a label and a button text.
 * The button dispatches on the same status: pay through MallPayOrderActivity, request a refund
 * through a dialog, confirm receipt, or post a comment. markRefunding and markCommented change the
 * status locally, and any change is reported to the caller as _order_status, either on back press
 * or right after a successful payment.
 */
package com.obvirio.mallmodule.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.MakeOrderEntity;
import com.obvirio.mallmodule.entity.OrderEntity;
import com.obvirio.mallmodule.entity.OrderGoodsEntity;
import com.obvirio.mallmodule.goods.PostGoodsCommentActivity;
import com.obvirio.mallmodule.order.presenter.OrderDetailPresenter;

import java.util.Locale;

public class MallOrderDetailActivity extends ReloginActivity {

    /**
     * -1 when the launching intent carried no id; this is the id sent with refund requests.
     */
    private int orderId;
    /**
     * Null until showOrder runs; the button click and onBackPressed both check for that.
     */
    private OrderEntity order;
    private TextView  logisticsCompanyView, logisticsCodeView, totalPriceView, discountView, actualAmountView, payTypeView, orderTimeView,
            orderCodeView, goodsDescView, goodsTitleView, statusView;
    private Button optionButton;
    private android.support.v4.util.ArrayMap<String, String> payTypeMap;
    /**
     * Status at the time the detail was shown; onBackPressed compares against it to decide whether
     * to return a result.
     */
    private int initialStatus;
    private LinearLayout payTypeLayout;

    /**
     * The order id travels as the _order_id extra, and the request code lets the caller receive
     * the changed status in onActivityResult.
     */
    public static final void start(int orderId, Activity activity, int requestCode) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mall/orderdetailactivity")
                .withInt("_order_id", orderId)
                .navigation(activity, requestCode);
    }

    /**
     * Status 0 hides the pay-type row and every other status shows it. Because showOrder calls
     * this method last, the status, not payType, decides that row's final visibility. For example,
     * status 3 shows the confirm-receipt button and the delivered label, while -1 and -99 show
     * only a label and hide the button.
     */
    private void updateStatus(OrderEntity order) {
        String option = "", status = "";
        boolean hideButton = false;
        if (order.status == 0){
            payTypeLayout.setVisibility(View.GONE);
        }else {
            payTypeLayout.setVisibility(View.VISIBLE);
        }
        switch (order.status) {
            case 0:
                option = getString(R.string.mall_pay_immediately);
                status =  getString(R.string.mall_order_un_paid);
                break;
            case 1:
                option = getString(R.string.mall_apply_refund);
                status = getString(R.string.mall_order_been_paid);
                break;
            case 2:
            case 3:
            case 4:
                option = getString(R.string.mall_confirm_receipt);
                status = getString(R.string.mall_has_been_delivered);
                break;
            case -2:
                option = getString(R.string.mall_apply_refund);
                status = getString(R.string.mall_refund_failed);
                break;
            case -1:
                status = getString(R.string.mall_order_refunding);
                hideButton = true;
                break;
            case -99:
                status = getString(R.string.mall_refund_success);
                hideButton = true;
                break;
            case 9:
                option = getString(R.string.mall_to_comment);
                status = getString(R.string.mall_order_finished);
                break;
        }
        // A status with no case leaves both texts empty, so the button is shown with no text.
        if (hideButton)
            optionButton.setVisibility(View.GONE);
        else {
            optionButton.setVisibility(View.VISIBLE);
            optionButton.setText(option);
        }
        statusView.setText(status);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.mall_order_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Keys are payType values as they arrive in OrderEntity; a value not among them gets the
     * mall_other_pay_type label in showOrder.
     */
    private android.support.v4.util.ArrayMap<String, String> buildPayTypeMap() {
        android.support.v4.util.ArrayMap<String, String> map = new android.support.v4.util.ArrayMap<>();
        map.put("\u652f\u4ed8\u5b9d", getString(R.string.mall_paid_by_alipay));
        map.put("\u5fae\u4fe1", getString(R.string.mall_paid_by_wechat));
        map.put("\u79ef\u5206\u652f\u4ed8", getString(R.string.mall_point_pay));
        return map;
    }

    /**
     * The cases mirror updateStatus: 9 opens commenting, 1 and -2 ask for a refund, 0 pays, and 2
     * to 4 confirm receipt. -1 and -99 have no case because their button is hidden.
     */
    private void onOptionClick() {
        switch (order.status) {
            case 9:
                PostGoodsCommentActivity.start(order.ocode, order.goods);
                break;
            case -2:
            case 1:
                showRefundDialog();
                break;
            case 0:
                MakeOrderEntity entity = new MakeOrderEntity();
                entity.storeId = order.storeId;
                entity.orderCode = order.ocode;
                entity.storeCode = order.scode;
                // Request code 1000 is what onActivityResult checks before treating the payment as
                // done.
                MallPayOrderActivity.startActivityForResult(entity, this, 1000);
                break;
            case 4:
            case 3:
            case 2:
                requestReceipt();
                break;
        }
    }

    /**
     * Receipt confirmation is keyed by the order code, while refunds in showRefundDialog use the
     * numeric orderId.
     */
    private void requestReceipt() {
        ((OrderDetailPresenter) presenter).confirmAction(UserPrefs.getUserId(), getUserToken(), order.ocode);
    }

    @Override
    public OrderDetailPresenter getPresenter() {
        return createPresenter();
    }

    public void showOrder(OrderEntity order) {
        this.order = order;
        initialStatus = order.status;
        // Only the first goods entry fills the title and description; without goods these views
        // keep whatever text the layout gives them.
        if (order.goods != null && !order.goods.isEmpty()) {
            OrderGoodsEntity entity = order.goods.get(0);
            goodsTitleView.setText(entity.name);
            goodsDescView.setText(entity.feature);
        }
        orderCodeView.setText(order.ocode);
        orderTimeView.setText(DateUtils.format(order.createDate, "yyyy.MM.dd HH:mm:ss"));
        String noLogistic = getString(R.string.mall_no_logistic_info);
        // A missing courier name shows a placeholder, while the tracking number is set as given.
        String logisticsCompany = TextUtils.isEmpty(order.expressName) ? noLogistic : order.expressName;
        logisticsCompanyView.setText(logisticsCompany);
        logisticsCodeView.setText(order.expressNum);
        if (TextUtils.isEmpty(order.payType)){
            payTypeLayout.setVisibility(View.GONE);
        }else {
            payTypeLayout.setVisibility(View.VISIBLE);
            // A payType not in payTypeMap yields null, which becomes the generic other-payment
            // label.
            String payType = payTypeMap.get(order.payType);
            payType = TextUtils.isEmpty(payType) ? getString(R.string.mall_other_pay_type) : payType;
            payTypeView.setText(payType);
        }
        String priceFormat = getString(R.string.mall_price_format);
        String priceWithMinusFormat = getString(R.string.mall_price_format_str_with_minus);
        // Without goods, the original total is rebuilt as the paid amount plus the discount. For
        // example, totalPrice 90 and privilege 10 show 100, with a discount of minus 10 and an
        // actual amount of 90. With goods, the first item's originalPrice is shown instead.
        if (order.goods == null || order.goods.isEmpty()){
            totalPriceView.setText(String.format(Locale.getDefault(), priceFormat, PriceFormatter
                    .format(order.totalPrice + order.privilege)));
        }else {
            totalPriceView.setText(String.format(Locale.getDefault(), priceFormat, PriceFormatter
                    .format(order.goods.get(0).originalPrice)));
        }
        actualAmountView.setText(String.format(Locale.getDefault(), priceFormat, PriceFormatter
                .format(order.totalPrice)));
        discountView.setText(String.format(Locale.getDefault(), priceWithMinusFormat, PriceFormatter
                .format(order.privilege)));
        // Runs last, so its pay-type visibility wins over the one set above.
        updateStatus(order);
    }

    public OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    public void showRefundDialog() {
        // The reason field is built in code, and an empty reason is replaced by a default text so
        // the refund request always carries one.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.mall_apply_refund);
        builder.setMessage(R.string.mall_refund_reason);
        final EditText et = new EditText(this);
        et.setHint(R.string.mall_pls_input_refund_reason);
        et.setHintTextColor(getResources().getColor(R.color.font_b3b3b3));
        builder.setView(et);
        et.setBackgroundColor(getResources().getColor(R.color.transparent));
        et.setPadding(ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(2.0F),
                ScreenUtils.dpToPx(20.0F), ScreenUtils.dpToPx(2.0F));
        et.setTextSize(12f);
        builder.setPositiveButton(R.string.mall_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String reason = et.getText().toString();
                reason = TextUtils.isEmpty(reason) ? getString(R.string.mall_user_not_input_reason) : reason;
                ((OrderDetailPresenter) presenter).submitAction(UserPrefs.getUserId(), getUserToken(), orderId, reason);
            }
        });
        builder.setNegativeButton(R.string.mall_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sets the local status to refunding so that updateStatus hides the button; the changed status
     * is returned on back press.
     */
    public void markRefunding() {
        ToastUtils.showShortToast(getString(R.string.mall_successful_operation));
        order.status = -1;
        updateStatus(order);
    }

    /**
     * Moves the local order to finished, which turns the button into the comment action.
     */
    public void markCommented() {
        ToastUtils.showShortToast(getString(R.string.mall_successful_operation));
        order.status = 9;
        updateStatus(order);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment from request 1000 means status 1 (paid); the screen returns that
        // status at once and closes instead of refreshing itself.
        if (requestCode == 1000 && resultCode == RESULT_OK){
            order.status = 1;
            setResult(RESULT_OK,new Intent().putExtra("_order_status",order.status));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity; orders that
        // are unchanged or were never loaded return no result data.
        if (order != null && initialStatus != order.status){
            setResult(RESULT_OK,new Intent().putExtra("_order_status",order.status));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_detail);
        initToolbar();
        // Without an id the method stops after the toolbar: the views stay unbound and no detail
        // is requested, but the back arrow still works.
        orderId = getIntent().getIntExtra("_order_id", -1);
        if (orderId == -1){
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        statusView = (TextView) findViewById(R.id.tv_order_detail_status);
        goodsTitleView = (TextView) findViewById(R.id.tv_order_detail_goods_title);
        goodsDescView = (TextView) findViewById(R.id.tv_order_detail_goods_desc);
        orderCodeView = (TextView) findViewById(R.id.tv_order_detail_order_code);
        orderTimeView = (TextView) findViewById(R.id.tv_order_detail_order_time);
        payTypeView = (TextView) findViewById(R.id.tv_order_detail_pay_type);
        totalPriceView = (TextView) findViewById(R.id.tv_order_detail_goods_total_price);
        discountView = (TextView) findViewById(R.id.tv_order_detail_goods_discount);
        actualAmountView = (TextView) findViewById(R.id.tv_order_detail_actual_amount);
        optionButton = (Button) findViewById(R.id.btn_order_detail_option);
        payTypeLayout = (LinearLayout) findViewById(R.id.ll_order_detail_pay_type);
        logisticsCompanyView = (TextView) findViewById(R.id.tv_order_detail_logistics_company);
        logisticsCodeView = (TextView) findViewById(R.id.tv_order_detail_logistics_code);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the detail has loaded are ignored.
                if (order == null)
                    return;
                onOptionClick();
            }
        });
        // Built before the detail request because showOrder reads it.
        payTypeMap = buildPayTypeMap();
        ((OrderDetailPresenter) presenter).loadDetail(UserPrefs.getUserId(), getUserToken(), orderId);
    }
}
