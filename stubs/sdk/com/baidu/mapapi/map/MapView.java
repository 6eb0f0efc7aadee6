// Stand-in for the Baidu map SDK (served by no registry): the map renderer is not rebuilt; this
// plain view keeps the overlays and the controller the app sets.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBuiltInZoomControls(boolean on) {}

    public List<Overlay> getOverlays() { return overlays; }

    public void setTraffic(boolean on) {}

    public void refresh() { invalidate(); }

    public MapController getController() { return controller; }
}
