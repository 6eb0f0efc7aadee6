// Stand-in for the Baidu map SDK (served by no registry): where the map looks.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private GeoPoint center;
    private float zoom = 12;

    public void setCenter(GeoPoint center) { this.center = center; }

    public GeoPoint getCenter() { return center; }

    public float setZoom(float zoom) { return this.zoom = zoom; }

    public float getZoomLevel() { return zoom; }
}
