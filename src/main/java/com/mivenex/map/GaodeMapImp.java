package com.mivenex.map;

// 高德地图: 地图 SDK 及其绘制不在本工程中
public class GaodeMapImp implements IMap {
}
