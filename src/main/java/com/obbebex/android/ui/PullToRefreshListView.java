/*
 * ListView whose first row is a header, hidden by a top padding of minus its own height. While the
 * list is at its top, dragging down shrinks that negative padding so the header slides into view.
 * setState drives the header's text, arrow and spinner through the states NORMAL, PULL, RELEASE
 * and REFRESHING. Lifting the finger in RELEASE calls requestRefresh, and the owner must call
 * onRefreshComplete to hide the header again. Touch tracking is skipped while REFRESHING, so a
 * second pull cannot start.
 */
package com.obbebex.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbebex.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表: 第一行是下拉刷新头部 (平时用负的上边距藏起来), 拉过头部高度后松开即刷新.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int NORMAL = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private View header, footer;
	private ImageView image;
	private ProgressBar progress;
	private TextView stateTv, timeTv;
	private int headerHeight;
	private int state;
	/**
	 * Y of the touch where the pull began, or -1 while no pull is being tracked.
	 */
	private float startY = -1;
	private OnRefreshListener listener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh_header, this, false);
		image = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		progress = (ProgressBar) header
				.findViewById(R.id.pull_to_refresh_progress);
		stateTv = (TextView) header.findViewById(R.id.state_tv);
		timeTv = (TextView) header.findViewById(R.id.last_update_time_tv);
		// Measuring with unspecified sizes gives the header's natural height before layout. That
		// height is both the hiding offset and the pull distance needed to reach RELEASE.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Not selectable, so taps on the header do not reach item click listeners.
		addHeaderView(header, null, false);
		setState(NORMAL);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** 显示正在刷新并回调 onRefresh */
	public void requestRefresh() {
		setState(REFRESHING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		setState(NORMAL);
		// Each completion stamps the local time as HH:mm, for example 09:05.
		timeTv.setText("最后更新: "
				+ new SimpleDateFormat("HH:mm").format(new Date()));
	}

	/** 调用者的底部视图包在一个自适应高度的容器里, 隐藏后不再占位 */
	@Override
	public void addFooterView(View v) {
		// Only the last view passed is kept for showFooterView and hideFooterView.
		footer = v;
		FrameLayout box = new FrameLayout(getContext());
		box.addView(v, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		super.addFooterView(box);
	}

	public void showFooterView() {
		if (footer != null) {
			footer.setVisibility(View.VISIBLE);
		}
	}

	public void hideFooterView() {
		if (footer != null) {
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a touch that begins with the first row visible can start a pull; otherwise
				// the start position is cleared.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reaches its top during the gesture, the pull starts from this point
				// instead.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				// With headerHeight 60: a 30 px drag gives top -30 (PULL, half shown), a 60 px
				// drag gives 0 (RELEASE), and 90 px gives 30, which adds space above the header.
				int top = (int) (ev.getY() - startY) - headerHeight;
				if (startY >= 0 && top > -headerHeight) {
					setState(top >= 0 ? RELEASE : PULL);
					header.setPadding(header.getPaddingLeft(), top,
							header.getPaddingRight(), header.getPaddingBottom());
				} else if (state != NORMAL) {
					// Dragging back above the start point, or moving with no pull tracked, resets
					// the state and hides the header.
					setState(NORMAL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// RELEASE starts a refresh, while a short PULL springs back to hidden; in other
				// states nothing changes.
				startY = -1;
				if (state == RELEASE) {
					requestRefresh();
				} else if (state == PULL) {
					setState(NORMAL);
				}
				break;
			}
		}
		// The event always goes on to ListView, so normal scrolling and clicks still work during
		// and after a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int s) {
		state = s;
		image.setVisibility(s == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(s == REFRESHING ? View.VISIBLE : View.GONE);
		if (s == RELEASE) {
			stateTv.setText(R.string.pull_to_refresh_release_label);
		} else if (s == REFRESHING) {
			stateTv.setText(R.string.pull_to_refresh_refreshing_label);
		} else {
			stateTv.setText(R.string.pull_to_refresh_pull_label);
		}
		// PULL and RELEASE leave the padding to onTouchEvent; NORMAL hides the header, and
		// REFRESHING pins it fully open at padding 0.
		if (s == NORMAL || s == REFRESHING) {
			header.setPadding(header.getPaddingLeft(), s == NORMAL ? -headerHeight
					: 0, header.getPaddingRight(), header.getPaddingBottom());
		}
	}
}
