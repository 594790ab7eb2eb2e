/*
 * Checkout screen for an order passed as a serializable extra. It shows the price breakdown, lets
 * the user pick Alipay or WeChat, optionally spend points, and then pay through PaymentClient.
 * Each onResume asks MakeOrderAndPayPresenter for pay info, and the presenter calls showPayInfo,
 * which stores payInfo and redraws prices. The pay button sends payType and usedPoints through
 * submitOrder, and the presenter answers with startPay. payInfo, usedPoints and pointDeduction are
 * shared between the point dialog and refreshPriceViews. Per the comment in refreshPriceViews, an
 * rid of -1 marks a new enrollment rather than paying a balance.
 */
package com.obvirio.edumodule.course;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.presenter.MakeOrderAndPayPresenter;
import com.obvirio.edumodule.entity.PayInfoEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.entity.WechatSiginEntity;
import com.obvirio.payment.PaymentCallback;
import com.obvirio.payment.PaymentClient;

import java.util.Locale;

/**
 * 订单编辑和支付页面
 */
public class MakeOrderAndPayActivity extends ReloginActivity implements View.OnClickListener {

    /**
     * Read from the "_order_post_info" extra in onCreate. Every presenter call and the point rules
     * read their goods and rid values from it.
     */
    private OrderPostInfoEntity orderInfo;

    private TextView titleView;
    private TextView totalPriceView;
    private TextView discountView;
    private TextView actualPriceView;

    private ImageView wechatCheck;
    private ImageView alipayCheck;

    private Button payButton;

    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private TextView pointView;

    /**
     * Holds "alipay" or "wechat". It starts null, and onCreate sets it to "alipay" through
     * selectPayType.
     */
    private String payType;

    public static final void launch(OrderPostInfoEntity orderInfo) {
        ARouter.getInstance()
                .build("/edu/makeorderactivity")
                .withSerializable("_order_post_info", orderInfo)
                .navigation();
    }

    /**
     * Routes to the same path with the same extra as launch, but lets the caller receive the
     * RESULT_OK or RESULT_CANCELED that startPay sets.
     */
    public static final void launchForResult(OrderPostInfoEntity orderInfo, Activity activity, int requestCode) {
        ARouter.getInstance()
                .build("/edu/makeorderactivity")
                .withSerializable("_order_post_info", orderInfo)
                .navigation(activity, requestCode);
    }

    public MakeOrderAndPayPresenter newPresenter() {
        return new MakeOrderAndPayPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_order);
        initToolbar();

        orderInfo = (OrderPostInfoEntity) getIntent().getSerializableExtra("_order_post_info");
        // Returns before any view lookup or listener binding, so the screen stays unwired.
        if (orderInfo == null) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        titleView = (TextView) findViewById(R.id.tv_make_order_title);
        totalPriceView = (TextView) findViewById(R.id.tv_make_order_total_price);
        discountView = (TextView) findViewById(R.id.tv_make_order_discount);
        actualPriceView = (TextView) findViewById(R.id.tv_make_order_actual_price);

        wechatLayout = (LinearLayout) findViewById(R.id.ll_make_order_wechat);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_make_order_alipay);

        wechatCheck = (ImageView) findViewById(R.id.iv_make_order_wechat_type);
        alipayCheck = (ImageView) findViewById(R.id.iv_make_order_alipay_type);

        payButton = (Button) findViewById(R.id.btn_make_order_action);

        pointView = (TextView) findViewById(R.id.tv_make_order_point);
        bindClickListeners();

        // Since payType is still null here, selectPayType always sets the check marks on this
        // first call.
        selectPayType("alipay");
    }

    private void bindClickListeners() {
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Points can be edited only when rid is -1. For other orders the point row gets no click
        // listener and only displays values.
        if (orderInfo.rid == -1) {
            pointView.setOnClickListener(this);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleText = (TextView) findViewById(R.id.tv_toolbar_title);
        titleText.setText(R.string.edu_pay);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        // Pay info is requested again on every resume, so the prices are refreshed when the user
        // returns to this screen.
        super.onResume();
        ((MakeOrderAndPayPresenter) presenter).loadPayInfo(getUserToken(), orderInfo.goodsType, orderInfo.goodsId, orderInfo.rid);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_make_order_wechat) {
            selectPayType("wechat");
        } else if (id == R.id.ll_make_order_alipay) {
            selectPayType("alipay");
        } else if (id == R.id.btn_make_order_action) {
            // Taps before the first showPayInfo call are ignored, because submitting needs the
            // loaded pay info.
            if (payInfo != null) {
                submitOrder();
            }
        } else if (id == R.id.tv_make_order_point) {
            if (payInfo != null && payInfo.enablePoint > 0) {
                showPointDialog();
            }
        }
    }

    /**
     * payInfo is set only by showPayInfo. usedPoints and pointDeduction come from the point dialog
     * or, if none were chosen, from payInfo.point in refreshPriceViews.
     */
    private PayInfoEntity payInfo;
    private int usedPoints;
    private float pointDeduction;

    private void submitOrder() {
        ((MakeOrderAndPayPresenter) presenter).submitPaySign(getUserToken(), orderInfo.goodsType, orderInfo.goodsId,
                orderInfo.rid, orderInfo.tel, orderInfo.name, orderInfo.remark, payType, usedPoints);
    }

    private void showPointDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edu_point_dialog, null);
        final EditText pointInput = (EditText) dialogView.findViewById(R.id.et_point_pay);
        Button confirm = (Button) dialogView.findViewById(R.id.btn_point_pay_confirm);
        ImageView close = (ImageView) dialogView.findViewById(R.id.iv_point_pay_close);

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.NoTitleDialog)
                .setView(dialogView)
                .create();

        dialog.show();
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is the screen width minus 100 dp wide, and its height wraps the content.
        lp.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(100.0F);
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputPoint = pointInput.getText().toString().trim();
                // Invalid input leaves the dialog open, with a toast from checkPointInput, so the
                // user can correct it.
                if (checkPointInput(inputPoint)) {
                    usedPoints = Integer.parseInt(inputPoint);

                    // The deduction is recomputed from the accepted points before
                    // refreshPriceViews redraws the point text and the actual price.
                    pointDeduction = pointsToAmount(usedPoints);
                    refreshPriceViews();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    //检查积分输入
    private boolean checkPointInput(String inputPoint) {
        if (TextUtils.isEmpty(inputPoint)) {
            ToastUtils.showShortToast(getString(R.string.edu_pls_input_point));
            return false;
        }
        try {
            int point = Integer.parseInt(inputPoint);
            if (payInfo != null) {
                // The first cap is the user's available points, payInfo.enablePoint.
                if (point > payInfo.enablePoint) {
                    ToastUtils.showShortToast(getString(R.string.edu_point_is_not_enough_format, point));
                    return false;
                }
                // The second cap is the points needed to cover paidAmount, rounded up. For
                // example, with paidAmount 12.5 and pointRatio 100, maxPoints is 1250/100 = 12.5,
                // so the cap is 13. With pointRatio 0 the cap is 0.
                float maxPoints = amountToPoints(payInfo.paidAmount);
                int maxPointsInt = (int) maxPoints;
                if (maxPoints - maxPointsInt > 0) {
                    maxPointsInt++;
                }

                if (point > maxPointsInt) {
                    ToastUtils.showShortToast(getString(R.string.edu_point_inputed_is_too_much_format, maxPointsInt));
                    return false;
                }
            }

            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(getString(R.string.edu_pls_input_positive_integer));
        }

        return false;
    }

    /**
     * amountToPoints and pointsToAmount are inverses through pointRatio. For example, with ratio
     * 50, an amount of 5.0 is 5*100/50 = 10 points, and 10 points is 10*50/100 = 5.0. Both return
     * 0 when payInfo is null or the ratio is 0.
     */
    private float amountToPoints(float amount) {
        return payInfo != null && payInfo.pointRatio != 0 ? ((amount * 100) / payInfo.pointRatio) : 0;
    }

    private float pointsToAmount(int points) {
        return payInfo != null && payInfo.pointRatio != 0 ? ((points * 1.0f * payInfo.pointRatio) / 100) : 0;
    }

    @SuppressWarnings("ResourceType")
    public void showPayInfo(PayInfoEntity payInfo) {
        // A null result is ignored, so the previous pay info and prices stay on screen.
        if (payInfo != null) {
            this.payInfo = payInfo;
            titleView.setText(payInfo.goodsTitle);

            String message = getString(R.string.edu_price_format_str);
            String discount = getString(R.string.edu_price_format_str_with_minus);

            totalPriceView.setText(String.format(Locale.getDefault(), message, PriceFormatter.format(payInfo.totalAmount)));
            discountView.setText(String.format(Locale.getDefault(), discount, PriceFormatter.format(payInfo.discountAmount)));

            refreshPriceViews();
        }
    }

    private void refreshPriceViews() {

        //显示积分相关视图
        if (payInfo.pointRatio != 0 && (orderInfo.rid == -1 || payInfo.point != 0)) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
        }

        // When the user has chosen no points, the server's payInfo.point is adopted. A later
        // dialog choice keeps usedPoints above 0, so it is not overwritten here.
        if (usedPoints <= 0 && payInfo != null && payInfo.point > 0) {
            usedPoints = payInfo.point;
            if (payInfo.pointRatio > 0) {
                pointDeduction = pointsToAmount(usedPoints);
            }
        }

        //显示积分文本
        if (usedPoints > 0) {
            pointView.setText(getString(R.string.edu_use_point_format, usedPoints));
        } else {
            String pointMessage = payInfo != null && payInfo.enablePoint > 0 ?
                    getString(R.string.edu_user_point, payInfo.enablePoint)
                    : getString(R.string.edu_no_enable_point);
            pointView.setText(pointMessage);
        }


        //显示积分钱数相关
        float amount = payInfo.paidAmount;
        //如果是新报名，同时未使用积分券，取totalAmount
        //如果是补尾款，或者使用了积分，取pay info returned amount
        if (orderInfo.rid == -1 && payInfo.point <= 0) {
            // For example, a new order with totalAmount 100 and a deduction of 5 shows 95.
            // Otherwise the server's paidAmount is shown as it is.
            amount = payInfo.totalAmount - pointDeduction;
        }

        // Clamped so a deduction larger than the total shows 0 rather than a negative price.
        if (amount < 0) {
            amount = 0;
        }

        //显示积分抵用后的实际支付价格
        actualPriceView.setText(getString(R.string.edu_price_format_str, PriceFormatter.format(amount)));
    }

    //开始支付
    public void startPay(String payType, PaySignEntity payInfo) {
        // An amount of 0 or less skips the payment SDK and is treated as paid at once, with
        // RESULT_OK.
        if (payInfo.amount > 0) {
            // On success the callback sets RESULT_OK and finishes. On failure it shows the server
            // message, or a default if that is empty, and finishes without an explicit result. On
            // cancel it finishes with RESULT_CANCELED and points the user to their orders.
            PaymentClient paymentClient = new PaymentClient().setCallback(new PaymentCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showShortToast(getString(R.string.edu_paid_success));
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(String errMsg) {
                    ToastUtils.showShortToast(TextUtils.isEmpty(errMsg) ? getString(R.string.edu_paid_failed) : errMsg);
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                    setResult(RESULT_CANCELED);
                    ToastUtils.showShortToast(getString(R.string.edu_paid_canceled_order_success_pls_to_my_order_page));
                }
            });

            if (payType.equals("alipay")) {
                // With an empty Alipay sign string nothing happens, and the screen stays open.
                if (!TextUtils.isEmpty(payInfo.alipayInfo)) {
                    paymentClient.pay(this, payInfo.alipayInfo);
                }
            } else if (payType.equals("wechat")) {
                WechatSiginEntity wechatPayInfo = payInfo.wechatPayInfo;
                if (wechatPayInfo != null) {
                    paymentClient.payWeChat(this, wechatPayInfo.prepayid, wechatPayInfo.packageValue,
                            wechatPayInfo.noncestr, wechatPayInfo.timestamp, wechatPayInfo.sign);
                }
            } else {
                ToastUtils.showShortToast(getString(R.string.edu_pay_failed_pls_try_to_pay_on_my_order));
                finish();
            }
        } else {
            ToastUtils.showShortToast(getString(R.string.edu_paid_success));
            setResult(RESULT_OK);
            finish();
        }
    }

    private void selectPayType(String type) {
        // Reselecting the current type does nothing. Any type other than "wechat" is treated as
        // "alipay".
        if (payType == null || !payType.equals(type)) {
            if (type.equals("wechat")) {
                payType = "wechat";
            } else {
                payType = "alipay";
            }

            // Exactly one check mark is visible. INVISIBLE rather than GONE keeps each row's
            // layout stable.
            alipayCheck.setVisibility(payType.equals("alipay") ? View.VISIBLE : View.INVISIBLE);

            wechatCheck.setVisibility(payType.equals("wechat") ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }
}
