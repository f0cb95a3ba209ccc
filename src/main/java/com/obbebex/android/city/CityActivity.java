/*
 * Lets the user pick a city from R.array.cities. Typing in the filter box narrows the list by
 * substring, tapping a row returns that name as "city_name" with RESULT_OK, and the back key
 * returns the name that came in. shown is the adapter's backing list, so filter refills it in
 * place and then notifies the adapter.
 */
package com.obbebex.android.city;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.obbebex.android.BaseActivity;
import com.obbebex.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: 输入框过滤列表, 点击返回所选城市, 返回键返回原来的城市
 */
public class CityActivity extends BaseActivity {
	private String[] cities;
	/**
	 * Backing list of the adapter; it must be refilled and never replaced, or the adapter would
	 * keep showing the old list.
	 */
	private List<String> shown = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private String city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		city = getIntent().getStringExtra("city_name");
		cities = getResources().getStringArray(R.array.cities);
		adapter = new ArrayAdapter<String>(this,
				R.layout.activity_group_member_item, R.id.title, shown);
		// Every string contains the empty string, so the list starts with all cities.
		filter("");
		ListView listView = (ListView) findViewById(R.id.country_lvcountry);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the filtered list shown, not cities.
				back(shown.get(position));
			}
		});
		EditText filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filter(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void filter(String text) {
		shown.clear();
		for (String c : cities) {
			// Case-sensitive substring match: typing 州 keeps every name containing that character,
			// wherever it appears.
			if (c.contains(text)) {
				shown.add(c);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void back(String name) {
		Intent data = new Intent();
		data.putExtra("city_name", name);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK and carries the incoming city, which is null if the caller
		// sent no "city_name" extra.
		back(city);
	}
}
