/*
 * Shows a paged, pull-to-refresh list of organizations fetched by JSONService.organize. It follows
 * the same paging scheme as the activities list, without search or city filters. A pull, including
 * the automatic one on creation, resets to page 1 and sets refresh, so the callback replaces the
 * rows; the footer button moves pageIndex forward and appends the next page. onRefresh, onClick
 * and the async callback share infos, pageIndex, pageCount and refresh, and the footer is shown
 * only while pageIndex is below the page count the server reports. Tapping a row opens
 * OrganizeDetailActivity with that organization's id.
 */
package com.obbebex.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbebex.android.activity.OrganizeDetailActivity;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.OrganizeModel;
import com.obbebex.android.po.OrganizeInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.ui.PullToRefreshListView;
import com.obbebex.android.utils.BitmapManager;
import com.obbebex.android.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 公益-组织
 * 
 */
public class OrganizeFragment extends Fragment implements View.OnClickListener,
		PullToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView organize_list;
	/**
	 * Rows behind the adapter. Each successful load appends to them, and they are cleared only
	 * when a refresh answer arrives.
	 */
	private List<OrganizeInfo> infos = new ArrayList<OrganizeInfo>();
	private BitmapManager bitmapManager = new BitmapManager();
	private organizeAdapter adapter = new organizeAdapter();
	private View footerview;
	private Button moreButton;
	private Drawable defaultDraw;

	private JSONService jsonService = new JSONServiceImpl();
	/**
	 * Set by onRefresh, so the old rows stay visible until the page 1 answer replaces them.
	 */
	private boolean refresh = false;
	private int pageIndex = 1;
	private int pageCount = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化view视图
		View view = inflater.inflate(R.layout.organize, null);

		initView(view);

		organize_list.setAdapter(adapter);
		organize_list.setOnRefreshListener(this);
		organize_list.setOnItemClickListener(this);

		// 进入页面自动填充
		organize_list.requestRefresh();
		return view;
	}

	private void initView(View view) {
		organize_list = (PullToRefreshListView) view
				.findViewById(R.id.organize_list);
		footerview = getActivity().getLayoutInflater().inflate(
				R.layout.more_footer, null);
		moreButton = (Button) footerview.findViewById(R.id.more_btn);
		moreButton.setOnClickListener(this);
		organize_list.addFooterView(footerview);
		// The footer stays hidden until an answer reports more pages.
		organize_list.hideFooterView();
		defaultDraw = getResources().getDrawable(R.drawable.load);
	}

	private void loadDatas() {
		SessionManager.getSession(getActivity());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The page number is the only request parameter, so every load lists all organizations
		// without a filter.
		params.add(new NameValuePair("page", String.valueOf(pageIndex)));

		jsonService.organize(getActivity(), params, new ClientCallback() {
			@Override
			public void onSuccess(JSONModel model) {
				OrganizeModel organizeModel = (OrganizeModel) model;
				// Only a pull sets refresh. A page from the more button is appended to the rows
				// already shown.
				if (refresh) {
					infos.clear();
					refresh = false;
				}
				infos.addAll(organizeModel.getInfos());
				pageCount = organizeModel.getPage_num();
				// Example: page 2 of page_num 4 shows the footer again with its button enabled.
				// Page 4 of 4 hides it.
				if (pageIndex < pageCount) {
					organize_list.showFooterView();
					moreButton.setText("查看更多");
					moreButton.setEnabled(true);
				} else {
					organize_list.hideFooterView();
				}
				adapter.notifyDataSetChanged();
				organize_list.onRefreshComplete();
			}

			@Override
			public void onFail() {
				// A failed pull keeps the rows and clears its flag, so a later page adds to them; a
				// failed page gives its number back and lets the more button ask for it again.
				refresh = false;
				// Only a page from the more button has pageIndex above 1. If it fails, the index
				// steps back, so the next click asks for the same page again.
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
		// Every pull starts again from page 1, whatever page was reached before.
		pageIndex = 1;
		refresh = true;
		loadDatas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn:// 底部按钮
			// Moved forward before loading. The button is disabled until the answer enables it
			// again, so only one page request runs at a time.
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
		// List positions are one ahead of infos. The first row and the footer fall outside the
		// bounds check and are ignored.
		position = position - 1;
		if (position >= 0 && position < infos.size()) {
			Intent intent = new Intent(getActivity(),
					OrganizeDetailActivity.class);
			System.out.println("org_id=" + infos.get(position).getOrg_id());
			// Only the organization id is passed, so the detail screen must look up the rest
			// itself.
			intent.putExtra("org_id", infos.get(position).getOrg_id());
			startActivity(intent);
		}
	}

	class organizeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			viewHolder holder;
			// A recycled row already carries its holder as a tag. Only new rows are inflated and
			// looked up.
			if (convertView != null) {
				holder = (viewHolder) convertView.getTag();
			} else {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.organize_item, null);
				holder = new viewHolder();
				holder.org_img = (ImageView) convertView
						.findViewById(R.id.org_img);
				holder.org_name = (TextView) convertView
						.findViewById(R.id.org_name);
				holder.org_title = (TextView) convertView
						.findViewById(R.id.org_title);
				convertView.setTag(holder);
			}
			OrganizeInfo info = infos.get(position);
			// Each row shows defaultDraw until its logo has been loaded.
			bitmapManager.loadBitmap(info.getOrg_logo(), holder.org_img,
					defaultDraw);
			holder.org_name.setText(info.getOrg_name());
			holder.org_title.setText(info.getOrg_content());
			return convertView;
		}
	}

	class viewHolder {
		public TextView org_name, org_title;
		public ImageView org_img;
	}

}
