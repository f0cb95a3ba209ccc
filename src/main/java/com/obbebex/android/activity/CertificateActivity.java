/*
 * Lists the logged-in user's certificates page by page in a pull-to-refresh list, and opens
 * CertificateDetailActivity for a tapped row. A pull resets to page 1 and sets refresh, so the
 * next successful response replaces the rows. The footer's more button advances pageIndex and
 * appends the next page. Both paths go through loadDatas, whose response sets pageCount from the
 * server and shows the footer only while pages remain. The adapter reads the shared
 * certificateInfos list directly, so it is notified after each change.
 */
package com.obbebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.UserCertificateModel;
import com.obbebex.android.po.UserCertificateInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.ui.PullToRefreshListView;
import com.obbebex.android.utils.SessionManager;
import com.obbebex.android.utils.UIHelper;
import com.obbebex.android.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class CertificateActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
	private Button back_btn;
	private PullToRefreshListView cer_list;
	private List<UserCertificateInfo> certificateInfos = new ArrayList<UserCertificateInfo>();
	private MyAdapter adapter = new MyAdapter();
	private JSONService jsonService = new JSONServiceImpl();
	/**
	 * Set by a pull and consumed by the next response, telling it to clear the rows before adding
	 * new ones.
	 */
	private boolean refresh=false;
	/**
	 * Page numbers are one-based; this is the page last requested.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;
	private View footerview;
	private Button  moreButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_certificate);
		initView();
	}

	private void initView() {
		cer_list=(PullToRefreshListView)findViewById(R.id.cer_list);
		footerview = getLayoutInflater().inflate(R.layout.more_footer, null);
		moreButton  = (Button)footerview.findViewById(R.id.more_btn);
		moreButton.setOnClickListener(this);
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		cer_list.addFooterView(footerview);
		cer_list.hideFooterView();
		cer_list.setOnItemClickListener(this);
		cer_list.setAdapter(adapter);
		cer_list.setOnRefreshListener(this);
		cer_list.requestRefresh();
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}

	private void loadDatas() {
		UserSession session = SessionManager.getSession(this);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The session identifies the user, and the page parameter selects which slice the server
		// returns.
		params.add(new NameValuePair("md_id", session.md_id));
		params.add(new NameValuePair("md_uid", String.valueOf(session.md_uid)));
		params.add(new NameValuePair("page", String.valueOf(pageIndex)));
		jsonService.userCertificate(this, params, new ClientCallback() {

			@Override
			public void onSuccess(JSONModel model) {
				UserCertificateModel certificateModel = (UserCertificateModel) model;
				// The rows are cleared only when the response arrives, so the old rows stay
				// visible while a pull is in progress.
				if (refresh) {
					certificateInfos.clear();
					refresh = false;
				}
				certificateInfos.addAll(certificateModel.getInfos());
				pageCount=certificateModel.getPage_num();

				// For example, with pageIndex 2 and page_num 3 the more button is shown and
				// re-enabled; once page 3 has loaded, the footer is hidden.
				if (pageIndex < pageCount) {
					cer_list.showFooterView();
					moreButton.setText("查看更多");
					moreButton.setEnabled(true);
				} else {
					cer_list.hideFooterView();
				}
				adapter.notifyDataSetChanged();
				cer_list.onRefreshComplete();
				UIHelper.closeProgressDialog();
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
				cer_list.onRefreshComplete();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Pulling always starts over at page 1, whatever page has been reached.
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
			// The index is advanced before the request so the next page is fetched. The button
			// stays disabled until the response re-enables it.
			pageIndex++;
			moreButton.setText("加载中...");
			moreButton.setEnabled(false);
			loadDatas();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表头部占一行
		position = position - 1;
		// The range check also skips the header, which maps to -1, and the footer row, which maps
		// to certificateInfos.size().
		if(position>=0&&position<certificateInfos.size()){
			Intent intent = new Intent(this,CertificateDetailActivity.class);
			intent.putExtra("certificateInfo", certificateInfos.get(position));
			startActivity(intent);
		}
	}

	/**
	 * 适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return certificateInfos.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return certificateInfos.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			View view = null;
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView != null) {
				view = convertView;
				holder = (viewHolder) view.getTag();
			} else {
				view = getLayoutInflater().inflate(R.layout.cer_item, null);
				holder = new viewHolder();
				holder.cerName = (TextView) view.findViewById(R.id.cer_name);
				view.setTag(holder);
			}
			UserCertificateInfo certificateInfo = certificateInfos.get(position);
			holder.cerName.setText(certificateInfo.getCer_name());
			return view;
		}
	}
	/**
	 * Caches the row's name view so recycled rows can be filled without another lookup.
	 */
	class viewHolder {
		public TextView cerName;
	}
}
