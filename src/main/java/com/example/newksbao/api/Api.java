/*
 * Holds shared preference key names and backend endpoint paths. CHECK_VERSION is relative and is
 * joined to a base URL supplied by the caller. The upload and voice endpoints are already absolute
 * because they are built on BASE_URL.
 */
package com.example.newksbao.api;

/**
 * 存储键名与后台接口地址
 */
public class Api {
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String APPINFO = "appinfo";
    public static final String WSBACKURL = "wsbackurl";
    public static final String UPIMGPATH = "upimgpath";

    public static final String BASE_URL = "https://app.example/";
    public static final String CHECK_VERSION = "api/version";
    public static final String UP_IMAGE = BASE_URL + "api/upImage";
    public static final String UP_HEAD = BASE_URL + "api/upHead";
    public static final String VOICE = BASE_URL + "api/voice";
}
