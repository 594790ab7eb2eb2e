/*
 * Checks the order screens reached from the personal centre's order entry, which the @Before step
 * opens after signing in. Enrolment and video lists are read through list(), which waits for a
 * given title before returning, so tap() and rows() act on loaded rows. One test refunds a paid
 * order and checks the stored state. Another follows an unpaid order into the education module's
 * payment screen and checks that starting a WeChat payment leaves the order unpaid. The mall entry
 * is checked only by the class its intent targets.
 */
package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.edumodule.course.MakeOrderAndPayActivity;
import com.obvirio.mallmodule.order.MyMallOrderActivity;
import com.obvirio.payment.PaymentCallback;
import com.obvirio.payment.WeChatPayManager;
import com.obvirio.usermodule.order.MyEnrollOrderActivity;
import com.obvirio.usermodule.order.MyOrderActivity;
import com.obvirio.usermodule.order.MyVideoOrderActivity;
import com.obvirio.usermodule.order.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;

/** My orders: enrolment and video orders, order detail, refund; unpaid orders stay unpaid. */
public class OrderJobsTest extends UserJobTest {
    /**
     * The order screen opened in openOrders for each test.
     */
    private Activity orders;

    @Before
    public void openOrders() throws Exception {
        signIn();
        click(personalCentre(), R.id.ll_personal_center_my_order);
        orders = next();
        assertTrue(orders instanceof MyOrderActivity);
    }

    /**
     * The enrolment and video order screens share the list and title ids, so one helper serves
     * both.
     */
    private RecyclerView list(Activity screen, String title) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rv_enroll_order_list);
        await(() -> rows(list, R.id.tv_enroll_order_item_title).contains(title));
        return list;
    }

    @Test
    public void enrolOrdersOpenTheirDetailAndAPaidOneIsRefunded() throws Exception {
        click(orders, R.id.rl_my_order_enroll);
        Activity enrol = next();
        assertTrue(enrol instanceof MyEnrollOrderActivity);
        tap(list(enrol, "英语口语陪练"), "英语口语陪练", R.id.tv_enroll_order_item_title);
        Activity detail = next();
        assertTrue(detail instanceof OrderDetailActivity);
        // The paid order E202512120004 offers a refund. After the operation its status shows
        // refunding, and the stored state of order 4 becomes 2.
        await(() -> "已支付".equals(text(detail, R.id.tv_order_detail_status)));
        assertEquals("E202512120004", text(detail, R.id.tv_order_detail_order_code));
        assertEquals("申请退款", text(detail, R.id.btn_order_detail_option));
        click(detail, R.id.btn_order_detail_option);
        awaitToast("操作成功");
        assertEquals("退款中", text(detail, R.id.tv_order_detail_status));
        assertEquals(2, server.data.find("orders", 4).get("state").getAsInt());
    }

    @Test
    public void anUnpaidOrderOffersPaymentAndStaysUnpaid() throws Exception {
        click(orders, R.id.rl_my_order_enroll);
        Activity enrol = next();
        tap(list(enrol, "素描基础班"), "素描基础班", R.id.tv_enroll_order_item_title);
        Activity detail = next();
        await(() -> "待支付".equals(text(detail, R.id.tv_order_detail_status)));
        assertEquals("立即支付", text(detail, R.id.btn_order_detail_option));
        click(detail, R.id.btn_order_detail_option);
        Intent pay = nextIntent();
        assertEquals(MakeOrderAndPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay intent targets MakeOrderAndPayActivity and carries order post info with rid 1,
        // the same order whose state is read at the end.
        assertEquals(1, ((OrderPostInfoEntity) pay.getSerializableExtra("_order_post_info")).rid);
        // paid with WeChat: the pay request goes to WeChat (not installed here), the order stays unpaid
        Activity order = open(MakeOrderAndPayActivity.class, pay);
        // The callback held before paying is kept, so the wait below can tell when the pay request
        // has put in a new one.
        PaymentCallback before = WeChatPayManager.getInstance().getCallback();
        await(() -> "素描基础班".equals(text(order, com.obvirio.edumodule.R.id.tv_make_order_title)));
        click(order, com.obvirio.edumodule.R.id.ll_make_order_wechat);
        click(order, com.obvirio.edumodule.R.id.btn_make_order_action);
        await(() -> WeChatPayManager.getInstance().getCallback() != before);
        // Order 1 must still have state 0 after the payment was started.
        assertEquals(0, server.data.find("orders", 1).get("state").getAsInt());
    }

    @Test
    public void mallOrdersOpenTheMallsOrderList() throws Exception {
        click(orders, R.id.rl_my_order_mall);
        assertEquals(MyMallOrderActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void videoOrdersListTheBoughtVideos() throws Exception {
        click(orders, R.id.rl_my_order_video);
        Activity videos = next();
        assertTrue(videos instanceof MyVideoOrderActivity);
        // The only video row's option reads as ended, and the orderlist request was sent with type
        // 4.
        assertEquals("[已结束]", rows(list(videos, "王丽老师示范课"), R.id.btn_enroll_order_item_option).toString());
        assertEquals("4", received("orderlist", "type"));
    }
}
