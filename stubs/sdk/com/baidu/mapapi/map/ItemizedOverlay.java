// Stand-in for the Baidu map SDK (served by no registry): markers sharing one icon.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
    public ItemizedOverlay(Drawable marker, MapView mapView) {
    }

    public void addItem(T item) {
    }
}
