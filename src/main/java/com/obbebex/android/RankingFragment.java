/*
 * Shows a ranked list of users, loaded from the ranking service into a pull-to-refresh list.
 * onCreateView makes this fragment the list's click and refresh listener, attaches the inner
 * adapter and asks the list for a refresh straight away. onRefresh sets the refresh flag and calls
 * loadDatas. Its success callback clears the shared infos list when that flag is set, appends the
 * returned users and notifies the adapter. The adapter draws each row from the same infos list,
 * and item clicks open the chosen user's detail screen.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.obbebex.android.activity.UserDetailActivity;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.model.RankingModel;
import com.obbebex.android.po.UserInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.ui.PullToRefreshListView;
import com.obbebex.android.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class RankingFragment extends Fragment implements AdapterView.OnItemClickListener,PullToRefreshListView.OnRefreshListener {
	private PullToRefreshListView ranking_list;	
	/**
	 * Shared by the service callback and the adapter; the adapter's count and rows come straight
	 * from this list, so every change must be followed by notifyDataSetChanged.
	 */
	private List<UserInfo> infos = new ArrayList<UserInfo>();
	private BitmapManager bitmapManager = new BitmapManager();		
	private rankingAdapter adapter = new rankingAdapter();
	private Drawable defaultDrawable;
	private JSONService jsonService = new JSONServiceImpl();
	/**
	 * Set by onRefresh and reset by the first successful response, so only that response replaces
	 * the list; any other response is appended.
	 */
	private boolean refresh = false;
	/**
	 * Overwritten with the row being bound on every getView call.
	 */
	private UserInfo info;
    /**
     * Sent as the "page" request parameter.
     */
    private int pageIndex = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.ranking, null);
		initView(view);
		ranking_list.setOnItemClickListener(this);
		ranking_list.setAdapter(adapter);
		ranking_list.setOnRefreshListener(this);
		// Triggers the first load without the user having to pull the list.
		ranking_list.requestRefresh();
		return view;
	}
	private void initView(View view) {
		ranking_list = (PullToRefreshListView) view.findViewById(R.id.ranking_list);
		defaultDrawable = getResources().getDrawable(R.drawable.load);
	}
	private void loadDatas() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new NameValuePair("page", String.valueOf(pageIndex)));
		jsonService.ranking(getActivity(), params, new ClientCallback() {
			@Override
			public void onSuccess(JSONModel model) {
				RankingModel rankingModel = (RankingModel) model ;
				// A failed request leaves this flag set, so the next successful response still
				// clears the old rows before adding new ones.
				if(refresh){
					infos.clear(); 
					refresh = false;
				}
				infos.addAll(rankingModel.getInfos()); 
				adapter.notifyDataSetChanged();	
				// Called on both success and failure so the list's refresh state always ends.
				ranking_list.onRefreshComplete();
			}
			@Override
			public void onFail() {
				ranking_list.onRefreshComplete();
			}
		});
	}
	@Override
	public void onRefresh() {
		refresh = true;
		loadDatas();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// the list's first row is the pull-to-refresh header
		final int i = position - 1;
		// Adjusted positions outside the data, such as the header at -1, are ignored; a click at
		// position 1 opens infos[0].
		if(i >= 0 && i < infos.size()){
			Intent intent = new Intent(getActivity(), UserDetailActivity.class);
			intent.putExtra("user_id", infos.get(i).getUser_id());
			startActivity(intent);
		}
	}
	
	
	class rankingAdapter extends BaseAdapter{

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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			viewHolder holder;
			View view;
			// A recycled row keeps its viewHolder as its tag, so the findViewById lookups only
			// happen when a row is first inflated.
			if(convertview!=null){
				view = convertview;
				holder = (viewHolder) view.getTag();
			}else{
				view = getActivity().getLayoutInflater().inflate(R.layout.ranking_item, null);
				holder = new viewHolder();
				holder.ranking_num = (TextView) view.findViewById(R.id.ranking_num);
				holder.user_img = (ImageView) view.findViewById(R.id.user_img);
				holder.crown = (TextView) view.findViewById(R.id.crown);
				holder.user_name = (TextView) view.findViewById(R.id.user_name);
				holder.user_amount = (TextView) view.findViewById(R.id.user_amount);
				view.setTag(holder);
			}
			info = infos.get(position);
			// The top three rows get rank and crown images and no text; other rows show position +
			// 1, so position 3 shows "4".
			if(position == 0){
				holder.ranking_num.setText("");
				holder.ranking_num.setBackgroundResource(R.drawable.ranking1);
				holder.crown.setBackgroundResource(R.drawable.crown1);
			}else if(position == 1){
				holder.ranking_num.setText("");
				holder.ranking_num.setBackgroundResource(R.drawable.ranking2);
				holder.crown.setBackgroundResource(R.drawable.crown2);
			}else if(position == 2){
				holder.ranking_num.setText("");
				holder.ranking_num.setBackgroundResource(R.drawable.ranking3);
				holder.crown.setBackgroundResource(R.drawable.crown3);
			}else{
				holder.ranking_num.setText(String.valueOf(position + 1));
				// Backgrounds are reset to transparent because a recycled row may still carry a
				// top-three image.
				holder.ranking_num.setBackgroundResource(android.R.color.transparent);
				holder.crown.setBackgroundResource(android.R.color.transparent);
			}
			// The default drawable is passed as the placeholder for the user image.
			bitmapManager.loadBitmap(info.getUser_img(), holder.user_img, defaultDrawable);
			holder.user_name.setText(info.getUser_name());
			holder.user_amount.setText("爱心捐款:"+String.valueOf(info.getUser_amount()));
			return view;
		}
		
	}
	
	/**
	 * Caches a row's child views so the adapter can reuse them through the row's tag.
	 */
	class viewHolder{
		public TextView ranking_num ;
		public ImageView user_img ;
		public TextView crown ;
		public TextView user_name ;
		public TextView user_amount ;
	}
	
}
