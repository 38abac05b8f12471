package com.example.newksbao.bean;

/**
 * Cookie SELECTEDAPP 中选中的科目
 */
public class AppInfo {
    public String AppID;
    public String AppName;
}
