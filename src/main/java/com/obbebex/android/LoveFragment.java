/*
 * Shows a paged, pull-to-refresh list of activities, filtered by city and by keyword, fetched
 * through JSONService. Several triggers feed loadDatas: a pull, including the automatic one on
 * creation, reloads page 1 with no keyword; the search button loads page 1 for the typed words;
 * the footer button asks for the next page; and a chosen city or a received address reloads page
 * 1. The fields list, pageIndex, pageCount, keywords, address and refresh are shared by these
 * handlers and the async callback. The callback appends rows, clears them first when refresh is
 * set, and shows the footer only while pages remain.
 */
package com.obbebex.android;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbebex.android.activity.ActivitiesDetailActivity;
import com.obbebex.android.city.CityActivity;
import com.obbebex.android.config.BroadCast;
import com.obbebex.android.config.LocalAddress;
import com.obbebex.android.model.ActivitiesModel;
import com.obbebex.android.model.JSONModel;
import com.obbebex.android.po.ActivitiesInfo;
import com.obbebex.android.service.ClientCallback;
import com.obbebex.android.service.JSONService;
import com.obbebex.android.service.JSONServiceImpl;
import com.obbebex.android.ui.MyProgressBar;
import com.obbebex.android.ui.PullToRefreshListView;
import com.obbebex.android.utils.BitmapManager;
import com.obbebex.android.utils.DisplayUtil;
import com.obbebex.android.utils.StringUtils;
import com.obbebex.android.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 公益-活动
 * 
 */
public class LoveFragment extends Fragment implements PullToRefreshListView.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView activities_list;
	/**
	 * Rows behind the adapter. Each successful load appends to them, and a refresh, a new search
	 * or a new city clears them.
	 */
	private List<ActivitiesInfo> list = new ArrayList<ActivitiesInfo>();
	private BitmapManager bitmapManager = new BitmapManager();
	private activitiesAdapter adapter = new activitiesAdapter();
	private EditText search_tv;
	private Button search_btn, moreButton;
	/**
	 * Last keyword given to loadDatas. It is null after a pull or a city change, which turns off
	 * highlighting in getView.
	 */
	private String keywords;
	/**
	 * City sent with every request. It is set by the address broadcast or by CityActivity's
	 * result, and stays null until one arrives, in which case ac_city is left out.
	 */
	private String address;
	broadCastReceiver receiver = new broadCastReceiver();
	// 广播接收器是否仍处于注册状态
	private boolean receiverRegistered = false;
	private TextView city_name;
	private LinearLayout lay_city;
	private View footerview;
	private Drawable defaultDraw;

	private JSONService jsonService = new JSONServiceImpl();
	/**
	 * Set before a pull or a broadcast reload, so the old rows are only replaced when the answer
	 * arrives and stay visible meanwhile.
	 */
	private boolean refresh = false;

	/**
	 * Page to request, starting at 1. pageCount is the total page count given by the last
	 * successful answer.
	 */
	private int pageIndex = 1;
	private int pageCount = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化view视图
		View view = inflater.inflate(R.layout.activities, null);
		// 获取定位
		LocalAddress localAddress = new LocalAddress(getActivity());
		localAddress.init();
		// 注册广播事件
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCast.ADDRESS);
		// The receiver takes BroadCast.ADDRESS intents. It is unregistered either by itself after
		// the first one or in onDestroy, and receiverRegistered prevents a second unregister.
		getActivity().registerReceiver(receiver, intentFilter);
		receiverRegistered = true;

		initView(view);

		activities_list.setOnItemClickListener(this);
		activities_list.setAdapter(adapter);
		// The refresh listener must be set before requestRefresh below, so the automatic pull
		// reaches onRefresh.
		activities_list.setOnRefreshListener(this);

		// 进入页面自动填充
		activities_list.requestRefresh();
		return view;
	}

	@Override
	public void onDestroy() {
		// The receiver may already have unregistered itself after an address arrived.
		// Unregistering it again would throw, so the flag is checked first.
		if (receiverRegistered) {
			getActivity().unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	private void initView(View view) {
		activities_list = (PullToRefreshListView) view
				.findViewById(R.id.activities_list);
		footerview = getActivity().getLayoutInflater().inflate(
				R.layout.more_footer, null);
		moreButton = (Button) footerview.findViewById(R.id.more_btn);
		moreButton.setOnClickListener(this);
		// The footer is added once and hidden until an answer reports more pages.
		activities_list.addFooterView(footerview);
		activities_list.hideFooterView();
		defaultDraw = getResources().getDrawable(R.drawable.loading);
		search_tv = (EditText) view.findViewById(R.id.search_tv);
		search_btn = (Button) view.findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);

		city_name = (TextView) view.findViewById(R.id.city_name);
		lay_city = (LinearLayout) view.findViewById(R.id.lay_city);
		lay_city.setOnClickListener(this);
		// address is null on first creation, so the label keeps its layout text until a city
		// arrives. If the view is created again, the city kept in the field is shown.
		if (!StringUtils.isNullOrEmpty(address))
			city_name.setText(address);
	}

	/**
	 * 加载数据
	 * 
	 * @param keywords
	 * @param address
	 */
	public void loadDatas(String keywords, String address) {
		// The city is sent only when one is set. Keywords are always sent, as an empty string when
		// none is given. HttpHelper URL-encodes the values.
		// The keyword asked for is kept: the rows shown mark it and 查看更多 pages on within it.
		this.keywords = keywords;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// 重设搜索城市
		if (!StringUtils.isNullOrEmpty(address)) {
			params.add(new NameValuePair("ac_city", address.trim()));
		}
		// 重设待搜索页数
		params.add(new NameValuePair("page", String.valueOf(pageIndex)));
		// 重设搜索关键字
		params.add(new NameValuePair("keywords",
				StringUtils.isEmpty(keywords) ? "" : keywords.trim()));

		// The callback runs later. It reads pageIndex and refresh as they are when the answer
		// arrives, not as they were when the request was sent.
		jsonService.activities(getActivity(), params, new ClientCallback() {
			@Override
			public void onSuccess(JSONModel model) {
				ActivitiesModel activitiesModel = (ActivitiesModel) model;
				// Only a pull or a broadcast reload sets refresh. Search and city changes clear
				// the list themselves before the request.
				if (refresh) {
					list.clear();
					refresh = false;
				}
				list.addAll(activitiesModel.getInfos());
				pageCount = activitiesModel.getPage_num();
				// Example: page 1 of page_num 3 shows the footer. After page 3 is loaded,
				// pageIndex equals pageCount and the footer is hidden. A page_num of 0 or 1 also
				// hides it.
				if (pageIndex < pageCount) {
					activities_list.showFooterView();
					moreButton.setText("查看更多");
					moreButton.setEnabled(true);
				} else {
					activities_list.hideFooterView();
				}
				adapter.notifyDataSetChanged();
				activities_list.onRefreshComplete();

				// Closes the dialog that the search button opens. It is called on every answer,
				// even when no dialog was shown.
				UIHelper.closeProgressDialog();
			}

			@Override
			public void onFail() {
				// A failed pull keeps the rows and clears its flag, so a later page adds to them; a
				// failed page gives its number back and lets the more button ask for it again.
				refresh = false;
				// pageIndex is above 1 only after the more button. Example: if page 3 fails, the
				// index drops back to 2, and the next click asks for page 3 again.
				if (pageIndex > 1) {
					pageIndex--;
					moreButton.setText("查看更多");
					moreButton.setEnabled(true);
				}
				activities_list.onRefreshComplete();
				UIHelper.closeProgressDialog();
			}
		});
	}

	/**
	 * Description: 重新设置宽高
	 * 
	 * @param view
	 */
	private void setViewSize(View view, int width, int height) {
		// Reuses the params object the view received from its layout and sets it back, so the new
		// size takes effect.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onRefresh() {
		// A pull resets to page 1, empties the search box and drops the keyword. The current rows
		// stay until the answer replaces them.
		pageIndex = 1;
		refresh = true;
		search_tv.setText(null);
		loadDatas(null, address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_city:// 选择城市
			Intent intent_city = new Intent(getActivity(), CityActivity.class);
			intent_city.putExtra("city_name", address);
			// Request code 1 is the one onActivityResult checks for the chosen city.
			startActivityForResult(intent_city, 1);
			break;
		case R.id.search_btn:// 关键词搜索
			String words = search_tv.getText().toString();
			// An empty search only shows a tip. Otherwise the rows are cleared at once, unlike a
			// pull, and a progress dialog covers the wait.
			if (StringUtils.isEmpty(words)) {
				UIHelper.showTip(getActivity(), "关键词不能为空");
			} else {
				list.clear();
				pageIndex = 1;
				UIHelper.showProgressDialog(getActivity());
				loadDatas(words, address);
			}
			break;
		case R.id.more_btn:// 底部按钮
			// Moved forward before the request, so loadDatas asks for the next page. The button
			// stays disabled until the answer enables it again.
			pageIndex++;
			moreButton.setText("加载中...");
			moreButton.setEnabled(false);
			loadDatas(keywords, address);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of the list indexes, because the first row is not data.
		// Rows outside the data, including the footer, fail the bounds check and are ignored.
		position = position - 1;
		if (position >= 0 && position < list.size()) {
			Intent intent = new Intent(getActivity(),
					ActivitiesDetailActivity.class);
			// The whole ActivitiesInfo record is put into the intent, so the detail screen gets it
			// without another request.
			intent.putExtra("activitiesInfo", list.get(position));
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when CityActivity returns without a result, and the current city and rows
		// are then kept.
		if (requestCode == 1 && data != null) {
			address = data.getStringExtra("city_name");
			if (!StringUtils.isNullOrEmpty(address)) {
				city_name.setText(address);
				// Only a returned city clears the rows and lists its page 1. Without one, the rows
				// stay as they were.
				list.clear();
				pageIndex = 1;
				loadDatas(null, address);
			}
		}
	}

	class activitiesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			// A recycled row already carries its holder as a tag. Only new rows are inflated and
			// looked up.
			if (convertView != null) {
				holder = (viewHolder) convertView.getTag();
			} else {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.activities_item, null);
				holder = new viewHolder();
				holder.ac_time = (TextView) convertView
						.findViewById(R.id.ac_time);
				holder.ac_img = (ImageView) convertView
						.findViewById(R.id.ac_img);
				holder.ac_name = (TextView) convertView
						.findViewById(R.id.ac_name);
				holder.ad_content = (TextView) convertView
						.findViewById(R.id.ad_content);
				holder.lay_bg = (LinearLayout) convertView
						.findViewById(R.id.lay_bg);
				holder.lay_bg.setVisibility(View.VISIBLE);

				// progress
				holder.progress = (MyProgressBar) convertView
						.findViewById(R.id.progress);
				holder.pro_cursor = (ImageView) convertView
						.findViewById(R.id.pro_cursor);
				// Sets a starting offset of -8dp. The per-row position set below replaces it.
				holder.pro_cursor
						.setX(DisplayUtil.dip2px(getActivity(), -8.0f));
				holder.lay_ac_item = (LinearLayout) convertView
						.findViewById(R.id.lay_ac_item);

				convertView.setTag(holder);
			}

			ActivitiesInfo info = list.get(position);

			// Rounds the progress up, for example 42.3 becomes 43. The same value fills both the
			// primary and the secondary bar.
			int pro = (int) Math.ceil(info.getProgress());
			holder.progress.setProgress(pro);
			holder.progress.setSecondaryProgress(pro);

			int scrrenWidth = getActivity().getWindowManager()
					.getDefaultDisplay().getWidth()
					- DisplayUtil.dip2px(getActivity(), 60);
			// The cursor moves in proportion to the progress across the screen width minus 60dp.
			// Example: a width of 1080px at density 3 leaves 900px, and 43 * 900 / 100 = 387px.
			// The division is done on integers before the result becomes a float.
			float offsetX = pro * scrrenWidth / 100;
			holder.pro_cursor.setX(offsetX);
			// Keeps the first ten characters of the creation time. A shorter string throws.
			holder.ac_time.setText(info.getAc_create_time().substring(0, 10));

			bitmapManager
					.loadBitmap(info.getAc_pic(), holder.ac_img, defaultDraw);
			// 获取屏幕宽度
			int scWidth = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth()
					- DisplayUtil.dip2px(getActivity(), 20);
			// Scales the image to the screen width minus 20dp and keeps its aspect ratio. Example:
			// 1020px wide with a 600x400 picture gives 1020 * 400 / 600 = 680px. A width of 0
			// throws.
			int imageHeight = scWidth * info.getHeight() / info.getWidth();
			setViewSize(holder.ac_img, scWidth, imageHeight);

			holder.ac_name.setText(info.getAc_name());
			// 根据关键字显示文本高亮
			holder.ad_content.setText(" \t\t " + info.getAc_desc().trim());
			// Pattern.quote makes regex characters in the keyword match literally, and the match
			// is case-sensitive. The spanned text is the untrimmed description without the indent,
			// and it replaces the indented text set above.
			if (!StringUtils.isEmpty(keywords)) {
				SpannableString s = new SpannableString(info.getAc_desc());
				Pattern p = Pattern.compile(Pattern.quote(keywords));
				Matcher m = p.matcher(s);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(Color.RED), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.ad_content.setText(s);
			}
			return convertView;
		}

	}

	private final class broadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the first address: it reloads page 1 for that city and then
			// unregisters, so later broadcasts are not received.
			if (intent.getAction().equals(BroadCast.ADDRESS)) {
				address = intent.getStringExtra("address");
				city_name.setText(address);
				refresh = true;
				pageIndex = 1;
				loadDatas(null, address);
				getActivity().unregisterReceiver(receiver);
				receiverRegistered = false;
			}
		}
	}

	class viewHolder {
		public TextView ac_time, ad_content, ac_name;
		public ImageView ac_img, pro_cursor;
		public LinearLayout lay_bg, lay_ac_item;

		// progress
		public MyProgressBar progress;
	}

}
