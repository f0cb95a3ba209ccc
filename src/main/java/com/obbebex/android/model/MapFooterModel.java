package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图截屏上传结果: 成功时带图片地址 img_url
 */
public class MapFooterModel extends JSONModel {

	private int status;
	private String imgUrl;

	public MapFooterModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			status = jsonObject.getInt("status");
			if (status == 1) {
				imgUrl = jsonObject.getString("img_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getStatus() {
		return status;
	}

	public String getImgUrl() {
		return imgUrl;
	}

}
