// Stand-in for the Baidu map SDK (served by no registry): a result type the app only names.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
