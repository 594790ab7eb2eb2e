/*
 * Shows the checkout screen for a mall order and hands the created order to a payment client.
 * onCreate reads the MakeOrderEntity passed under "_make_order_info", binds the views, preselects
 * "支付宝" and asks PayOrderPresenter to load pay info. showPayInfo takes the loaded
 * OrderPayInfoEntity and fills prices, goods and contact fields. An empty makeOrder.orderCode
 * marks a new order, whose address, phone, remark, receiver and points can be edited; otherwise
 * only the payment method can change and the existing order code is resent. Tapping pay calls
 * createOrder, and pay() then either finishes at once for a zero amount or passes the signing data
 * to PaymentClient.
 */
package com.obvirio.mallmodule.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.MakeOrderEntity;
import com.obvirio.mallmodule.entity.MakeOrderResultEntity;
import com.obvirio.mallmodule.entity.OrderGoodsEntity;
import com.obvirio.mallmodule.entity.OrderPayInfoEntity;
import com.obvirio.mallmodule.entity.WechatSiginEntity;
import com.obvirio.mallmodule.order.presenter.PayOrderPresenter;
import com.obvirio.payment.PaymentCallback;
import com.obvirio.payment.PaymentClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @desc 支付订单
 */
public class MallPayOrderActivity extends ReloginActivity implements
    View.OnClickListener {

  /**
   * Null until showPayInfo runs; its pointRatio drives both point/money conversions, which return
   * 0 while it is null.
   */
  private OrderPayInfoEntity payInfo;
  /**
   * Replaced by showGoods; submitOrder encodes the goods parameter from this list.
   */
  private List<OrderGoodsEntity> goodsList = new ArrayList<>();
  /**
   * After any selectPayType call, holds exactly "微信" or "支付宝"; null before the first call.
   */
  private String payType;
  /**
   * Points applied to a new order: set from the point dialog, or taken from payInfo.point by
   * refreshPrices while still zero or below.
   */
  private int usedPoint;
  /**
   * Money value of usedPoint from pointToMoney; refreshPrices subtracts it from the total for new
   * orders.
   */
  private float pointDeduction;
  private MakeOrderEntity makeOrder;
  private int userId;

  // views
  private TextView storeNameText;
  private TextView pointText;
  private LinearLayout goodsContainer;
  private TextView privilegeText;
  private TextView postageText;
  private TextView totalPriceText;
  private TextView payButton;
  private TextView addressText;
  private TextView telText;
  private TextView remarkText;
  private TextView receiverText;
  private LinearLayout telLayout;
  private LinearLayout receiverLayout;
  private LinearLayout remarkLayout;
  private LinearLayout pointPayLayout;
  private LinearLayout addressLayout;
  private LinearLayout wechatLayout;
  private LinearLayout alipayLayout;
  private ImageView wechatIcon;
  private ImageView alipayIcon;

  /**
   * Converts money to points as 100 * price / pointRatio, the inverse of pointToMoney; returns 0
   * without pay info or with a zero ratio, so it never divides by zero.
   */
  private float priceToPoint(float fetch) {
    if (payInfo != null && payInfo.pointRatio != 0) {
      return 100.0f * fetch / payInfo.pointRatio;
    } else {
      return 0;
    }
  }

  /**
   * Opens this screen through the ARouter path, carrying the order entity as the serializable
   * extra that onCreate reads back.
   */
  public static final void startActivity(MakeOrderEntity fromDetailOrder) {
    ARouter.getInstance().build("/mall/payandmakeorderactivity")
        .withSerializable("_make_order_info", fromDetailOrder).navigation();
  }

  /**
   * Same route with a request code, so the caller receives the RESULT_OK or RESULT_CANCELED that
   * pay() sets.
   */
  public static final void startActivityForResult(MakeOrderEntity makeOrderEntity,
      Activity activity,
      int requestCode) {
    ARouter.getInstance().build("/mall/payandmakeorderactivity")
        .withSerializable("_make_order_info", makeOrderEntity).navigation(activity, requestCode);
  }

  private void showGoods(List<OrderGoodsEntity> list) {
    goodsList = list;

    // Clearing old rows keeps repeated showPayInfo calls from stacking duplicate goods rows.
    if (goodsContainer.getChildCount() > 0) {
      goodsContainer.removeAllViews();
    }

    for (int i = 0; i < list.size(); i++) {
      View itemView = LayoutInflater.from(this).inflate(R.layout.list_item_order_goods,
          goodsContainer, false);
      TextView goodsNameText = (TextView) itemView.findViewById(R.id.txt_goods_name);
      TextView goodsPriceText = (TextView) itemView.findViewById(R.id.txt_goods_price);
      TextView goodsNumText = (TextView) itemView.findViewById(R.id.txt_goods_num);

      OrderGoodsEntity goodsEntity = list.get(i);
      String name = goodsEntity.name;
      String sku = goodsEntity.sku;
      // Label is the name followed by the sku in parentheses, each part skipped when empty; name
      // "Tea" with sku "500g" gives "Tea(500g)".
      StringBuilder builder = new StringBuilder();
      if (!TextUtils.isEmpty(name)) {
        builder.append(name);
      }

      if (!TextUtils.isEmpty(sku)) {
        builder.append("(").append(sku).append(")");
      }

      goodsNameText.setText(builder.toString());
      // Each row shows the item's originalPrice, not any discounted figure.
      goodsPriceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_format),
          PriceFormatter.format(goodsEntity.originalPrice)));
      goodsNumText.setText(
          String.format(Locale.getDefault(), getString(R.string.mall_count_format), goodsEntity.count));

      goodsContainer.addView(itemView);
    }
  }

  /**
   * Each field prefers the value in payInfo and falls back to the stored user profile. Address and
   * phone are written only when non-empty, so the views keep their existing text otherwise; the
   * receiver is always written, possibly as "".
   */
  private void showOrderInfo(OrderPayInfoEntity payInfo) {
    String name = "";

    if (!TextUtils.isEmpty(payInfo.receiver)) {
      name = payInfo.receiver;
    } else if (!TextUtils.isEmpty(UserPrefs.getRealname())) {
      name = UserPrefs.getRealname();
    }
    receiverText.setText(name);

    String address = "";
    if (!TextUtils.isEmpty(payInfo.address)) {
      address = payInfo.address;
    } else if (!TextUtils.isEmpty(UserPrefs.getAddress())) {
      address = UserPrefs.getAddress();
    }

    if (!TextUtils.isEmpty(address)) {
      addressText.setText(address);
    }

    String tel = "";
    if (!TextUtils.isEmpty(payInfo.tel)) {
      tel = payInfo.tel;
    } else if (!TextUtils.isEmpty(UserPrefs.getTelephone())) {
      tel = UserPrefs.getTelephone();
    }
    if (!TextUtils.isEmpty(tel)) {
      telText.setText(tel);
    }

    if (!TextUtils.isEmpty(payInfo.remark)) {
      remarkText.setText(payInfo.remark);
    }
  }

  /**
   * Any value other than "微信" maps to "支付宝". Choosing the type already selected does nothing.
   * INVISIBLE hides the unselected icon while keeping its space, so the rows do not shift.
   */
  private void selectPayType(String payType) {
    if (this.payType == null || !this.payType.equals(payType)) {
      if (payType.equals("微信")) {
        this.payType = "微信";
      } else {
        this.payType = "支付宝";
      }

      alipayIcon.setVisibility(this.payType.equals("支付宝") ? View.VISIBLE : View.INVISIBLE);
      wechatIcon.setVisibility(this.payType.equals("微信") ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * Converts points to money as points * pointRatio / 100, so 55 points at ratio 10 give 5.5; 1.0f
   * makes the arithmetic float from the start.
   */
  private float pointToMoney(int usedPoint) {
    if (payInfo != null && payInfo.pointRatio != 0) {
      return 1.0f * usedPoint * payInfo.pointRatio / 100.0f;
    } else {
      return 0;
    }
  }

  /**
   * Returns true only for a non-empty integer within both enablePoint and the order's point cap.
   * Each rejection shows its own toast, and the caller keeps the dialog open.
   */
  private boolean checkPointInput(String content) {
    boolean resultFlag = false;
    if (TextUtils.isEmpty(content)) {
      ToastUtils.show(getString(R.string.mall_pls_input_point_you_would_use));
    } else {
      try {
        int contentValue = Integer.parseInt(content);
        if (contentValue > payInfo.enablePoint) {
          ToastUtils.show(String
              .format(Locale.getDefault(), getString(R.string.mall_enable_point_is_not_enough),
                  content));
        } else {
          // The cap covers the goods total without postage and is rounded up so points can cover a
          // fractional remainder: total 12.3, postage 2, ratio 3 gives 343.33, so at most 344
          // points.
          float tempMaxUsedPoint = priceToPoint(payInfo.totalPrice - payInfo.postage);
          int maxUsedPoint = (int) tempMaxUsedPoint;
          if (tempMaxUsedPoint - maxUsedPoint > 0) {
            maxUsedPoint++;
          }
          if (contentValue > maxUsedPoint) {
            ToastUtils.show(
                String.format(Locale.getDefault(), getString(R.string.mall_inputed_point_is_too_much),
                    maxUsedPoint));
          } else {
            resultFlag = true;
          }
        }
      } catch (NumberFormatException e) {
        // Non-numeric text or a value outside int range lands here and only shows a format toast.
        e.printStackTrace();
        ToastUtils.show(getString(R.string.mall_input_content_format_exception));
      }
    }
    return resultFlag;
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
    title.setText(R.string.mall_pay);
    // The toolbar's navigation icon behaves like the back key.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

  }

  /**
   * The pay button and both payment rows are always clickable. The editable rows respond only for
   * a new order, without an orderCode.
   */
  private void bindClickListeners() {
    payButton.setOnClickListener(this);
    wechatLayout.setOnClickListener(this);
    alipayLayout.setOnClickListener(this);
    if (TextUtils.isEmpty(makeOrder.orderCode)) {
      addressLayout.setOnClickListener(this);
      pointPayLayout.setOnClickListener(this);
      telLayout.setOnClickListener(this);
      remarkLayout.setOnClickListener(this);
      receiverLayout.setOnClickListener(this);
    }
  }

  /**
   * A new order is validated from the text currently shown; address, phone and receiver are
   * required, remark is not. An existing order sends only the store, sku, order code and payment
   * type, with null fields and 0 points.
   */
  private void submitOrder() {
    if (makeOrder == null) {
      return;
    }

    if (TextUtils.isEmpty(makeOrder.orderCode)) {
      // These views hold text from showOrderInfo or from the editor results in onActivityResult.
      String address = addressText.getText().toString().trim();
      if (TextUtils.isEmpty(address)) {
        ToastUtils.show(getString(R.string.mall_pls_enter_address));
        return;
      }

      String tel = telText.getText().toString().trim();
      if (TextUtils.isEmpty(tel)) {
        ToastUtils.show(getString(R.string.mall_pls_input_contact_tel));
        return;
      }

      String receiver = receiverText.getText().toString().trim();
      if (TextUtils.isEmpty(receiver)) {
        ToastUtils.show(getString(R.string.mall_pls_input_receiver));
        return;
      }

      String remark = remarkText.getText().toString().trim();
      List<String> params = new ArrayList<>();
      for (int i = 0; i < goodsList.size(); i++) {
        OrderGoodsEntity goodsEntity = goodsList.get(i);
        params.add(goodsEntity.gid + "-" + goodsEntity.count);
      }
      // Goods are encoded as "gid-count" joined by commas; gid 7 x2 and gid 9 x1 give "7-2,9-1".
      String goods = TextUtils.join(",", params);

      ((PayOrderPresenter) presenter)
          .createOrder(userId, getUserToken(), makeOrder.storeCode, goods, address, tel, payType,
              remark,
              makeOrder.skuId,
              makeOrder.orderCode, receiver, usedPoint);
    } else {
      ((PayOrderPresenter) presenter).createOrder(userId, getUserToken(), makeOrder.storeCode, null, null, null, payType,
          null,
          makeOrder.skuId, makeOrder.orderCode, null, 0);
    }
  }

  private void refreshPrices() {
    // The points row shows when a ratio exists and the order is new, or when the server already
    // applied points.
    if (payInfo.pointRatio != 0 && (TextUtils.isEmpty(makeOrder.orderCode) || payInfo.point != 0)) {
      pointText.setVisibility(View.VISIBLE);
    } else {
      pointText.setVisibility(View.GONE);
    }

    // With no points chosen yet, adopt the points from payInfo; the deduction is computed only for
    // a positive ratio.
    if (usedPoint <= 0) {
      if (payInfo != null && payInfo.point > 0) {
        usedPoint = payInfo.point;
        if (payInfo.pointRatio > 0) {
          pointDeduction = pointToMoney(usedPoint);
        }
      }
    }

    if (usedPoint > 0) {
      pointText.setText(String.format(Locale.getDefault(), getString(R.string.mall_user_point_format),
          usedPoint));
    } else {
      String text =
          payInfo != null && payInfo.enablePoint > 0 ? String
              .format(Locale.getDefault(), getString(R.string.mall_total_enable_point_format),
                  payInfo.enablePoint) : getString(R.string.mall_no_enable_point);

      pointText.setText(text);
    }

    privilegeText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_format_str_with_minus),
        PriceFormatter.format(payInfo.privilege)));

    postageText.setText(
        String.format(Locale.getDefault(), getString(R.string.mall_price_format), PriceFormatter.format(payInfo.postage)));

    // Only a new order without server-applied points subtracts the local deduction; otherwise
    // totalPrice is shown as received. Total 20 with a 5.5 deduction shows 14.5.
    float realValue = payInfo.totalPrice;
    if (TextUtils.isEmpty(makeOrder.orderCode)
        && payInfo.point <= 0) {
      realValue = payInfo.totalPrice - pointDeduction;
    }

    // A deduction larger than the total shows 0 instead of a negative price.
    if (realValue < 0) {
      realValue = 0;
    }
    totalPriceText.setText(String.format(Locale.getDefault(), getString(R.string.mall_price_format),
        PriceFormatter.format(realValue)));
  }

  /**
   * Point entry dialog: confirm validates the input, stores the points and deduction, reprices and
   * closes. Invalid input leaves the dialog open with a toast.
   */
  private void showPointDialog() {
    View content = LayoutInflater.from(this).inflate(R.layout.point_dialog, null);
    final EditText pointEdit = (EditText) content.findViewById(R.id.et_point_pay);
    Button confirmButton = (Button) content.findViewById(R.id.btn_point_pay_confirm);
    ImageView closeButton = (ImageView) content.findViewById(R.id.iv_point_pay_close);

    AlertDialog.Builder builder = new AlertDialog.Builder(MallPayOrderActivity.this,
        R.style.NoTitleDialog);
    builder.setView(content);

    final AlertDialog dialog = builder.create();
    dialog.show();

    Window dialogWindow = dialog.getWindow();
    if (dialogWindow != null) {
      WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
      int width = ScreenUtils.getScreenWidth();
      // The dialog is the screen width minus 100dp wide, with height wrapping its content.
      int px = ScreenUtils.dpToPx(100.0f);
      width -= px;
      attributes.width = width;
      attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      dialogWindow.setAttributes(attributes);

      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
      confirmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String content = pointEdit.getText().toString().trim();
          if (checkPointInput(content)) {
            // This parse does not throw: checkPointInput has already parsed the same string.
            usedPoint = Integer.parseInt(content);
            pointDeduction = pointToMoney(usedPoint);

            refreshPrices();
            if (dialog.isShowing()) {
              dialog.dismiss();
            }
          }
        }
      });
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * A positive amount goes to PaymentClient: success sets RESULT_OK, failure finishes with the
   * error text, cancel sets RESULT_CANCELED and points the user to their order page. A zero or
   * negative amount counts as paid and finishes with RESULT_OK.
   */
  public void pay(MakeOrderResultEntity resultEntity, String payType) {
    if (resultEntity.amount > 0) {
      PaymentClient paymentClient = new PaymentClient().setCallback(new PaymentCallback() {
        @Override
        public void onSuccess() {
          ToastUtils.show(getString(R.string.mall_paid_success));
          MallPayOrderActivity.this.setResult(RESULT_OK);
          finish();
        }

        @Override
        public void onFailure(String error) {
          MallPayOrderActivity.this.finish();
          ToastUtils.show(error);
        }

        @Override
        public void onCancel() {
          MallPayOrderActivity.this.finish();
          setResult(RESULT_CANCELED);
          ToastUtils.show(getString(R.string.mall_order_success_pls_to_my_order_page));
        }
      });
      // With empty alipayInfo or null wechatPayInfo, no payment starts and the screen stays open.
      // An unknown type shows a failure toast and finishes.
      if (payType.equals("支付宝")) {
        if (!TextUtils.isEmpty(resultEntity.alipayInfo)) {
          paymentClient.pay(this, resultEntity.alipayInfo);
        }
      } else if (payType.equals("微信")) {
        WechatSiginEntity wechatInfo = resultEntity.wechatPayInfo;
        if (wechatInfo != null) {
          paymentClient.payWeChat(this, wechatInfo.prepayid, wechatInfo.packageValue,
              wechatInfo.noncestr, wechatInfo.timestamp, wechatInfo.sign);
        }
      } else {
        ToastUtils.show(getString(R.string.mall_pay_failed_pls_try_to_pay_on_my_order));
        finish();
      }
    } else {
      ToastUtils.show(getString(R.string.mall_paid_success));
      setResult(RESULT_OK);
      finish();
    }
  }

  public void showPayInfo(OrderPayInfoEntity payInfo) {
    // Must be stored before refreshPrices, which reads payInfo's ratio, points and prices.
    this.payInfo = payInfo;
    storeNameText.setText(payInfo.sname);
    refreshPrices();
    showGoods(payInfo.goods);
    showOrderInfo(payInfo);
  }

  public PayOrderPresenter newPresenter() {
    return new PayOrderPresenter();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1000) {
      if (resultCode == RESULT_OK && data != null) {
        String address = data.getStringExtra("_input_content");
        addressText.setText(address);
      }
    } else if (requestCode == 1001) {
      if (resultCode == RESULT_OK && data != null) {
        String tel = data.getStringExtra("_input_content");
        telText.setText(tel);
      }
    } else if (requestCode == 1002) {
      if (resultCode == RESULT_OK && data != null) {
        String remark = data.getStringExtra("_input_content");
        remarkText.setText(remark);
      }
    } else if (requestCode == 1003) {
      if (resultCode == RESULT_OK && data != null) {
        String receiver = data.getStringExtra("_input_content");
        receiverText.setText(receiver);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.ll_mall_pay_alipay) {
      selectPayType("支付宝");
    } else if (viewId == R.id.ll_mall_pay_wechat) {
      selectPayType("微信");
    } else if (viewId == R.id.tv_mall_pay_doing) {
      submitOrder();
    } else if (viewId == R.id.ll_point_pay) {
      if (payInfo == null || payInfo.enablePoint <= 0) {
        return;
      }
      showPointDialog();
    } else if (viewId == R.id.ll_mall_pay_address) {
      String text = addressText.getText().toString().trim();
      GeneralSupplementInfoActivity.start("收货地址",
          text.equals("尚未设置地址") ? "" : text, this, 1000);
    } else if (viewId == R.id.ll_mall_pay_tel) {
      String text = telText.getText().toString().trim();
      GeneralSupplementInfoActivity.start("联系电话", text, this, 1001);
    } else if (viewId == R.id.ll_mall_pay_remark) {
      String text = remarkText.getText().toString().trim();
      GeneralSupplementInfoActivity.start("备注信息", text, this, 1002);
    } else if (viewId == R.id.ll_mall_pay_receiver) {
      String text = receiverText.getText().toString().trim();
      GeneralSupplementInfoActivity.start("收货人", text, this, 1003);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mall_pay_order);

    initToolbar();

    makeOrder = (MakeOrderEntity) getIntent().getSerializableExtra("_make_order_info");
    if (makeOrder == null) {
      ToastUtils.show(getString(R.string.intent_data_transfer_error));
      return;
    }

    userId = UserPrefs.getUserId();
    // views
    storeNameText = (TextView) findViewById(R.id.tv_order_store_name);

    pointText = (TextView) findViewById(R.id.tv_order_point);
    pointPayLayout = (LinearLayout) findViewById(R.id.ll_point_pay);
    goodsContainer = (LinearLayout) findViewById(R.id.ll_mall_pay_goods_container);
    privilegeText = (TextView) findViewById(R.id.tv_mall_pay_privilege);
    postageText = (TextView) findViewById(R.id.tv_mall_pay_postage);
    totalPriceText = (TextView) findViewById(R.id.tv_mall_pay_total_price);
    payButton = (TextView) findViewById(R.id.tv_mall_pay_doing);
    addressText = (TextView) findViewById(R.id.tv_mall_pay_address);
    addressLayout = (LinearLayout) findViewById(R.id.ll_mall_pay_address);
    telText = (TextView) findViewById(R.id.tv_mall_pay_tel);
    telLayout = (LinearLayout) findViewById(R.id.ll_mall_pay_tel);
    receiverText = (TextView) findViewById(R.id.tv_mall_pay_receiver);
    receiverLayout = (LinearLayout) findViewById(R.id.ll_mall_pay_receiver);
    remarkText = (TextView) findViewById(R.id.tv_mall_pay_remark);
    remarkLayout = (LinearLayout) findViewById(R.id.ll_mall_pay_remark);
    alipayLayout = (LinearLayout) findViewById(R.id.ll_mall_pay_alipay);
    wechatLayout = (LinearLayout) findViewById(R.id.ll_mall_pay_wechat);
    wechatIcon = (ImageView) findViewById(R.id.iv_mall_pay_wechat);
    alipayIcon = (ImageView) findViewById(R.id.iv_mall_pay_alipay);

    bindClickListeners();

    // Alipay is the default, so payType is never null when the user submits.
    selectPayType("支付宝");

    ((PayOrderPresenter) presenter)
        .loadPayInfo(userId, getUserToken(), makeOrder.storeId, makeOrder.orderCode, makeOrder.goodsId,
            makeOrder.goodsNum, makeOrder.skuId);
  }

}
