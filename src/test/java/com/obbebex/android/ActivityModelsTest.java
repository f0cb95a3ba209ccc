/*
 * Checks how the activity, share-map and login models parse JSON envelopes built in this class.
 * json wraps any result rows in an envelope with the given status and a page_model of two pages;
 * ROW has every field a row needs and BAD has only two.
 */
package com.obbebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obbebex.android.model.ActivitiesModel;
import com.obbebex.android.model.LoginModel;
import com.obbebex.android.model.YunDataModel;

import org.json.JSONObject;
import org.junit.Test;

/** The rules of the activity, share-map and login models: status other than 1, and partial parsing. */
public class ActivityModelsTest {

	static final String ROW = "{'ac_id':8,'rt_id':1,'ad_id':1,'user_name':'u','ac_name':'山区助学计划','ac_pic':'p','ac_video':'',"
			+ "'ac_content':'c','width':80,'height':40,'ac_max_amount':50000,'ac_click_num':1,'progress':62.5,"
			+ "'ac_create_time':'2014-08-20 10:00:00','ac_start_time':'s','ac_end_time':'e','status':1,'url':'x','ac_desc':'d',"
			+ "'ac_lng':104.07,'ac_lat':30.67}";
	static final String BAD = "{'ac_id':7,'ac_name':'关爱空巢老人'}";

	/**
	 * status is placed in the text unquoted, so "1" is read as a number; the single quotes are
	 * accepted by org.json's lenient parser.
	 */
	static JSONObject json(String status, String rest) throws Exception {
		return new JSONObject("{'status':" + status + ",'page_model':{'page_size':5,'page_index':1,'page_num':2,'total_num':8},"
				+ "'results':[" + rest + "]}");
	}

	@Test
	public void activitiesModelKeepsRowsBeforeABadOneAndReadsNothingUnlessStatusIsOne() throws Exception {
		ActivitiesModel model = new ActivitiesModel(json("1", ROW + "," + BAD + "," + ROW));
		// ROW, BAD, ROW gives one row: parsing stops at the first bad row, and the valid ROW after
		// it is dropped too.
		assertEquals(1, model.getInfos().size());
		assertEquals("山区助学计划", model.getInfos().get(0).getAc_name());
		assertEquals(2, model.getPage_num());
		model = new ActivitiesModel(json("0", ROW));
		assertEquals(0, model.getStatus());
		assertTrue(model.getInfos().isEmpty());
		// With status 0, page_num stays 0 even though the envelope's page_model says 2.
		assertEquals(0, model.getPage_num());
	}

	@Test
	public void yunDataModelKeepsRowsBeforeABadOneAndReadsNothingUnlessStatusIsOne() throws Exception {
		YunDataModel model = new YunDataModel(json("1", ROW + "," + BAD + "," + ROW));
		assertEquals(1, model.getStatus());
		assertEquals(1, model.getDataInfos().size());
		assertEquals(30.67, model.getDataInfos().get(0).getAc_lat(), 0);
		model = new YunDataModel(json("0", ROW));
		assertEquals(0, model.getStatus());
		assertTrue(model.getDataInfos().isEmpty());
	}

	@Test
	public void loginModelReadsTheSessionOnlyOnStatusOne() throws Exception {
		LoginModel model = new LoginModel(new JSONObject("{'status':1,'md_id':'abc','md_uid':7}"));
		assertEquals("abc", model.getMd_id());
		assertEquals(7, model.getMd_uid());
		model = new LoginModel(new JSONObject("{'status':0,'md_id':'abc','md_uid':7}"));
		assertEquals(0, model.getStatus());
		assertNull(model.getMd_id());
		assertEquals(0, model.getMd_uid());
		// An answer with no status reads as status 0.
		assertEquals(0, new LoginModel(new JSONObject("{'md_id':'abc'}")).getStatus());
	}
}
