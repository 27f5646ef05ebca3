package com.mivenex.map;

// 谷歌地图: 地图 SDK 及其绘制不在本工程中
public class GoogleMapImp implements IMap {
}
