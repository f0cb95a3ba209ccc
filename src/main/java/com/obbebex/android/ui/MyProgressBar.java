/*
 * A ProgressBar whose one- and two-argument constructors fall back to the platform horizontal
 * style attribute, so layouts get a flat bar without declaring a style. The three-argument form
 * passes any given style straight through.
 */
package com.obbebex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条 (活动列表的募捐进度)
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
