// Stand-in for the Baidu map SDK (served by no registry): Baidu's geocoder can't be had, so an
// address resolves, later on the main thread, to the device's last known location from Android's
// LocationManager; with none it answers an error.
package com.baidu.mapapi.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
    private BMapManager manager;
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.manager = manager;
        this.listener = listener;
        return true;
    }

    public int geocode(final String address, String city) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Location fix = LocationClient.lastKnown(manager.getApplication());
                if (fix == null) {
                    listener.onGetAddrResult(null, 100);
                    return;
                }
                MKAddrInfo info = new MKAddrInfo();
                info.geoPt = new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
                listener.onGetAddrResult(info, 0);
            }
        });
        return 0;
    }
}
