/*
 * Shows the signed-in user's organisations in a pull-to-refresh list that loads one server page at
 * a time. onCreate wires the adapter and listeners and asks the list to refresh. onRefresh resets
 * to page 1 and sets the refresh flag, while the footer button instead advances pageIndex; both
 * then call loadDatas. loadDatas sends the session's md_uid and md_id with the page number. Its
 * callback clears the shared infos list only when refresh is set, appends the new rows, and uses
 * page_num to show or hide the footer. Tapping a row opens OrganizeDetailActivity with that row's
 * org_id and status.
 */
package com.obbebex.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.MyOrganizeModel;
import com.obbebex.android.po.OrgUserInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.ui.PullToRefreshListView;
import com.obbebex.android.utils.BitmapManager;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 我的组织界面
 * 
 */
public class MyOrganizeActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView organize_list;
	/**
	 * Backing list for the adapter. It grows page by page and is emptied only when a refreshed
	 * first page arrives.
	 */
	private List<OrgUserInfo> infos = new ArrayList<OrgUserInfo>();
	private BitmapManager bitmapManager = new BitmapManager();
	private organizeAdapter adapter = new organizeAdapter();
	private JSONService jsonService = new JSONServiceImpl();
	private TextView org_top_title;
	/**
	 * Set by onRefresh and cleared by the success callback, so the old rows stay visible until the
	 * new first page is ready to replace them.
	 */
	private boolean refresh = false;
	private Button back_btn;
	// 默认的加载图片
	private Drawable defaultDraw;
	/**
	 * pageIndex is the page last requested and pageCount is the total the server last reported;
	 * the footer stays visible only while pageIndex < pageCount.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	private View footerview;
	private Button moreButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organize);
		initView();
		organize_list.setAdapter(adapter);
		organize_list.setOnRefreshListener(this);
		organize_list.setOnItemClickListener(this);
		organize_list.requestRefresh();
	}

	private void initView() {
		organize_list = (PullToRefreshListView) this
				.findViewById(R.id.organize_list);
		footerview = this.getLayoutInflater().inflate(R.layout.more_footer,
				null);
		moreButton = (Button) footerview.findViewById(R.id.more_btn);
		moreButton.setOnClickListener(this);
		// The footer is added once here and afterwards only shown or hidden, so it starts hidden
		// until a loaded page reports that more remain.
		organize_list.addFooterView(footerview);
		organize_list.hideFooterView();

		org_top_title = (TextView) findViewById(R.id.org_top_title);
		org_top_title.setText("我的组织");
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		defaultDraw = this.getResources().getDrawable(R.drawable.load);
	}

	private void loadDatas() {
		UserSession userSession = SessionManager.getSession(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("md_uid", String.valueOf(userSession
				.md_uid)));
		params.add(new NameValuePair("md_id", userSession.md_id));
		// Page numbers start at 1, matching the reset in onRefresh.
		params.add(new NameValuePair("page", String.valueOf(pageIndex)));
		jsonService.myOrganize(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				MyOrganizeModel organizeModel = (MyOrganizeModel) model;
				if (refresh) {
					infos.clear();
					refresh = false;
				}
				infos.addAll(organizeModel.getOrgUserInfos());
				// Example: with page_num 3, pages 1 and 2 leave the footer showing; after the more
				// button brings pageIndex to 3, 3 < 3 is false and the footer is hidden.
				pageCount = organizeModel.getPage_num();
				if (pageIndex < pageCount) {
					organize_list.showFooterView();
					// Restores the label and enabled state that were switched to their loading
					// form when the more button was pressed.
					moreButton.setText("查看更多");
					moreButton.setEnabled(true);
				} else {
					organize_list.hideFooterView();
				}
				adapter.notifyDataSetChanged();
				// Called on every success, so the pull header finishes whether the load came from
				// a pull or from the more button.
				organize_list.onRefreshComplete();
			}

			@Override
			public void onFail() {
				// A failed pull keeps the rows and clears its flag, so a later page adds to them; a
				// failed page gives its number back and lets the more button ask for it again.
				refresh = false;
				if (pageIndex > 1) {
					pageIndex--;
					moreButton.setText("查看更多");
					moreButton.setEnabled(true);
				}
				organize_list.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		refresh = true;
		loadDatas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.more_btn:
			// The index is raised before the request, and onFail lowers it again if that page does
			// not arrive. Disabling the button stops a second tap from skipping a page while one
			// is still loading.
			pageIndex++;
			moreButton.setText("加载中...");
			moreButton.setEnabled(false);
			loadDatas();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表首行是下拉刷新头部
		position -= 1;
		// After the header shift, the range test also drops taps on the header itself (-1) and on
		// the footer, whose shifted position equals infos.size().
		if (position >= 0 && position < infos.size()) {
			Intent intent = new Intent(this, OrganizeDetailActivity.class);
			intent.putExtra("org_id", infos.get(position).getOrg_id());
			intent.putExtra("org_status", infos.get(position).getStatus());
			startActivity(intent);
		}
	}

	class organizeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			System.out.println(infos.size());
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			viewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView != null) {
				view = convertView;
				holder = (viewHolder) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.organize_item, null);
				holder = new viewHolder();
				holder.org_img = (ImageView) view.findViewById(R.id.org_img);
				holder.org_name = (TextView) view.findViewById(R.id.org_name);
				holder.org_title = (TextView) view.findViewById(R.id.org_title);
				holder.status = (TextView) view.findViewById(R.id.status);
				view.setTag(holder);
			}
			OrgUserInfo info = infos.get(position);
			bitmapManager
					.loadBitmap(info.getOrg_logo(), holder.org_img, defaultDraw);
			holder.org_name.setText(info.getOrg_name());
			holder.org_title.setText(info.getOrg_title());
			holder.status.setVisibility(View.VISIBLE);
			// Only statuses -1, 0 and 1 set a label, although the status view is made visible for
			// every row.
			switch (info.getStatus()) {
			case -1:
				holder.status.setText("审核失败");
				break;
			case 0:
				holder.status.setText("审核中");
				break;
			case 1:
				holder.status.setText("通过");
				break;
			}
			return view;
		}
	}

	class viewHolder {
		public ImageView org_img;
		public TextView org_name;
		public TextView org_title;
		public TextView status;
	}
}
