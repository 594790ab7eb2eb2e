/*
 * Checks the settings screen. It is opened from the personal centre after signing in, and only
 * once the centre has stored the favourite ids 11,41 in UserPrefs. Tests change the nickname and
 * signature, favourite categories, gender and birthday, upload an avatar from a camera result,
 * clear the cache, log out and open the about screen. Each change is checked on screen or in
 * UserPrefs and also in the server's record for user 1. Dialog buttons and options are mostly
 * found by text with inDialog. The avatar test runs with native graphics so the uploaded bitmap's
 * pixels can be read.
 */
package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.general.AboutActivity;
import com.obvirio.usermodule.general.FavoSelectionActivity;
import com.obvirio.usermodule.general.SettingActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Settings: personal info, favourite categories, cache, logout, about. */
public class SettingsJobsTest extends UserJobTest {
    /**
     * The settings activity opened in openSettings for each test.
     */
    private Activity settings;

    @Before
    public void openSettings() throws Exception {
        signIn();
        AppCompatActivity centre = personalCentre();
        // The centre stores the profile (gender, birthday, favourites) that settings start from.
        await(() -> "11,41".equals(UserPrefs.getFavoId()));
        // The settings icon is clicked only after the favourites wait, so the settings screen
        // starts from the stored profile.
        click(centre, R.id.iv_personal_center_setting);
        settings = next();
        assertTrue(settings instanceof SettingActivity);
    }

    @Test
    public void changeNicknameAndSignature() throws Exception {
        // The nickname form opens with its title and refuses an empty name before sending. After
        // success, both the server record and UserPrefs hold the new name.
        click(settings, R.id.tv_setting_nick);
        Activity nick = next();
        assertTrue(nick instanceof ChangeGeneralInfoActivity);
        assertEquals("修改昵称", text(nick, R.id.tv_toolbar_title));
        click(nick, R.id.btn_change_general_info_confirm);
        assertEquals("昵称不能为空", toast());
        type(nick, R.id.et_change_general_info_new, "明明");
        click(nick, R.id.btn_change_general_info_confirm);
        awaitToast("修改成功");
        assertEquals("明明", server.data.find("users", 1).get("nickName").getAsString());
        assertEquals("明明", UserPrefs.getNickname());

        // The signature entry reuses the same form. UserPrefs is polled rather than read once,
        // then the server's signature field is compared.
        click(settings, R.id.tv_setting_twitter);
        Activity sign = next();
        type(sign, R.id.et_change_general_info_new, "每天练琴");
        click(sign, R.id.btn_change_general_info_confirm);
        await(() -> "每天练琴".equals(UserPrefs.getFeature()));
        assertEquals("每天练琴", server.data.find("users", 1).get("signature").getAsString());
    }

    @Test
    public void chooseFavouriteCategories() throws Exception {
        click(settings, R.id.tv_setting_favo);
        Activity favourites = next();
        assertTrue(favourites instanceof FavoSelectionActivity);
        RecyclerView list = favourites.findViewById(R.id.rv_favo_selection);
        // A category header appearing shows that the list has loaded.
        await(() -> rows(list, R.id.tv_favo_selection_item_header_name).contains("外语"));
        // Checking the violin category adds id 12, so the saved tag becomes 11,12,41 around the
        // two preset ids.
        tap(list, "小提琴", R.id.ctv_favo_selection_item);
        ((android.support.v7.widget.Toolbar) favourites.findViewById(R.id.tool_bar)).getMenu()
                .performIdentifierAction(R.id.confirm, 0);
        awaitToast("操作成功");
        assertEquals("11,12,41", server.data.find("users", 1).get("tag").getAsString());
    }

    /** A session ended elsewhere answers the categories with 205 and no list: sign in again. */
    @Test
    public void favouritesOfAnEndedSessionAskToSignInAgain() throws Exception {
        // Changing user 1's stored token so it no longer matches the app's session produces the
        // answer described above.
        server.data.find("users", 1).addProperty("userToken", "signed-in-elsewhere");
        click(settings, R.id.tv_setting_favo);
        next();
        // the loading dialog is a platform ProgressDialog; the relogin one is appcompat's
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // Finding a text view with the logged-in-elsewhere message is the check itself, because
        // inDialog throws when none is shown.
        inDialog(TextView.class, "其他地方登录");
    }

    /** The shown view of this type whose text is given, inside the latest dialog. */
    private <V extends TextView> V inDialog(Class<V> type, String label) {
        // findViewsWithText matches on text, so labels and buttons can both come back. The first
        // view of the requested type wins, and when none matches an AssertionError naming the
        // label is raised.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        throw new AssertionError("no " + label);
    }

    @Test
    public void changeGenderAndBirthday() throws Exception {
        // Gender starts as male from the centre's stored profile. Choosing female and confirming
        // stores sex false on the server.
        assertEquals("男", text(settings, R.id.tv_setting_gender));
        click(settings, R.id.tv_setting_gender);
        inDialog(RadioButton.class, "女").performClick();
        inDialog(Button.class, "确定").performClick();
        await(() -> "女".equals(text(settings, R.id.tv_setting_gender)));
        assertFalse(server.data.find("users", 1).get("sex").getAsBoolean());

        click(settings, R.id.tv_setting_birthday);
        // The birthday dialog's pickers are reached by position: child 0 of the wheels' child 1 is
        // set to 2011, and the shown date must then start with 2011.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) ((ViewGroup) wheels.getChildAt(1)).getChildAt(0)).setValue(2011);
        inDialog(Button.class, "确定").performClick();
        await(() -> text(settings, R.id.tv_setting_birthday).startsWith("2011-"));
        // The stored birthday is a millisecond time whose yyyy-MM-dd form in the default time zone
        // must equal the shown text.
        long saved = server.data.find("users", 1).get("birthday").getAsLong();
        assertEquals(text(settings, R.id.tv_setting_birthday), new SimpleDateFormat("yyyy-MM-dd").format(new Date(saved)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadAnAvatarTakenWithTheCamera() throws Exception {
        // The popup's camera choice must start an image-capture intent. A 40x40 red bitmap is
        // returned in its data extra as the photo.
        click(settings, R.id.iv_setting_camera);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_picture_camera).performClick();
        Intent capture = shadowOf(settings).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(settings).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        awaitToast("上传成功");
        // The uploaded avatar is stored under an upload/ path.
        assertTrue(server.data.find("users", 1).get("avatar").getAsString().startsWith("upload/"));
        // the personal centre shows the uploaded (red) picture, not its grey placeholder
        ImageView avatar = personalCentre().findViewById(R.id.iv_personal_center_avatar);
        // Pixel (0,0) must be strongly red, with red above 200 and green below 50. A drawable that
        // is not a BitmapDrawable counts as 0 and keeps the wait going.
        await(() -> {
            int pixel = avatar.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) : 0;
            return Color.red(pixel) > 200 && Color.green(pixel) < 50;
        });
    }

    @Test
    public void clearCacheAndLogOut() throws Exception {
        // Clearing the cache sets the size text to 0B. Logging out ends the local session and
        // removes the token from user 1.
        click(settings, R.id.tv_setting_cache);
        assertEquals("0B", text(settings, R.id.tv_setting_cache));
        click(settings, R.id.tv_setting_logout);
        awaitToast("已退出登录");
        assertFalse(UserPrefs.isLogin());
        assertFalse(server.data.find("users", 1).has("userToken"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        click(settings, R.id.ll_setting_about);
        Activity about = next();
        assertTrue(about instanceof AboutActivity);
        // The about screen shows the version name and code. Its declaration link starts a web
        // screen titled user agreement, whose URL is the server's app_res/agreement.html.
        assertEquals("版本 1.0 (1)", text(about, R.id.tv_about_version));
        click(about, R.id.tv_about_declaration);
        Intent agreement = nextIntent();
        assertEquals("用户协议", agreement.getStringExtra("_web_title"));
        assertEquals(server.url() + "app_res/agreement.html", agreement.getStringExtra("_web_url"));
    }
}
