// Stand-in for the Baidu map SDK (served by no registry): the map engine, which needs no setup here.
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
    final Application app;

    public BMapManager(Application app) {
        this.app = app;
    }

    public Application getApplication() {
        return app;
    }

    public boolean init(Object generalListener) {
        return true;
    }
}
