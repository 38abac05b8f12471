/*
 * Progress bar that always uses the platform's horizontal style and a maximum of 100, so page-load
 * progress reads as a percentage.
 */
package com.example.newksbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 网页加载进度条（水平，0~100）
 */
public class FsProgressBar extends ProgressBar {

    public FsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
