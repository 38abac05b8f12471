/*
 * Shows fixed help text listing checks to make when the network connection fails. The screen is a
 * single padded TextView built in code, with no layout file.
 */
package com.example.newksbao;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 网络帮助
 */
public class CheckNetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView help = new TextView(this);
        help.setPadding(40, 40, 40, 40);
        help.setText("网络连接失败，请检查：\n1. 是否已打开WLAN或移动数据；\n2. 是否允许本应用使用网络；\n3. 所在网络是否需要登录认证。\n检查后返回，点击刷新。");
        setContentView(help);
    }
}
