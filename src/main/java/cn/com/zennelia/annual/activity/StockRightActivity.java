/*
 * Shows an editable list of stock right change records and keeps it in step with either the
 * launching screen or the server, depending on the status extra. With status "01" the list arrives
 * as the stockRightList intent extra, and every add, edit or removal is broadcast back with the
 * whole list. With any other status the list is fetched by queryInvestmentChange, and every change
 * is posted back through saveStockRight. Adding and editing both happen in AddStockRightActivity_,
 * launched for result with request code 2001 for a new row and 2002 for an existing one.
 * onActivityResult applies the returned record to stockRightList before refreshing the adapter,
 * and a new adapter is built each time that field is reassigned.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.StockRightAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.StockRight;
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

@EActivity(R.layout.activity_stock_right)
public class StockRightActivity extends BaseActivity {
	/**
	 * Container set as the list's empty view; its R.id.empty text becomes the add prompt, and
	 * tapping it also opens the add form.
	 */
	@ViewById(R.id.layout_list)
	LinearLayout empty;
	@ViewById(R.id.silideList)
	ListSlideView list;
	/**
	 * Chooses the mode: "01" uses the passed-in list and broadcasts changes, while any other value
	 * loads from and saves to the server. It is read with equals, so it must be supplied.
	 */
	@Extra("status")
	String status;
	StockRightAdapter adapter;
	@Extra("MAIN_ID")String MAIN_ID;
	/**
	 * Starts empty so that indexOf and add calls work before any data arrives; it is replaced by
	 * the extra or by the server response.
	 */
	private List<StockRight> stockRightList =new ArrayList<StockRight>();

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText(R.string.stockright_title);
		setRight(R.string.complete, 0,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		if (status.equals("01")) { // 公示
			// The caller's list is used as-is, so removals below change this list, and
			// sendNotification sends it back.
			stockRightList=(List<StockRight>) getIntent().getSerializableExtra("stockRightList");
			adapter =new StockRightAdapter(context, stockRightList);
			list.setAdapter(adapter);
			// In this mode a swipe removal is only reported to the caller by broadcast; nothing is
			// posted to the server.
			adapter.setRemoveListener(new StockRightAdapter.OnRemoveListener() {

				@Override
				public void onRemoveItem(int postion) {
					stockRightList.remove(postion);
					// 刷新
					adapter.notifyDataSetChanged();
					sendNotification();
				}
			});
			TextView text = (TextView) empty.findViewById(R.id.empty);
			text.setText(R.string.stockright_title_add);
			list.setEmptyView(empty);
		} else { // 年报
			// The adapter is created only when the reply arrives, so until then adapter is null
			// and onActivityResult drops added records.
			queryInvestmentChange();
		}
	}

	/**
	 * 发送刷新通知
	 */
	void sendNotification() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The whole current list goes out after each change, not just the row that changed.
		bundle.putSerializable("stockRightList", (Serializable) stockRightList);
		intent.putExtras(bundle);
		intent.setAction("REFRESH_UPDATE_EQUITY");
		// Setting the package limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	//查询股权变更
	void queryInvestmentChange(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("queryInvestmentChange", "true");
		params.put("MAIN_ID", MAIN_ID);
		// The current time makes each query body differ from the previous one.
		params.put("tmp", new Date().toString());
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder()
				.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
				.params(params);
			requestBuilder.post(new ResultCallback<List<StockRight>>() {
				@Override
				public void onError(Request request, Exception e) {
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(List<StockRight> response) {
					if (response != null) {
						stockRightList=response;
						adapter =new StockRightAdapter(context, stockRightList);
						if (stockRightList!=null&&stockRightList.size()>0) {
							// Rewrites each CHANGE_DATE from a dash-separated form into year,
							// month and day form, so "yyyy-mm-dd" becomes "yyyy年mm月dd日". The value
							// needs at least three dash-separated parts.
							for (StockRight stockRight : stockRightList) {
								//替换日期格式
								String[] dates =stockRight.getCHANGE_DATE().split("-");
								stockRight.setCHANGE_DATE(dates[0]+"年"+dates[1]+"月"+dates[2]+"日");
							}
						}
						// The adapter was built on this same list before the loop, so the
						// reformatted dates show once it is attached.
						list.setAdapter(adapter);
						// In this mode a removal is saved straight to the server with the
						// shortened list.
						adapter.setRemoveListener(new StockRightAdapter.OnRemoveListener() {

							@Override
							public void onRemoveItem(int postion) {
								stockRightList.remove(postion);
								// 刷新
								adapter.notifyDataSetChanged();
								saveStockRight(stockRightList);
							}
						});
						TextView text = (TextView) empty.findViewById(R.id.empty);
						text.setText(R.string.stockright_title_add);
						list.setEmptyView(empty);
					}
				}

			},this,null);
	}
	

	@ItemClick(R.id.silideList)
	void itemclick(StockRight detail) {
		Bundle b = new Bundle();
		// indexOf finds the row by equals. The position travels to the edit screen and comes back
		// in the result, where it picks the row to update.
		int postion = stockRightList.indexOf(detail);
		b.putInt("postion", postion);
		b.putSerializable("detail", detail);
		jumpNewActivityForResult(AddStockRightActivity_.class, 2002, b);
	}

	@Click({ R.id.layout_add, R.id.addWebsite, R.id.layout_list })
	void clickAction(View v) {
		switch (v.getId()) {
		case R.id.layout_add:
			// All three views open the same blank add form under request code 2001.
			jumpNewActivityForResult(AddStockRightActivity_.class, 2001);
			break;
		case R.id.addWebsite:
			jumpNewActivityForResult(AddStockRightActivity_.class, 2001);
			break;
		case R.id.layout_list:
			jumpNewActivityForResult(AddStockRightActivity_.class, 2001);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		StockRight reslut = null;
		if (data != null) {
			// Both the add and the edit screens return their record under the key new_stockRight.
			reslut = (StockRight) data.getSerializableExtra("new_stockRight");// 添加返回
		}
		if (requestCode == 2001 && reslut != null && adapter != null) {
			stockRightList.add(reslut);
			adapter.notifyDataSetChanged();
			if (status.equals("01")) {//公示
				sendNotification();
			}else {//年报
				saveStockRight(stockRightList);
			}
		}

		// A missing position defaults to 0. Four fields are copied onto the existing row in place,
		// so its ID and other fields are kept.
		if (requestCode == 2002 && data != null) { // 修改返回
			int postion = data.getIntExtra("postion", 0);
			StockRight reslut_new = stockRightList.get(postion);
			reslut_new.setSTOCK_NAME(reslut.getSTOCK_NAME());
			reslut_new.setCHANGE_DATE(reslut.getCHANGE_DATE());
			reslut_new.setCHANGE_BEFORE(reslut.getCHANGE_BEFORE());
			reslut_new.setCHANGE_AFTER(reslut.getCHANGE_AFTER());
			adapter.notifyDataSetChanged();
			if (status.equals("01")) {//公示
				sendNotification();
			}else {//年报
				saveStockRight(stockRightList);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 保存股权转让
	 */
	void saveStockRight(List<StockRight> list) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("saveInvestmentChange", "true");
		params.put("MAIN_ID",MAIN_ID);
		// IDs are renumbered 1..n in list order before each save. After the second of three rows
		// is removed, the two remaining rows go out with IDs "1" and "2".
		for (int i = 0; i < stockRightList.size(); i++) {
			stockRightList.get(i).setID(""+(i+1));
		}
		// The list is serialised to JSON with Gson and passed through Base64Util.encodeData before
		// it goes in PARAMS_CHANGE.
		String value =Base64Util.encodeData(new Gson().toJson(stockRightList));
		params.put("PARAMS_CHANGE",value);
		params.put("tmp", new Date().toString());
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder()
				.url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(params);
		requestBuilder.post(new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(StockRightActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response) {
				//刷新企业年报
				Intent intent = new Intent();
				// The broadcast carries "2" when the saved list is empty and "1" otherwise.
				if (stockRightList.size()==0) {
					intent.putExtra("REFRESH_EQUITY", "2");
				}else {
					intent.putExtra("REFRESH_EQUITY", "1");
				}
				intent.setAction("REFRESH_EQUITY");
				intent.setPackage(StockRightActivity.this.getPackageName());
				sendBroadcast(intent);
			}
		},null,null);
	}
}
