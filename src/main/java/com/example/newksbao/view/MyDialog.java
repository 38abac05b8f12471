package com.example.newksbao.view;

/**
 * 自定义对话框（MainActivity 中只作字段类型）
 */
public class MyDialog {
}
