package com.obvirio.common.net;

import static org.junit.Assert.assertEquals;

import com.obvirio.common.AppApplication;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.webpage.api.NewsDetailApi;
import com.obvirio.webpage.entity.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The app's own request through RetrofitManager reaches the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class BackendStandInTest {
    @Test
    public void newsDetailComesFromTheStandInAndABadTokenAsks205() throws Exception {
        StandInServer server = StandInServer.shared();

        BaseHttpResult<NewsEntity> news = new NewsDetailApi().fetchDetail("token-demo-1", "", 1).blockingFirst();
        assertEquals(200, news.code);
        assertEquals("艺术考级报名开始", news.data.title);
        assertEquals("detail", server.received.get(0).str("action"));

        assertEquals(205, new NewsDetailApi().fetchDetail("expired", "", 1).blockingFirst().code);
    }
}
