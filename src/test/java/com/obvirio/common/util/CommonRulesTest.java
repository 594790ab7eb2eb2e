package com.obvirio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the common helpers that the jobs rest on: login state, DES request values, formats. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Test
    public void loginStateAndTokenLastUntilClearAll() {
        assertFalse(UserPrefs.isLogin());
        UserPrefs.setUserToken("tok-1");
        UserPrefs.setLoggedIn();
        UserPrefs.setAreaId(7);
        assertTrue(UserPrefs.isLogin());
        assertEquals("tok-1", UserPrefs.getUserToken());

        UserPrefs.clearAll();
        assertFalse(UserPrefs.isLogin());
        assertEquals("", UserPrefs.getUserToken());
        assertEquals(-1, UserPrefs.getAreaId());
        assertEquals(-1, UserPrefs.getUserId());
        assertEquals("", UserPrefs.getAppToken());
    }

    @Test
    public void desRoundTripUsesTheKeySetting() {
        String hex = DesUtils.encryptToHex("secret密码");
        assertTrue(hex.matches("[0-9a-f]+"));
        assertEquals("secret密码", DesUtils.decryptFromHex(hex));
        System.setProperty(DesUtils.KEY_PROPERTY, "otherkey");
        try {
            assertNotEquals(hex, DesUtils.encryptToHex("secret密码"));
            assertNull(DesUtils.decryptFromHex(hex));
        } finally {
            System.clearProperty(DesUtils.KEY_PROPERTY);
        }
    }

    @Test
    public void pricesHaveTwoRoundedDecimals() {
        assertEquals("12.50", PriceFormatter.format(12.5f));
        assertEquals("0.13", PriceFormatter.format(0.125f));
        assertEquals("0.00", PriceFormatter.format(0f));
        assertEquals("1999.99", PriceFormatter.format(1999.99f));
    }

    @Test
    public void datesFormatAbsoluteAndRelative() {
        Calendar c = Calendar.getInstance();
        c.set(2019, Calendar.MARCH, 8, 14, 5, 0);
        long t = c.getTimeInMillis();
        assertEquals("2019年03月08日", DateUtils.format(t, "yyyy年MM月dd日"));
        assertEquals("2019-03-08", DateUtils.formatDate(t));
        assertEquals("2019-03-08 14:05", DateUtils.formatTime(t));
        assertTrue(DateUtils.isSameDay(t, t + 3600_000L));
        assertFalse(DateUtils.isSameDay(t, t + 10 * 3600_000L));

        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.formatRelative(now - 5_000L));
        assertEquals("5分钟前", DateUtils.formatRelative(now - 5 * 60_000L));
        assertEquals("3小时前", DateUtils.formatRelative(now - 3 * 3600_000L));
        assertEquals("2天前", DateUtils.formatRelative(now - 2 * 86400_000L));
        assertEquals("2019-03-08", DateUtils.formatRelative(t));
    }

    @Test
    public void locationFixesReachListenersUntilStopped() {
        final List<String> seen = new ArrayList<>();
        LocationHelper helper = LocationHelper.getInstance();
        helper.startLocation(new LocationHelper.LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location, boolean isLocationSuccess) {
                seen.add(location.getLatitude() + "," + location.getLongitude() + " " + isLocationSuccess);
                if (isLocationSuccess) { // as HomeFragment keeps the device's coordinates
                    ImageUrlUtils.saveLatitude(location.getLatitude());
                    ImageUrlUtils.saveLongitude(location.getLongitude());
                }
            }
        });
        assertEquals(1000.0, ImageUrlUtils.getLatitude(), 0); // the callers' "no coordinate" marker
        // AMap's client answers nothing on this host: hand LocationHelper the fixes AMap would
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        helper.onLocationChanged(fix);
        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        helper.onLocationChanged(failed);
        helper.stopLocation();
        helper.onLocationChanged(fix);
        assertEquals("[22.5,113.9 true, 0.0,0.0 false]", seen.toString());
        assertEquals(22.5, ImageUrlUtils.getLatitude(), 0);
        assertEquals(113.9, ImageUrlUtils.getLongitude(), 0);
    }
}
