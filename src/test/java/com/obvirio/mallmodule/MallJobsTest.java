package com.obvirio.mallmodule;

import static com.obvirio.testing.AppDriver.next;
import static com.obvirio.testing.AppDriver.texts;
import static com.obvirio.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.common.router.MallRouter;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.mallmodule.goods.GoodsDetailActivity;
import com.obvirio.mallmodule.goods.GoodsSearchActivity;
import com.obvirio.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The mall's jobs, each from the screen the user reaches it on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        AppDriver.resetRouter();
        UserPrefs.setUserToken("token-demo-1");
        UserPrefs.setUserId(1);
        UserPrefs.setLoggedIn();
    }

    @Test
    public void categoryHomePicksAParentAndOpensAChildsGoods() throws Exception {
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
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(shows(search, "五线谱练习本"));
        assertFalse(texts(search).contains("儿童素描套装"));
    }

    @Test
    public void goodsDetailChoosesASpecAndBuys() throws Exception {
        GoodsDetailActivity.start(1);
        Activity detail = next();
        assertTrue(shows(detail, "¥59.00"));
        scrollTo(detail.findViewById(R.id.rv_goods_detail_comment));
        assertTrue(shows(detail, "颜色很正，孩子喜欢"));
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_goods_detail_spec).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(sheet, "12色").performClick();
        assertFalse(withText(sheet, "大号").isEnabled());
        sheet.findViewById(R.id.tv_sku_goods_sub).performClick();
        assertEquals("亲，商品数量不能为0哦！", ShadowToast.getTextOfLatestToast());
        withText(sheet, "小号").performClick();
        sheet.findViewById(R.id.btn_sku_buy).performClick();
        assertEquals("已选：12色/小号", ((TextView) detail.findViewById(R.id.tv_goods_detail_spec)).getText().toString());
        detail.findViewById(R.id.tv_goods_detail_buy).performClick();
        Activity pay = next();
        assertTrue(shows(pay, "乐学文具店"));
        assertTrue(texts(pay).contains("¥64.00"));
    }

    static boolean shows(final Activity activity, final String text) throws Exception {
        return waitFor(activity, () -> texts(activity).contains(text));
    }

    /** A user scrolling the screen down to view. */
    static void scrollTo(View view) {
        ((View) view.getParent().getParent()).scrollTo(0, view.getTop());
    }

    /** The view under root showing exactly text. */
    static View withText(View root, String text) {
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
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
