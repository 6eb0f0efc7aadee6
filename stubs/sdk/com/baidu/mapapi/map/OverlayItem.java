// Stand-in for the Baidu map SDK (served by no registry): one marked point.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
    public OverlayItem(GeoPoint point, String title, String snippet) {
    }
}
