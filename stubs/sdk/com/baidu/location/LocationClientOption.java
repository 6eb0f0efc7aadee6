// Stand-in for the Baidu location SDK (served by no registry): the options the app sets; the
// stand-in's fixes come from Android's LocationManager whatever they say.
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean open) {}

    public void setAddrType(String type) {}

    public void setCoorType(String type) {}

    public void disableCache(boolean disable) {}

    public void setPoiNumber(int number) {}

    public void setPoiDistance(float distance) {}

    public void setPoiExtraInfo(boolean extra) {}
}
