/*
 * Shares one AMap location client among many listeners through a lazily created singleton.
 * startLocation adds the listener once, builds the client on first use, and starts it if it is
 * stopped. The client calls back onLocationChanged, which forwards every non-null result to a
 * snapshot of the listeners. stopLocation drops all listeners and destroys the client, so the next
 * startLocation builds a new one.
 */
package com.obvirio.common.util;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obvirio.common.AppApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德定位：startLocation 登记监听并开始连续定位，每次结果转给所有监听；stopLocation 停止并清空监听
 */
public class LocationHelper implements AMapLocationListener {

    public interface LocationListener {
        /**
         * @param isLocationSuccess errorCode 为 0 时为 true
         */
        void onLocationChanged(AMapLocation aMapLocation, boolean isLocationSuccess);
    }

    private static LocationHelper instance;

    /**
     * Holds each listener at most once, checked with contains.
     */
    private final List<LocationListener> listeners = new ArrayList<>();
    private AMapLocationClient client;

    /**
     * synchronized so that two threads cannot both create an instance.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void startLocation(LocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (client == null) {
            client = new AMapLocationClient(AppApplication.getAppContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // High-accuracy mode, with a fix repeated every 60 seconds.
            option.setInterval(60 * 1000L);
            client.setLocationOption(option);
            client.setLocationListener(this);
        }
        // A listener added while the client is running joins without restarting it.
        if (!client.isStarted()) {
            client.startLocation();
        }
    }

    public void stopLocation() {
        listeners.clear();
        if (client != null) {
            client.stopLocation();
            // onDestroy releases the client, and nulling the field makes the next start rebuild it
            // with the same options.
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // Failed results are forwarded too, with success false.
        boolean success = location.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
        // Iterates over a copy, so a listener that calls stopLocation or startLocation from its
        // callback does not break the loop with a ConcurrentModificationException.
        for (LocationListener listener : new ArrayList<>(listeners)) {
            listener.onLocationChanged(location, success);
        }
    }
}
