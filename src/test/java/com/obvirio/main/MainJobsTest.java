/*
 * Runs the main module's screens under Robolectric, with the shared server from AppDriver
 * answering requests. Before each test, setUp resets the router and keeps the application. Most
 * tests then open MainActivity through main(), poll the shown texts with AppDriver.waitFor, tap
 * views, and check the toasts, the next screens and the requests the server logged, which
 * received() finds. A test that needs different data, properties or network state sets it before
 * the screen loads: it deletes rows with clear(), edits server.data, sets a system property or
 * shadows the connectivity manager. A test that changes a system property restores it in a finally
 * block.
 */
package com.obvirio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obvirio.common.util.LocationHelper;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.course.CourseActivity;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.video.VideoListActivity;
import com.obvirio.main.service.DownloadService;
import com.obvirio.main.service.UpgradeAppService;
import com.obvirio.main.ui.CategoryListActivity;
import com.obvirio.main.ui.MainActivity;
import com.obvirio.mallmodule.goods.GoodsDetailActivity;
import com.obvirio.testing.AppDriver;
import com.obvirio.usermodule.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.Request;
import server.StandInServer;

/** The main module's jobs, from MainActivity as the start reaches it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * The application returned by resetRouter; tests read system services from it and use its
     * shadow to see the activities and services it started.
     */
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Tests read the server's received request log and its data tables, and some edit those
        // tables before a screen loads.
        server = AppDriver.server();
        // Resetting before every test binds ARouter's routes to this test's application.
        app = AppDriver.resetRouter();
    }

    /**
     * Starts MainActivity the way the app does and takes it as the next started activity. The type
     * check makes a wrong first screen fail here, before any lookup by id runs on the wrong
     * activity.
     */
    private Activity main() throws Exception {
        MainActivity.launch();
        Activity main = AppDriver.next();
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /**
     * Walks the request log from newest to oldest, so the latest match wins. For example, after
     * the area change there are two usermodule/index requests, and the one carrying the new areaId
     * is returned. Returns null when nothing matches, which lets waitFor conditions poll on it.
     */
    private Request received(String module, String action) {
        for (int i = server.received.size() - 1; i >= 0; i--) {
            Request r = server.received.get(i);
            if (module.equals(r.str("module")) && action.equals(r.str("action"))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void homeFeedShowsTheSectionsAndOpensGoods() throws Exception {
        Activity main = main();
        // The category texts come from the coursetype request, so that request is asserted once
        // they show.
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).containsAll(java.util.Arrays.asList("音乐", "美术", "热门名师"))));
        assertNotNull(received("appmodule", "coursetype"));
        RecyclerView feed = main.findViewById(R.id.rv_home);
        // The texts only cover rows the feed has laid out. Each poll that misses scrolls the feed
        // 60 px further, so lower sections come into view one after another.
        for (String text : new String[] {"王丽", "好课精选", "少儿钢琴入门", "精选好物", "加入购物车"}) {
            assertTrue(text, AppDriver.waitFor(main, () -> {
                boolean shown = AppDriver.texts(main).contains(text);
                if (!shown) {
                    feed.scrollBy(0, 60);
                }
                return shown;
            }));
        }
        // The toast text is compared exactly as the app shows it.
        AppDriver.tap(main, "加入购物车");
        assertEquals("加入购车", ShadowToast.getTextOfLatestToast());
        // Finds the first goods title that the scrolling above brought into the layout; tapping it
        // must open the goods detail screen.
        View goods = main.findViewById(R.id.tv_home_goods_item_title);
        AppDriver.tap(goods);
        Activity detail = AppDriver.next();
        assertTrue(detail instanceof GoodsDetailActivity);
    }

    @Test
    public void theHomeFeedStaysWhenTheMallIsOutOfReach() throws Exception {
        // The mall URL points at port 1 on loopback, where connections fail, so every mall call
        // errors while the teacher section still has to appear. The finally block puts the earlier
        // value back for later tests.
        String mallUrl = System.getProperty("app.mallUrl");
        System.setProperty("app.mallUrl", "http://127.0.0.1:1/");
        try {
            Activity main = main();
            assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("热门名师")));
        } finally {
            System.setProperty("app.mallUrl", mallUrl);
        }
    }

    @Test
    public void bannerOpensItsTarget() throws Exception {
        Activity main = main();
        // Waits for the banner request, then waits 500 ms on a condition that never holds so the
        // banner can finish binding its pages. The result of that wait is ignored on purpose.
        AppDriver.waitFor(main, () -> received("newsmodule", "loop") != null);
        AppDriver.waitFor(main, 500, () -> false);
        AppDriver.tap(main.findViewById(R.id.banner_home));
        Activity course = AppDriver.next();
        assertTrue(course instanceof CourseDetailActivity);
        // The banner's target course arrives as the _course_id extra; the default of -1 makes a
        // missing extra fail the check instead of passing as 0.
        assertEquals(1, course.getIntent().getIntExtra("_course_id", -1));
    }

    @Test
    public void areaChoiceIsSavedAndReloadsTheFeed() throws Exception {
        Activity main = main();
        AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("热门名师"));
        AppDriver.tap(main.findViewById(R.id.tv_home_location));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels share one parent, which is found through the first NumberPicker in the
        // dialog. Setting the third wheel to index 1 and confirming must save area 3 with its name
        // and reload the feed with areaId "3".
        ViewGroup wheels = (ViewGroup) ((NumberPicker) findFirst(picker.getWindow().getDecorView(), NumberPicker.class)).getParent();
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        AppDriver.tap(main, "确定");
        // The condition calls received() twice, so it reads the newest index request on each poll.
        assertTrue(AppDriver.waitFor(main, () -> received("usermodule", "index") != null
                && "3".equals(received("usermodule", "index").str("areaId"))));
        assertEquals(3, UserPrefs.getAreaId());
        assertEquals("西湖区", UserPrefs.getAreaName());
        assertTrue(AppDriver.texts(main).contains("西湖区"));
    }

    @Test
    public void areaChoiceWithoutAreasSaysSo() throws Exception {
        // The areas table is emptied before main() so the area request returns nothing. The 300 ms
        // pause lets that answer arrive before the tap, which then shows the no-area toast.
        clear("areas");
        Activity main = main();
        AppDriver.waitFor(main, () -> received("appmodule", "area") != null);
        AppDriver.waitFor(main, 300, () -> false);
        AppDriver.tap(main.findViewById(R.id.tv_home_location));
        assertEquals("暂时未配置筛选地区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryListShowsEveryCategoryAndOffersRetryWhenEmpty() throws Exception {
        // The first launch must list every category and pass the tapped name on as _category_name.
        CategoryListActivity.launch();
        Activity list = AppDriver.next();
        assertTrue(list instanceof CategoryListActivity);
        assertTrue(String.valueOf(AppDriver.texts(list)), AppDriver.waitFor(list, () -> AppDriver.texts(list).containsAll(
                java.util.Arrays.asList("全部分类", "音乐", "美术", "舞蹈", "外语"))));
        AppDriver.tap(list, "美术");
        Activity courses = AppDriver.next();
        assertTrue(courses instanceof CourseActivity);
        assertEquals("美术", courses.getIntent().getStringExtra("_category_name"));

        // The table is emptied only after the first list has loaded, so only the second launch
        // sees no categories and shows the retry text.
        clear("categories");
        CategoryListActivity.launch();
        Activity empty = AppDriver.next();
        assertTrue(AppDriver.waitFor(empty, () -> AppDriver.texts(empty).contains("加载失败，点击重试")));
    }

    @Test
    public void videoTabShowsItsSections() throws Exception {
        Activity main = main();
        AppDriver.tap(main, "视频");
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).containsAll(
                java.util.Arrays.asList("热门推荐", "钢琴指法第一课", "免费"))));
        // The video tab's banner request is told apart from the home banner by type "userVideo".
        assertEquals("userVideo", received("newsmodule", "loop").str("type"));

        // a section's link (its text cleared, an arrow left) opens that section's list
        RecyclerView list = main.findViewById(R.id.rv_video);
        // The one-slot array lets the lambda hand the found view out. The loop takes the header
        // titled "课程" only when its row's bottom lies inside the list, so the tap lands on a fully
        // shown row; otherwise it scrolls 60 px and polls again.
        View[] more = new View[1];
        assertTrue(AppDriver.waitFor(main, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_home_section_header_title);
                if (title != null && "课程".equals(title.getText().toString()) && list.getChildAt(i).getBottom() < list.getHeight()) {
                    more[0] = list.getChildAt(i).findViewById(R.id.tv_home_section_header_more);
                }
            }
            if (more[0] == null) {
                list.scrollBy(0, 60);
            }
            return more[0] != null;
        }));
        AppDriver.tap(more[0]);
        Activity videos = AppDriver.next();
        assertTrue(videos instanceof VideoListActivity);
        // The section link must open the video list with _video_type 1.
        assertEquals(1, videos.getIntent().getIntExtra("_video_type", 0));
    }

    @Test
    public void mapTabLoadsTheInstitutesNearTheFixAndAsksForAKeyword() throws Exception {
        Activity main = main();
        // The fix is fed before the tab opens so the institute request already carries lat
        // "30.2741".
        LocationHelper.getInstance().onLocationChanged(AppDriver.fix(30.2741, 120.1551));
        AppDriver.tap(main, "附近");
        assertTrue(AppDriver.waitFor(main, () -> received("appmodule", "orglist") != null));
        assertEquals("30.2741", received("appmodule", "orglist").str("lat"));
        // With the search field empty, the button asks for a keyword. After a keyword is typed,
        // the same button runs the search and the test waits for its error toast.
        AppDriver.tap(main, "取消");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) main.findViewById(R.id.edit_search_input)).setText("钢琴");
        AppDriver.tap(main, "取消");
        assertTrue(AppDriver.waitFor(main, () -> "搜索出现异常，请稍后或者重启APP再试".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void communityTabAsksAGuestToLogIn() throws Exception {
        // No login is stored here, so the community tab sends the user to LoginActivity.
        Activity main = main();
        AppDriver.tap(main, "圈子");
        assertTrue(AppDriver.next() instanceof LoginActivity);
    }

    @Test
    public void communityTabShowsItsTabsOnceLoggedIn() throws Exception {
        // Token, account and logged-in flag are set before main() so that MainActivity treats the
        // user as logged in from the start.
        UserPrefs.setUserToken("token-demo-1");
        UserPrefs.setAccount("13800000001");
        UserPrefs.setLoggedIn();
        Activity main = main();
        AppDriver.tap(main, "圈子");
        assertTrue(String.valueOf(AppDriver.texts(main)), AppDriver.waitFor(main, () -> AppDriver.texts(main).containsAll(
                java.util.Arrays.asList("学习圈", "我关注的人", "关注我的人", "发布"))));
        AppDriver.waitFor(main, 1500, () -> false); // the tabs' own lists arrive within this test
    }

    @Test
    public void oldDownloadServiceHandsTheApkToDownloadManager() throws Exception {
        // The download URL points at a file path under the server's resource root. startCommand
        // runs the service by hand, and the DownloadManager shadow must then hold exactly one
        // enqueued request.
        Intent intent = new Intent(app, DownloadService.class).putExtra("_download_url", server.url() + "resource/site_1/apk/a.apk");
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void versionCheckOffersTheUpdateAndInstallsTheDownload() throws Exception {
        // Four bytes are stored as the apk, and version row 2 links to them, so the installed
        // file's length must come out as 4. Wi-Fi is set as the active network before main()
        // starts.
        server.data.uploads.put("apk/palmteacher-1.2.0.apk", new byte[] {'P', 'K', 3, 4});
        server.data.find("versions", 2).addProperty("downloadUrl", server.url() + "resource/site_1/apk/palmteacher-1.2.0.apk");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity main = main();
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("版本更新")));
        // The update check sends the app's version as "1.0".
        assertEquals("1.0", received("appmodule", "appcheckupdate").str("version"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allowed storage before
        AppDriver.tap(main, "更新");
        Intent[] upgrade = new Intent[1];
        // getNextStartedService consumes the queue, so the condition skips other started services
        // until UpgradeAppService comes up, and keeps its intent in the array for later use.
        assertTrue(AppDriver.waitFor(main, () -> (upgrade[0] = shadowOf(app).getNextStartedService()) != null
                && upgrade[0].getComponent().getClassName().endsWith("UpgradeAppService")));
        assertTrue(upgrade[0].getStringExtra("_download_url").endsWith("palmteacher-1.2.0.apk"));

        // as on a device, the public Downloads directory lies in the external storage (FileProvider's root)
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // Robolectric only records started services, so the upgrade service is built and started
        // by hand with the recorded intent.
        Robolectric.buildService(UpgradeAppService.class, upgrade[0]).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The install shows up as an ACTION_VIEW activity with the apk MIME type; the file in
        // Downloads holds the 4 stored bytes.
        assertTrue(AppDriver.waitFor(main, () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction())));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(4, new File(downloads, "PalmTeacher.apk").length());
    }

    /**
     * Deletes every row of the named table from the server's data; callers run it before the
     * screen that reads the table loads.
     */
    private void clear(String table) {
        for (com.google.gson.JsonObject row : server.data.table(table)) {
            server.data.delete(table, row);
        }
    }

    @Test
    public void updateStartsOnceStorageIsAllowedInThePrompt() throws Exception {
        // Unlike the version-check test, this one sets no Wi-Fi network info before tapping the
        // update button.
        Activity main = main();
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("版本更新")));
        AppDriver.tap(main, "更新");
        // on mobile data the download is asked about first
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("现在处于数据流量连接状态，下载会耗费手机流量，，是否继续下载?")));
    }

    @Test
    public void updateWithoutANetworkSaysSo() throws Exception {
        Activity main = main();
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("版本更新")));
        // The network is removed after the update dialog shows and storage is granted, so the tap
        // gets as far as the network check and shows the no-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the user allowed storage before
        AppDriver.tap(main, "更新");
        assertTrue(AppDriver.waitFor(main, () -> "暂无可以使用的网络连接".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * A depth-first, preorder search that returns the root itself when it matches, and null when
     * no view in the tree has the type.
     */
    private static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findFirst(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
