// Stand-in for the AMap navigation SDK: navigation progress (the app reads none of it).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
