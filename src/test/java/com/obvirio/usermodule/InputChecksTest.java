/*
 * Checks the messages the account forms show for wrong input, and what screens say when they are
 * opened without the data they need. Each check clicks a button and reads the latest toast at once
 * through expect(). The checks inside a form therefore run in the order of its validation, with
 * each step fixing only the field the last message named.
 */
package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obvirio.usermodule.account.BindAccountActivity;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.account.RetrievePwdActivity;
import com.obvirio.usermodule.complain.ComplainDetailActivity;
import com.obvirio.usermodule.complain.PostComplainActivity;
import com.obvirio.usermodule.general.FavoSelectionActivity;
import com.obvirio.usermodule.general.MyTaskActivity;
import com.obvirio.usermodule.order.OrderDetailActivity;

import org.junit.Test;

/** The input checks of the account forms and the screens that need data handed to them. */
public class InputChecksTest extends UserJobTest {

    /**
     * Clicks the button and requires the toast shown right after, with no waiting, so only local
     * checks are tested this way.
     */
    private void expect(Activity form, int button, String toast) {
        click(form, button);
        assertEquals(toast, toast());
    }

    @Test
    public void bindAndRetrieveFormsCheckPhoneAndPassword() {
        Activity bind = open(BindAccountActivity.class, new android.content.Intent()
                .putExtra("_third_account", "wx-1").putExtra("_account_type", "wechat"));
        // The bind form checks, in order, an empty phone, an empty password, a mismatched
        // confirmation, the phone format and then the length. The 5-digit phone and the
        // 3-character password therefore survive until their own checks are reached.
        expect(bind, R.id.btn_bind, "请输入手机号码");
        type(bind, R.id.et_bind_account, "12345");
        expect(bind, R.id.btn_bind, "请输入密码");
        type(bind, R.id.et_bind_pwd, "123");
        expect(bind, R.id.btn_bind, "两次输入的密码不一致");
        type(bind, R.id.et_bind_pwd_confirm, "123");
        expect(bind, R.id.btn_bind, "请输入正确的手机号码");
        type(bind, R.id.et_bind_account, "13912345678");
        expect(bind, R.id.btn_bind, "密码长度应为6-16位");

        Activity retrieve = open(RetrievePwdActivity.class);
        expect(retrieve, R.id.btn_retrieve_pwd, "请输入手机号码");
        // An eleven-digit number starting with 2 still fails the phone format check.
        type(retrieve, R.id.et_retrieve_pwd, "23800000001");
        expect(retrieve, R.id.btn_retrieve_pwd, "请输入正确的手机号码");
    }

    @Test
    public void favouritesWantOneAndMayNotBeLeftUnchosen() throws Exception {
        signIn();
        // Opened with false, the favourites screen asks for a choice both on confirm with nothing
        // chosen and on back.
        FavoSelectionActivity.launchFavoSelection(false);
        Activity favourites = next();
        ((android.support.v7.widget.Toolbar) favourites.findViewById(R.id.tool_bar)).getMenu()
                .performIdentifierAction(R.id.confirm, 0);
        assertEquals("请至少选择一项", toast());
        favourites.onBackPressed();
        assertEquals("请选择您喜欢的课程类别", toast());
    }

    @Test
    public void screensOpenedWithoutTheirDataSaySo() {
        signIn();
        // Each of these screens, opened with no extras, shows the same data-passing error. The
        // class name labels a failing assertion.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(OrderDetailActivity.class,
                ComplainDetailActivity.class, PostComplainActivity.class, MyTaskActivity.class)) {
            open(screen);
            assertEquals(screen.getSimpleName(), "数据传递出错，请返回重试", toast());
        }
        // The info change screen shows a different error text.
        open(ChangeGeneralInfoActivity.class);
        assertEquals("数据出错，请返回重试", toast());
    }
}
