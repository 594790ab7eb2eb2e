/*
 * Runs the mall's screens under Robolectric with ARouter, against the shared server. setUp logs in
 * user 1 with a token, and the @After method clears the stored login. Each test opens a screen
 * through its router or static start method and waits for texts with shows(). It acts through
 * clicks, tap() on list rows and fill() on pay-screen rows, then checks toasts, the next activity
 * from next(), and the server's tables and uploads. Robolectric doesn't pass activity results back
 * by itself, so the tests forward results with receiveResult. Tests rely on the seed rows: four
 * mall orders, user 1's points and one existing goods comment.
 */
package com.obvirio.mallmodule;

import static com.obvirio.testing.AppDriver.next;
import static com.obvirio.testing.AppDriver.texts;
import static com.obvirio.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.obvirio.common.router.MallRouter;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.mallmodule.goods.GoodsDetailActivity;
import com.obvirio.mallmodule.entity.MakeOrderEntity;
import com.obvirio.mallmodule.goods.GoodsSearchActivity;
import com.obvirio.mallmodule.order.MallOrderDetailActivity;
import com.obvirio.mallmodule.order.MallPayOrderActivity;
import com.obvirio.mallmodule.order.MyMallOrderActivity;
import com.obvirio.mallmodule.store.StoreActivity;
import com.obvirio.palmteacher.wxapi.WXPayEntryActivity;
import com.obvirio.payment.PaymentCallback;
import com.obvirio.payment.WeChatPayManager;
import com.obvirio.testing.AppDriver;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The mall's jobs, each from the screen the user reaches it on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Tests read and change this server's data tables and uploads.
        server = StandInServer.shared();
        AppDriver.resetRouter();
        UserPrefs.setUserToken("token-demo-1");
        // User id 1 matches the users row whose points the pay test checks.
        UserPrefs.setUserId(1);
        UserPrefs.setLoggedIn();
    }

    @After
    public void signOut() {
        UserPrefs.clearAll(); // the saved login outlives the test
    }

    @Test
    public void categoryHomePicksAParentAndOpensAChildsGoods() throws Exception {
        // Picking parent row 1 replaces the sub-categories, and row 0 brings them back. The first
        // sub-category opens a goods list holding only that category's goods.
        MallRouter.navigateToMallHome();
        Activity home = next();
        assertTrue(shows(home, "绘画用品"));
        RecyclerView parents = home.findViewById(R.id.rv_mall_home_category);
        tap(parents, 1);
        assertTrue(shows(home, "琴谱"));
        assertFalse(texts(home).contains("绘画用品"));
        tap(parents, 0);
        assertTrue(shows(home, "绘画用品"));
        tap(home.findViewById(R.id.rv_mall_sub_category), 0);
        Activity list = next();
        assertTrue(shows(list, "儿童素描套装"));
        assertFalse(texts(list).contains("五线谱练习本"));
        home.findViewById(R.id.fake_search_category).performClick();
        assertEquals(GoodsSearchActivity.class, next().getClass());
    }

    @Test
    public void searchFindsGoodsByKeyword() throws Exception {
        GoodsSearchActivity.start();
        Activity search = next();
        EditText input = search.findViewById(R.id.edit_search_input);
        input.setText("五线谱");
        // Sends the search editor action, as the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(search, "五线谱练习本"));
        assertFalse(texts(search).contains("儿童素描套装"));
    }

    @Test
    public void goodsDetailChoosesASpecAndBuys() throws Exception {
        GoodsDetailActivity.start(1);
        Activity detail = next();
        assertTrue(shows(detail, "¥59.00"));
        // The comments list sits below the fold, so it is scrolled into view before its text is
        // checked.
        scrollTo(detail.findViewById(R.id.rv_goods_detail_comment));
        assertTrue(shows(detail, "颜色很正，孩子喜欢"));
        // Buying before any spec is chosen must give the spec toast.
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_goods_detail_spec).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // After "12色" is picked, the "大号" option must be disabled. The minus button at the
        // starting quantity gives the zero-quantity toast.
        withText(sheet, "12色").performClick();
        assertFalse(withText(sheet, "大号").isEnabled());
        sheet.findViewById(R.id.tv_sku_goods_sub).performClick();
        assertEquals("亲，商品数量不能为0哦！", ShadowToast.getTextOfLatestToast());
        // Confirming with only the colour chosen makes buy toast the missing size group.
        sheet.findViewById(R.id.btn_sku_buy).performClick();
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        assertEquals("请选择：尺寸  ", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_goods_detail_spec).performClick();
        withText(sheet, "小号").performClick();
        sheet.findViewById(R.id.btn_sku_buy).performClick();
        // With both specs chosen, the label lists them and buying opens the pay screen with the
        // store name and ¥64.00.
        assertEquals("已选：12色/小号", ((TextView) detail.findViewById(R.id.tv_goods_detail_spec)).getText().toString());
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        Activity pay = next();
        assertTrue(shows(pay, "乐学文具店"));
        assertTrue(texts(pay).contains("¥64.00"));
    }

    @Test
    public void aQuantityAboveTheChosenSpecsStockIsNotOrdered() throws Exception {
        GoodsDetailActivity.start(1);
        Activity detail = next();
        assertTrue(shows(detail, "¥59.00"));
        detail.findViewById(R.id.tv_goods_detail_spec).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Twenty clicks on plus raise the quantity to 21 before the specs are picked.
        for (int i = 1; i < 21; i++) {
            sheet.findViewById(R.id.tv_sku_goods_add).performClick();
        }
        // 21 fits the 70 of both specs together; 24色/大号 alone has 20
        withText(sheet, "24色").performClick();
        withText(sheet, "大号").performClick();
        sheet.findViewById(R.id.btn_sku_buy).performClick();
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        assertEquals("亲，非常抱歉，库存不足，可以拨打电话增加数量哦", ShadowToast.getTextOfLatestToast());
        // next(1000) returns null because no screen is started within 1000 ms.
        assertNull(next(1000));
    }

    @Test
    public void buyingSignedOutOpensLoginAndThenThePayScreen() throws Exception {
        // Clearing the stored login makes the buy button open the login screen.
        UserPrefs.clearAll();
        GoodsDetailActivity.start(2);
        Activity detail = next();
        assertTrue(shows(detail, "五线谱练习本"));
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        Activity login = next();
        assertEquals("com.obvirio.usermodule.account.LoginActivity", login.getClass().getName());
        // this login leaves the stored user id unset: the pay screen's calls go with the token alone
        ((EditText) login.findViewById(com.obvirio.usermodule.R.id.et_login_account)).setText("13800000001");
        ((EditText) login.findViewById(com.obvirio.usermodule.R.id.et_login_password)).setText("123456");
        login.findViewById(com.obvirio.usermodule.R.id.btn_login).performClick();
        // Once login finishes, the detail screen is still open and goes on to spec choice and the
        // pay screen.
        assertTrue(waitFor(login, login::isFinishing));
        detail.findViewById(R.id.tv_goods_detail_spec).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "单本").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sku_buy).performClick();
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        Activity pay = next();
        assertTrue(shows(pay, "¥14.90"));
        assertEquals(-1, UserPrefs.getUserId());
    }

    @Test
    public void screensOpenedWithoutTheirDataSaySo() throws Exception {
        // Each route is opened without its extras and must toast the data error. The route name is
        // passed as the assert message, so a failure names the route.
        for (String path : new String[]{"goodslistactivity", "goodsdetailactivity", "commentlistactivity", "storeactivity",
                "storedetailactivity", "payandmakeorderactivity", "orderdetailactivity", "postgoodscommentactivity",
                "supplementgeneralinfo"}) {
            // Resetting first means the toast checked is the one this route showed.
            ShadowToast.reset();
            ARouter.getInstance().build("/mall/" + path).navigation();
            // Taking the started activity keeps the next round's next() from returning this one.
            next();
            assertEquals(path, "数据传递出错，请返回重试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void goodsDetailLeadsToAllCommentsTheStoreAndItsIntroduction() throws Exception {
        GoodsDetailActivity.start(1);
        Activity detail = next();
        assertTrue(shows(detail, "¥59.00"));
        scrollTo(detail.findViewById(R.id.rv_goods_detail_comment));
        // "All comments" opens the full comment list. "Enter store" opens the store, which lists
        // both goods until filter row 2 leaves only the notebook.
        detail.findViewById(R.id.tv_goods_detail_comment_all).performClick();
        assertTrue(shows(next(), "颜色很正，孩子喜欢"));
        detail.findViewById(R.id.tv_goods_detail_enter_store).performClick();
        Activity store = next();
        assertTrue(shows(store, "五线谱练习本"));
        assertTrue(texts(store).contains("儿童素描套装"));
        store.findViewById(R.id.tv_store_to_filter).performClick();
        DrawerLayout drawer = store.findViewById(R.id.drawer_layout_store);
        drawer.openDrawer(Gravity.END, false); // the slide in ends (nothing draws frames here)
        assertTrue(shows(store, "本册"));
        tap(store.findViewById(R.id.rv_store_goods_filter), 2);
        assertTrue(waitFor(store, () -> !texts(store).contains("儿童素描套装")));
        assertTrue(texts(store).contains("五线谱练习本"));
        // The store introduction shows the phone and address, and its enter button leads back to
        // StoreActivity.
        store.findViewById(R.id.tv_store_to_detail).performClick();
        Activity intro = next();
        assertTrue(shows(intro, "13900000020"));
        assertTrue(texts(intro).contains("杭州市西湖区文三路3号"));
        intro.findViewById(R.id.btn_store_detail_enter).performClick();
        assertEquals(StoreActivity.class, next().getClass());
    }

    @Test
    public void payingFillsInTheReceiverSpendsPointsAndMakesTheOrder() throws Exception {
        // The order is built by hand with the goods, sku, quantity and store the pay screen needs,
        // so the test starts from the pay screen directly.
        MakeOrderEntity order = new MakeOrderEntity();
        order.goodsId = 1;
        order.goodsNum = 1;
        order.skuId = 1;
        order.storeId = 1;
        order.storeCode = "S001";
        MallPayOrderActivity.startActivity(order);
        Activity pay = next();
        assertTrue(shows(pay, "¥64.00"));
        // Paying without an address must toast the address prompt.
        pay.findViewById(R.id.tv_mall_pay_doing).performClick();
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        // Address, phone and receiver are filled through their input screens.
        fill(pay, R.id.ll_mall_pay_address, "杭州市滨江区江南大道9号");
        fill(pay, R.id.ll_mall_pay_tel, "13800000001");
        fill(pay, R.id.ll_mall_pay_receiver, "张明");
        pay.findViewById(R.id.ll_point_pay).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText points = dialog.findViewById(R.id.et_point_pay);
        // Each pair is an input and its expected toast: empty, more points than the user has, and
        // non-numeric text.
        for (String[] input : new String[][]{{"", "请输入要使用的积分"}, {"500", "可用积分不足500"}, {"十", "输入内容格式有误"}}) {
            points.setText(input[0]);
            dialog.findViewById(R.id.btn_point_pay_confirm).performClick();
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
        }
        // 100 points take the total from ¥64.00 to ¥54.00.
        points.setText("100");
        dialog.findViewById(R.id.btn_point_pay_confirm).performClick();
        scrollTo(pay.findViewById(R.id.ll_point_pay));
        assertTrue(shows(pay, "使用100积分"));
        assertTrue(texts(pay).contains("¥54.00"));
        pay.findViewById(R.id.ll_mall_pay_wechat).performClick();
        pay.findViewById(R.id.tv_mall_pay_doing).performClick();
        // Seed data has four mall orders, so the new order is the fifth row, at index 4. It must
        // be recorded as a WeChat payment, with status 0, a total of 54 and the typed address.
        // User 1's points must then be 20.
        assertTrue(waitFor(pay, () -> server.data.table("mallOrders").size() == 5));
        JsonObject made = server.data.table("mallOrders").get(4);
        assertEquals("微信", made.get("payType").getAsString());
        assertEquals(0, made.get("status").getAsInt());
        assertEquals(54f, made.get("totalPrice").getAsFloat(), 0.001);
        assertEquals("杭州市滨江区江南大道9号", made.get("address").getAsString());
        assertEquals(20, server.data.find("users", 1).get("point").getAsInt());
        // The current balance of 20 is passed to the records screen, which must list three
        // records, the spent 100 showing as -100 in the last row.
        com.obvirio.usermodule.general.MyPointRecordActivity.launchMyPointRecord(20);
        Activity records = next(); // the points spent, last among the point records
        RecyclerView list = records.findViewById(com.obvirio.usermodule.R.id.rv_point_record);
        assertTrue(waitFor(records, () -> list.getAdapter().getItemCount() == 3));
        list.scrollToPosition(2);
        assertTrue(shows(records, "-100"));
    }

    @Test
    public void myOrdersOpenDetailsThatRefundConfirmReceiptAndPay() throws Exception {
        // In the order list, row 1 is paid, row 2 is shipped and row 0 is unpaid.
        MallRouter.navigateToMyOrders();
        Activity orders = next();
        assertTrue(shows(orders, "立即付款"));
        RecyclerView list = orders.findViewById(R.id.rv_enroll_order_list);
        tap(list, 1);
        Activity paid = next();
        assertTrue(shows(paid, "申请退款"));
        // Confirming the refund must set order 2 to status -1, with the default reason text.
        paid.findViewById(R.id.btn_order_detail_option).performClick();
        AlertDialog refund = (AlertDialog) ShadowDialog.getLatestDialog();
        refund.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(shows(paid, "退款中"));
        assertEquals(-1, server.data.find("mallOrders", 2).get("status").getAsInt());
        assertEquals("用户未填写原因", server.data.find("mallOrders", 2).get("reason").getAsString());
        tap(list, 2);
        Activity sent = next();
        assertTrue(shows(sent, "已发货"));
        // On the shipped order, the option button confirms receipt: order 3 moves to status 9 and
        // offers a review.
        sent.findViewById(R.id.btn_order_detail_option).performClick();
        assertTrue(shows(sent, "去评价"));
        assertEquals(9, server.data.find("mallOrders", 3).get("status").getAsInt());
        tap(list, 0);
        Activity unpaid = next();
        assertTrue(shows(unpaid, "待付款"));
        // The unpaid order's button opens the pay screen at ¥64.00.
        unpaid.findViewById(R.id.btn_order_detail_option).performClick();
        assertTrue(shows(next(), "¥64.00"));
    }

    @Test
    public void anUnpaidOrderPaidByWeChatReturnsAsPaid() throws Exception {
        // Order 1 is opened from a launched order list with request code 1000, so the detail
        // screen has a result to return.
        MallOrderDetailActivity.start(1, AppDriver.launch(MyMallOrderActivity.class, new Intent()), 1000);
        Activity detail = next();
        assertTrue(shows(detail, "立即付款"));
        detail.findViewById(R.id.btn_order_detail_option).performClick();
        Activity pay = next();
        assertTrue(shows(pay, "¥64.00"));
        pay.findViewById(R.id.ll_mall_pay_wechat).performClick();
        // A new callback replacing the earlier one shows that the pay request was handed to WeChat
        // pay. The server must already record WeChat as order 1's pay type.
        PaymentCallback before = WeChatPayManager.getInstance().getCallback();
        pay.findViewById(R.id.tv_mall_pay_doing).performClick();
        assertTrue(waitFor(pay, () -> WeChatPayManager.getInstance().getCallback() != before)); // sent to WeChat
        assertEquals("微信", server.data.find("mallOrders", 1).get("payType").getAsString());
        PayResp paid = new PayResp();
        paid.errCode = 0; // the test's own answer: WeChat reports paid
        // The test's answer is handed straight to WXPayEntryActivity.onResp, as WeChat would
        // deliver it. The pay screen must then finish with the success toast.
        AppDriver.launch(WXPayEntryActivity.class, new Intent()).onResp(paid);
        assertTrue(waitFor(pay, pay::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Forwarding the pay screen's result makes the detail screen finish and return
        // _order_status 1.
        shadowOf(detail).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(detail.isFinishing());
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("_order_status", -1));
    }

    @Test
    public void aFinishedOrderIsReviewedWithAPhoto() throws Exception {
        // Order 4 is finished, so its detail screen offers a review.
        MallOrderDetailActivity.start(4, AppDriver.launch(MyMallOrderActivity.class, new Intent()), 1000);
        Activity detail = next();
        assertTrue(shows(detail, "去评价"));
        detail.findViewById(R.id.btn_order_detail_option).performClick();
        Activity review = next();
        assertTrue(shows(review, "五线谱练习本(单本)"));
        // Posting without text must give the content prompt.
        review.findViewById(R.id.btn_post_comment).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        RecyclerView photos = review.findViewById(R.id.rv_post_comment_pic);
        // The first photo cell opens the picker; the result hands back one 3-byte temp file under
        // "select_result".
        photos.getChildAt(0).performClick();
        Intent picker = shadowOf(review).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(review).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
        ((EditText) review.findViewById(R.id.et_post_comment)).setText("本子很厚实");
        review.findViewById(R.id.btn_post_comment).performClick();
        assertTrue(waitFor(review, () -> review.isFinishing()));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // The seed has one comment, so the new comment is the second row; its url keys the 3
        // uploaded bytes.
        JsonObject comment = server.data.table("goodsComments").get(1);
        assertEquals("本子很厚实", comment.get("text").getAsString());
        assertEquals(3, server.data.uploads.get(comment.get("url").getAsString()).length);
    }

    /** Taps an info row of the pay screen, types text in the screen it opens and returns it. */
    static void fill(Activity pay, int row, String text) throws Exception {
        // Confirming empty first must give a prompt toast. After typing, the input screen's result
        // is forwarded with receiveResult, and the pay screen must show the text.
        pay.findViewById(row).performClick();
        Activity input = next();
        input.findViewById(R.id.btn_mall_supplement_confirm).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请输入"));
        ((EditText) input.findViewById(R.id.et_mall_supplement_order_info)).setText(text);
        input.findViewById(R.id.btn_mall_supplement_confirm).performClick();
        shadowOf(pay).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertTrue(texts(pay).contains(text));
    }

    static boolean shows(final Activity activity, final String text) throws Exception {
        // Polls until the text shows; returns false if it never does, so callers wrap it in
        // assertTrue.
        return waitFor(activity, () -> texts(activity).contains(text));
    }

    /** A user scrolling the screen down to view. */
    static void scrollTo(View view) {
        ((View) view.getParent().getParent()).scrollTo(0, view.getTop());
    }

    /** The view under root showing exactly text. */
    static View withText(View root, String text) {
        // A depth-first search that matches the whole text exactly, so buttons and other TextView
        // subclasses count too. Returns null when no view matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A user's tap on the row at position of a list. */
    static void tap(RecyclerView list, int position) {
        // Idling the main looper after scrolling runs the layout, so findViewByPosition returns
        // the row. Down and up at the row's centre with one timestamp make a tap, not a long
        // press.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
