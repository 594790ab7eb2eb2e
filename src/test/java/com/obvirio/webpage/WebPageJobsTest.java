/*
 * These tests open the web page screens through WebRouter and ARouter, then take the screen the
 * app started with AppDriver.next and check what it shows: the title among its texts, the address
 * its WebView last loaded, or the HTML handed to it. Before each test, setUp takes the shared
 * StandInServer, whose url() serves the pages and the news article, and resets the router. The
 * web-address test takes its three screens in order, so each next() opens the screen started by
 * the navigation just before it.
 */
package com.obvirio.webpage;

import static com.obvirio.testing.AppDriver.next;
import static com.obvirio.testing.AppDriver.texts;
import static com.obvirio.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.router.WebRouter;
import com.obvirio.testing.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The web page screens: a page by its address, a rich text, a news article from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        AppDriver.resetRouter();
    }

    @Test
    public void webPageLoadsAnHttpAddressOnly() throws Exception {
        // The address is the server's own url() plus a page path, so the screen loads a page the
        // test can serve.
        WebRouter.navigateToWeb("关于我们", server.url() + "about.html");
        Activity page = next();
        assertTrue(texts(page).contains("关于我们"));
        assertEquals(server.url() + "about.html", shadowOf((WebView) page.findViewById(R.id.web_general)).getLastLoadedUrl());
        WebRouter.navigateToWeb("官网", "www.palmteacher.example");
        assertEquals("http://www.palmteacher.example",
                shadowOf((WebView) next().findViewById(R.id.web_general)).getLastLoadedUrl());
        // A file: address is refused: the screen shows the transfer-error toast, and its WebView
        // never loads anything, so the last loaded URL stays null.
        WebRouter.navigateToWeb("文件", "file:///sdcard/a.html");
        Activity refused = next();
        assertEquals(refused.getString(R.string.intent_data_transfer_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf((WebView) refused.findViewById(R.id.web_general)).getLastLoadedUrl());
    }

    @Test
    public void richTextShowsTheHtmlOrAPlaceholder() throws Exception {
        WebRouter.navigateToRichText("机构简介", "<p>创办于2012年。</p>");
        Activity page = next();
        assertTrue(texts(page).contains("机构简介"));
        assertTrue(html(page, R.id.web_rich_text).contains("<body><p>创办于2012年。</p></body>"));
        // A null rich text is expected to show the placeholder text instead of an empty page.
        WebRouter.navigateToRichText("教师简介", null);
        assertTrue(html(next(), R.id.web_rich_text).contains("暂无内容~~"));
    }

    @Test
    public void newsDetailShowsTheArticle() throws Exception {
        // The article with id 1 is fetched from the server, so the title is waited for before any
        // text is checked.
        ARouter.getInstance().build("/web/newsdetailactivity").withInt("_news_id", 1).navigation();
        Activity news = next();
        assertTrue(waitFor(news, () -> texts(news).contains("艺术考级报名开始")));
        assertTrue(texts(news).contains("作者：教育频道"));
        assertTrue(texts(news).contains("2025年12月08日"));
        assertTrue(html(news, R.id.web_news_detail_content).contains("春季考级报名即日起开始。"));
    }

    /**
     * Rich text and news content are handed to the WebView as data, not by address, so this reads
     * the data of the last loadDataWithBaseURL call.
     */
    static String html(Activity activity, int webView) {
        return shadowOf((WebView) activity.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }
}
