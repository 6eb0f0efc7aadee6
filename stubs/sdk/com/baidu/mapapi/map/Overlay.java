// Stand-in for the Baidu map SDK (served by no registry): something laid over the map.
package com.baidu.mapapi.map;

public class Overlay {
}
