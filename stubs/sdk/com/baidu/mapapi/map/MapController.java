// Stand-in for the Baidu map SDK (served by no registry): where the map looks.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    public void setCenter(GeoPoint center) {}

    public float setZoom(float zoom) { return zoom; }
}
