/*
 * Shows an editable list of website records for the entity given by MAIN_ID, with two ways of
 * keeping changes, chosen by the status extra. With "01" the list comes in as the websiteList
 * extra, and each change is broadcast back in full. Otherwise queryWebSite loads the list from the
 * server, and each change is posted back by saveWebSite. AddWebsiteActivity_ handles both adding
 * (request code 1001) and editing (request code 1002). onActivityResult applies its returned
 * record to websiteList before refreshing the adapter. A new adapter is built each time
 * websiteList is reassigned, so the adapter and the handlers work on the same list.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.WebSiteAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Website;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;
import cn.com.zennelia.annual.widget.ListSlideView;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_website_manage)
public class WebsiteManageActivity extends BaseActivity {
	/**
	 * Empty view of the list; its R.id.empty text is set to the add prompt, and tapping it opens
	 * the add form.
	 */
	@ViewById(R.id.layout_list)
	LinearLayout empty;
	@ViewById(R.id.silideList)
	ListSlideView list;
	/**
	 * Read with equals in three places, so it must be supplied.
	 */
	@Extra("status")
	String status;
	@Extra("MAIN_ID")
	String MAIN_ID;
	WebSiteAdapter adapter;
	/**
	 * Starts empty so that index lookups and adds work before data arrives.
	 */
	private List<Website> websiteList =new ArrayList<Website>();

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText(R.string.website_title);
		setRight(R.string.complete, 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		if (status.equals("01")) { // 公示
			// The caller's list is used directly, so removals and edits below change it before it
			// is broadcast back.
			websiteList=(List<Website>) getIntent().getSerializableExtra("websiteList");
			adapter =new WebSiteAdapter(context, websiteList);
			list.setAdapter(adapter);
			adapter.setRemoveListener(new WebSiteAdapter.OnRemoveListener() {

				@Override
				public void onRemoveItem(int postion) {
					websiteList.remove(postion);
					// The list already holds the removal, so sending before the adapter refresh
					// does not change what is broadcast.
					sendNotification();
					adapter.notifyDataSetChanged();
				}
			});
			TextView text = (TextView) empty.findViewById(R.id.empty);
			text.setText(R.string.website_add);
			list.setEmptyView(empty);
		} else { // 年报
			// Until the reply arrives, adapter stays null and onActivityResult drops added
			// records.
			queryWebSite();
		}
	}

	/**
	 * 发送刷新通知
	 */
	void sendNotification() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("test", "test");
		// The whole current list is sent after each change.
		bundle.putSerializable("websiteList", (Serializable) websiteList);
		intent.putExtras(bundle);
		intent.setAction("REFRESH_UPDATE_WEBSITE");
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	//查询企业网址
	void queryWebSite() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryWebSite", "true");
		params.put("MAIN_ID", MAIN_ID);
		// The current time makes each query body differ from the previous one.
		params.put("tmp", new Date().toString());
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder()
				.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
				.params(params);
			requestBuilder.post(new ResultCallback<List<Website>>() {
				@Override
				public void onError(Request request, Exception e) {
					Toast.makeText(WebsiteManageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(List<Website> response) {
					if (response != null) {
						// The reply becomes the shared list and a new adapter is built from it, so
						// later removals, adds and edits act on the loaded rows.
						websiteList=response;
						adapter =new WebSiteAdapter(context, websiteList);
						list.setAdapter(adapter);
						// In this mode each removal is saved to the server with the shortened
						// list.
						adapter.setRemoveListener(new WebSiteAdapter.OnRemoveListener() {

							@Override
							public void onRemoveItem(int postion) {
								websiteList.remove(postion);
								// 刷新
								adapter.notifyDataSetChanged();
								saveWebSite(websiteList);
							}
						});
						TextView text = (TextView) empty.findViewById(R.id.empty);
						text.setText(R.string.website_add);
						list.setEmptyView(empty);
					}
				}

			},this,null);
	}

	@Click({ R.id.layout_add, R.id.addWebsite, R.id.layout_list })
	// 点击事件
	void clickAction(View v) {
		switch (v.getId()) {
		case R.id.layout_add:
			// All three views open the same blank form under request code 1001.
			jumpNewActivityForResult(AddWebsiteActivity_.class, 1001);
			break;
		case R.id.addWebsite:
			jumpNewActivityForResult(AddWebsiteActivity_.class, 1001);
			break;
		case R.id.layout_list:
			jumpNewActivityForResult(AddWebsiteActivity_.class, 1001);
			break;
		}
	}

	@ItemClick(R.id.silideList)
	void listClick(Website detail) {
		Bundle b = new Bundle();
		// indexOf finds the row by equals. The position makes a round trip through the edit screen
		// and selects the row to update.
		int postion = websiteList.indexOf(detail);
		b.putInt("postion", postion);
		b.putSerializable("detail", detail);
		jumpNewActivityForResult(AddWebsiteActivity_.class, 1002, b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Website reslut = null;
		if (data != null) {
			// Both the add and the edit screens return their record under new_website.
			reslut = (Website) data.getSerializableExtra("new_website");// 添加返回
		}
		if (requestCode == 1001) {
			// Adds that arrive before the server list loads are dropped, because adapter is still
			// null.
			if (reslut != null && adapter != null) {
				websiteList.add(reslut);
				adapter.notifyDataSetChanged();
				if (status.equals("01")) {//公示
					sendNotification();
				}else {//年报
					saveWebSite(websiteList);
				}
			}
		}
		// A missing position defaults to 0. The four web fields are copied onto the existing
		// object in place, so the list keeps the same instance.
		if (requestCode == 1002 && data != null) { // 修改返回
			int postion = data.getIntExtra("postion", 0);
			Website old_website = websiteList.get(postion);
			old_website.setWEB_TYPE(reslut.getWEB_TYPE());
			old_website.setWEB_TYPE_NAME(reslut.getWEB_TYPE_NAME());
			old_website.setWEB_URL(reslut.getWEB_URL());
			old_website.setWEB_NAME(reslut.getWEB_NAME());
			adapter.notifyDataSetChanged();
			if (status.equals("01")) {//公示
				sendNotification();
			}else {//年报
				saveWebSite(websiteList);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 保存网址信息
	 */
	void saveWebSite(List<Website> list) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("saveWebSite", "true");
		params.put("MAIN_ID",MAIN_ID);
		// Unlike the stock rights save, no IDs are renumbered here. The list goes out as Gson JSON
		// through Base64Util.encodeData in PARAMS_WEBSITE.
		String value =Base64Util.encodeData(new Gson().toJson(websiteList));
		params.put("PARAMS_WEBSITE",value);
		params.put("tmp", new Date().toString());
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder()
				.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params);
		requestBuilder.post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(WebsiteManageActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				//刷新企业年报
				Intent intent = new Intent();
				// The publicity extra is "2" when the saved list is empty and "1" otherwise.
				if (websiteList.size()==0) {
					intent.putExtra("publicity", "2");
				}else {
					intent.putExtra("publicity", "1");
				}
				intent.setAction("REFRESH_WEBSITE");
				intent.setPackage(WebsiteManageActivity.this.getPackageName());
				sendBroadcast(intent);
			}
		},null,null);
	}
}
