/*
 * Upload reply for a map screenshot. img_url is read only when status is 1; otherwise, or if the
 * key is missing, getImgUrl returns null.
 */
package com.obbebex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图截屏上传结果: 成功时带图片地址 img_url
 */
public class MapFooterModel extends StatusModel {

	private String imgUrl;

	public MapFooterModel(JSONObject jsonObject) {
		super(jsonObject);
		try {
			if (getStatus() == 1) {
				imgUrl = jsonObject.getString("img_url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getImgUrl() {
		return imgUrl;
	}

}
