/*
 * Four tabs share one content area. TabHost only draws the indicators and gives each tab an empty
 * dummy view, while onTabChanged swaps Fragments in R.id.realtabcontent by hiding the old one and
 * adding or showing the new one. The labels, icons, classes and fragments arrays are all indexed
 * by tab position. Opening the fourth tab while logged out falls back to the previous tab and
 * starts LoginActivity for a result, and a matching result then reselects that tab.
 */
package com.obbebex.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obbebex.android.activity.LoginActivity;
import com.obbebex.android.config.AppFlags;
import com.obbebex.android.utils.SessionManager;

/**
 * 主界面: 活动, 组织, 排行, 我的 四个标签
 */
public class MainActivity extends BaseActivity implements
		TabHost.OnTabChangeListener {
	/**
	 * Index of the 我的 tab, also used as both the request code and the expected result code of the
	 * login round trip.
	 */
	private static final int MINE = 3;
	private String[] labels = { "活动", "组织", "排行", "我的" };
	private int[] icons = { R.drawable.tab_love_btn, R.drawable.tab_org_btn,
			R.drawable.tab_rank_btn, R.drawable.tab_people_btn };
	private Class<?>[] classes = { LoveFragment.class, OrganizeFragment.class,
			RankingFragment.class, UserFragment.class };
	// 每个标签的页面只创建一次, 之后切换时显示/隐藏, 保留各自的状态
	private Fragment[] fragments = new Fragment[4];
	/**
	 * Index of the tab whose fragment is on screen; it stays -1 until the first call, so nothing
	 * is hidden then.
	 */
	private int current = -1;
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		TabHost.TabContentFactory empty = new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(MainActivity.this);
			}
		};
		for (int i = 0; i < labels.length; i++) {
			View indicator = getLayoutInflater().inflate(R.layout.tab, null);
			((ImageView) indicator.findViewById(R.id.imageview))
					.setImageResource(icons[i]);
			((TextView) indicator.findViewById(R.id.textview))
					.setText(labels[i]);
			tabHost.addTab(tabHost.newTabSpec(labels[i])
					.setIndicator(indicator).setContent(empty));
		}
		tabHost.setOnTabChangedListener(this);
		// The listener was attached after tab 0 had already become current, so it never fired for
		// that tab and the first fragment has to be shown by hand.
		onTabChanged(labels[0]);
	}

	@Override
	public void onTabChanged(String tabId) {
		int i = tabHost.getCurrentTab();
		if (i == current) {
			return;
		}
		// Setting the tab back to current fires onTabChanged again with the old index, which
		// returns at once because that index equals current.
		if (i == MINE && !SessionManager.isLogin(this)) {
			// 未登录: 留在原标签, 先登录
			tabHost.setCurrentTab(current);
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(AppFlags.flag, MINE);
			startActivityForResult(intent, MINE);
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		if (fragments[i] == null) {
			fragments[i] = Fragment.instantiate(this, classes[i].getName());
			ft.add(R.id.realtabcontent, fragments[i]);
		} else {
			ft.show(fragments[i]);
		}
		ft.commit();
		current = i;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录成功后显示"我的"
		if (requestCode == MINE && resultCode == MINE) {
			// setCurrentTab fires onTabChanged, which now passes the login check and shows the
			// user fragment; any other result code leaves the user on the earlier tab.
			tabHost.setCurrentTab(MINE);
		}
	}
}
