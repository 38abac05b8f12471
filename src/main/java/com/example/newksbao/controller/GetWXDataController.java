package com.example.newksbao.controller;

/**
 * 微信数据（MainActivity 中只作字段类型）
 */
public class GetWXDataController {
}
