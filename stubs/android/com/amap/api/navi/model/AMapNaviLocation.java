// Stand-in for the AMap navigation SDK: where navigation is now (the app reads none of it).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
