package com.obvirio.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.util.DesUtils;
import com.obvirio.main.entity.VersionUpdateEntity;
import com.obvirio.main.remote.HomeRepository;
import com.obvirio.usermodule.api.UserRemoteApi;
import com.obvirio.usermodule.entity.LoginResultEntity;
import com.obvirio.usermodule.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The app's own requests through RetrofitManager reach the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {
    @Test
    public void startCallsGetTheConfigAndTheNewerVersion() throws Exception {
        StandInServer.shared();
        HomeRepository home = new HomeRepository();

        assertEquals("resource/site_1/", home.getServiceConfig("").blockingFirst().data.resourcePath);
        VersionUpdateEntity update = home.checkUpdate("1.0").blockingFirst().data;
        assertEquals("1.2.0", update.appVersion);
        assertNull(home.checkUpdate("1.2.0").blockingFirst().data);
    }

    @Test
    public void loginWithTheDesPasswordGivesTheTokenThatOpensTheAccount() throws Exception {
        StandInServer.shared();
        UserRemoteApi api = UserRemoteApi.getInstance();

        BaseHttpResult<LoginResultEntity> login =
                api.login("normal", "13800000001", DesUtils.encryptToHex("123456"), null).blockingFirst();
        assertEquals(200, login.code);
        UserInfoEntity info = api.getUserInfo(login.data.userToken).blockingFirst().data;
        assertEquals("小明", info.nickName);
        assertEquals("钢琴", info.favoCateories.get(0).categoryName);

        assertEquals(1003, api.login("normal", "13800000001", DesUtils.encryptToHex("654321"), null).blockingFirst().code);
        // the login replaced the seed's token: the app is asked to log in again
        assertEquals(205, api.getUserInfo("token-demo-1").blockingFirst().code);
    }
}
