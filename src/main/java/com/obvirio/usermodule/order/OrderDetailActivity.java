/*
 * Shows one order's details, loaded by OrderDetailPresenter for the id passed in the intent, and
 * offers one action whose label and effect depend on the order status: pay an unpaid order through
 * the make-order screen or request a refund. A successful payment or refund changes the local
 * status and redraws the status views. The status first shown is kept, and when the screen closes
 * with a different status, that status is returned as the "_order_status" extra so the list that
 * opened this screen can update.
 */
package com.obvirio.usermodule.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.OrderEntity;
import com.obvirio.usermodule.order.presenter.OrderDetailPresenter;

import java.util.Locale;

public class OrderDetailActivity extends ReloginActivity {

    private TextView statusText;
    private TextView titleText;
    private TextView descText;
    private TextView codeText;
    private TextView timeText;
    private TextView payTypeText;
    private TextView totalPriceText;
    private TextView discountText;
    private TextView actualAmountText;
    private Button optionButton;

    private LinearLayout payTypeLayout;

    /**
     * Maps the order's payType string to a label; keys not in the map fall back to the other pay
     * type label.
     */
    private android.support.v4.util.ArrayMap<String, String> payTypeNames;

    /**
     * Set by showOrder and null until then, so the action handler checks it first.
     */
    private OrderEntity order;
    /**
     * Status when the order was first shown, compared in onBackPressed to decide whether a result
     * is returned.
     */
    private int originalStatus;

    private int orderId;

    /**
     * Started for a result so the caller learns of a status change; the id travels as "_order_id".
     */
    public static final void start(int orderId, Activity activity, int requestCode) {
        ARouter.getInstance().build("/user/orderdetailactivity")
                .withInt("_order_id", orderId)
                .navigation(activity, requestCode);
    }

    /**
     * The pay-type row and the type check read this.order, and every caller passes that same
     * object. Status codes not listed below leave both texts blank.
     */
    private void updateStatusView(OrderEntity order) {
        // Status 0 hides the pay-type row; every other status shows it.
        if (this.order.status == 0) {
            payTypeLayout.setVisibility(View.GONE);
        } else {
            payTypeLayout.setVisibility(View.VISIBLE);
        }

        String status = "";
        String option = "";

        switch (order.status) {
            case 0:
                option = getString(R.string.user_pay_immediately);
                status = getString(R.string.user_order_un_paid);
                break;
            case 1:
                // Type 4 orders show as finished once paid, and onOptionClicked also offers them
                // no refund.
                if (this.order.type == 4) {
                    option = getString(R.string.user_finished);
                    status = getString(R.string.user_order_finished);
                } else {
                    option = getString(R.string.user_apply_refund);
                    status = getString(R.string.user_order_been_paid);
                }
                break;
            // Statuses 2, 7 and 8 all show as refunding.
            case 2:
            case 7:
            case 8:
                option = getString(R.string.user_refunding);
                status = getString(R.string.user_order_refunding);
                break;
            case 3:
                option = getString(R.string.usser_refund_success);
                status = option;
                break;
            // A failed refund (4 or 6) offers a refund again, which onOptionClicked carries out.
            case 4:
            case 6:
                option = getString(R.string.user_apply_refund);
                status = getString(R.string.user_refund_failed);
                break;
            case 5:
                option = getString(R.string.user_finished);
                status = getString(R.string.user_order_finished);
                break;
        }
        statusText.setText(status);
        optionButton.setText(option);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(R.string.user_order_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private android.support.v4.util.ArrayMap<String, String> createPayTypeNames() {
        android.support.v4.util.ArrayMap<String, String> result = new android.support.v4.util.ArrayMap<>();
        result.put("alipay", getString(R.string.user_paid_by_alipay));
        result.put("wechat", getString(R.string.user_paid_by_wechat));
        result.put("point", getString(R.string.user_paid_by_point));

        return result;
    }

    /**
     * Statuses 1, 4 and 6 request a refund unless the type is 4. Status 0 opens the make-order
     * screen with request code 1000, and onActivityResult turns its OK result into status 1. Taps
     * at any other status are ignored.
     */
    private void onOptionClicked() {
        if (order == null) {
            return;
        }
        switch (order.status) {
            case 4:
            case 6:
            case 1:
                if (order.type != 4) {
                    requestRefund();
                }
                break;
            case 0:
                OrderPostInfoEntity entity = new OrderPostInfoEntity();
                entity.rid = orderId;
                EduRouter.navigateToMakeOrder(entity, this, 1000);
                break;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Records originalStatus as soon as the order arrives, before any action can change its
     * status.
     */
    public void showOrder(OrderEntity order) {
        this.order = order;
        this.originalStatus = order.status;
        titleText.setText(order.productName);
        descText.setText(order.productDesc);
        codeText.setText(order.orderNum);
        // A date of 0 or less leaves the time text as it was.
        if (order.date > 0) {
            timeText.setText(DateUtils.format(order.date, "yyyy.MM.dd HH:mm:ss"));
        }
        String payType = payTypeNames.get(order.payType);
        // ArrayMap.get returns null for an unknown or null payType, and isEmpty catches that case.
        if (TextUtils.isEmpty(payType)) {
            payType = getString(R.string.user_other_pay_type);
        }

        payTypeText.setText(payType);

        // The discount uses the format with a minus sign, and all three amounts go through
        // PriceFormatter.
        String format = getString(R.string.user_price_format_str);
        String formatWithMinus = getString(R.string.user_price_format_str_with_minus);
        totalPriceText.setText(String.format(Locale.getDefault(), format, PriceFormatter.format(order.price)));
        discountText.setText(String.format(Locale.getDefault(), formatWithMinus, PriceFormatter.format(order.discount)));
        actualAmountText.setText(String.format(Locale.getDefault(), format, PriceFormatter.format(order.totalPrice)));

        updateStatusView(order);
    }

    public OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter();
    }

    /**
     * Sends cancelOrder with the order id from the intent.
     */
    public void requestRefund() {
        ((OrderDetailPresenter) presenter).cancelOrder(getUserToken(), orderId);
    }

    /**
     * Status 2 shows the refunding labels and makes onBackPressed report the change.
     */
    public void onRefundSucceeded() {
        ToastUtils.showShortToast(getString(R.string.user_successful_operation));
        order.status = 2;
        updateStatusView(order);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 matches the make-order launch in onOptionClicked, and an OK result
        // sets status 1, shown as paid.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            order.status = 1;
            updateStatusView(order);
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar's back arrow also goes through here, so both ways out return the new status;
        // an unchanged status sets no result.
        if (order != null && originalStatus != order.status) {
            setResult(RESULT_OK, new Intent().putExtra("_order_status", order.status));
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initToolbar();

        // -1 marks a missing id: a toast is shown and setup stops, so no views are bound and
        // nothing is loaded.
        orderId = getIntent().getIntExtra("_order_id", -1);
        if (orderId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        statusText = (TextView) findViewById(R.id.tv_order_detail_status);
        titleText = (TextView) findViewById(R.id.tv_order_detail_goods_title);
        descText = (TextView) findViewById(R.id.tv_order_detail_goods_desc);

        codeText = (TextView) findViewById(R.id.tv_order_detail_order_code);
        timeText = (TextView) findViewById(R.id.tv_order_detail_order_time);
        payTypeText = (TextView) findViewById(R.id.tv_order_detail_pay_type);

        totalPriceText = (TextView) findViewById(R.id.tv_order_detail_goods_total_price);
        discountText = (TextView) findViewById(R.id.tv_order_detail_goods_discount);
        actualAmountText = (TextView) findViewById(R.id.tv_order_detail_actual_amount);

        optionButton = (Button) findViewById(R.id.btn_order_detail_option);
        payTypeLayout = (LinearLayout) findViewById(R.id.ll_order_detail_pay_type);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClicked();
            }
        });

        // Built before the load starts so showOrder can look up pay type names.
        payTypeNames = createPayTypeNames();

        ((OrderDetailPresenter) presenter).loadOrderDetail(getUserToken(), orderId);
    }
}
