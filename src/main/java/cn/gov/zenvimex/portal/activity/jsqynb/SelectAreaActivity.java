/*
 * Shows a searchable, paged single-choice list of special trade areas fetched from the server, and
 * returns the chosen area to the caller. queryOption builds a signed request from the search text
 * and the pull view's page and page size. Its callback merges each page into typeValueList,
 * rebuilds the row maps and the selection flags, and installs a fresh SelectRadioAdapter whose
 * click callback writes name and typeId. The complete button reads those two fields, so a pick is
 * only possible after a load has succeeded. Search and pull-down reset the page to 1 before
 * loading, which makes the callback drop the earlier rows.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.SelectRadioAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AreaResult;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.TypeValue;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_area)
public class SelectAreaActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	@ViewById(R.id.layout_search)
	RelativeLayout layoutSearch;

	@ViewById(R.id.pull_refresh_view)
	PullToRefreshView mtPullToRefreshView;

	@ViewById(R.id.listview)
	ListView selectList;

	@ViewById(R.id.text_search)
	EditText textSearch;

	/**
	 * Rows handed to the adapter, one map per area with its name under "ItemText" and its id under
	 * "ItemId", in the same order as typeValueList.
	 */
	List<Map<String, Object>> mtMapList = new ArrayList<Map<String, Object>>();

	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	SelectRadioAdapter radioAdapter = null;

	/**
	 * Every area loaded so far across pages; cleared only when a page-1 response arrives.
	 */
	private List<TypeValue> typeValueList = new ArrayList<TypeValue>();

	/**
	 * Name and id of the picked area; an empty name means nothing is picked and stops the complete
	 * button from returning.
	 */
	String name = "";

	String typeId = "";

	@AfterViews
	void createview() {
		setTitleText("特殊贸易区域");
		layoutSearch.setVisibility(View.VISIBLE);
		setLeft(0, R.drawable.back);
		setRight(R.string.complate, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!name.isEmpty()) {
					// The pick goes back with RESULT_OK as the extras "name" and "id".
					Intent intent = new Intent();
					intent.putExtra("name", name);
					intent.putExtra("id", typeId);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					tip(getString(R.string.select_one));
				}
			}
		});
		mtPullToRefreshView.setOnHeaderRefreshListener(this);
		mtPullToRefreshView.setOnFooterRefreshListener(this);
		mtPullToRefreshView.setFocusable(false);
		mtPullToRefreshView.setClickable(false);
		// The first load uses whatever page the pull view starts on, and passes no view because no
		// refresh gesture is in progress.
		queryOption(null);

		textSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mtPullToRefreshView.setPage(1);
					queryOption(null);
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * The view argument is handed to post together with the callback: the refresh listeners pass
	 * their view, while the first load and searches pass null. The sign is the SHA-1 digest over
	 * keyword, page, count and access_token, and it is put into the map after being computed, so
	 * it is not part of what it signs.
	 */
	void queryOption(final PullToRefreshView view) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", textSearch.getText().toString().trim());
		map.put("page", mtPullToRefreshView.getPage() + "");
		map.put("count", mtPullToRefreshView.getPerpage() + "");
		map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
		String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
		map.put("sign", sign);
		new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_sp_area")
				.params(map).post(new ResultCallback<ResponseDetail<AreaResult>>() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(ResponseDetail<AreaResult> response) {
						if (response != null) {
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess() && null != response.getBody().getData()) {
									// On page 1 the old rows are dropped and the total count comes
									// from the response; later pages keep the earlier rows and
									// append, so after pages 1 and 2 of 10 items each the list
									// holds 20 rows.
									if (mtPullToRefreshView.getPage() == 1) {
										typeValueList.clear();
										mtPullToRefreshView.setTotalCount(response.getBody()
												.getData().getTotalElements());
									}

									// The rows and the selection flags are rebuilt from the whole
									// accumulated list on every load. Every flag restarts at
									// false, keyed by the row's position in mtMapList, and the
									// pick is cleared with them.
									isSelected.clear();
									mtMapList.clear();
									name = "";
									typeId = "";
									typeValueList.addAll(response.getBody().getData()
											.getContent());

									for (int i = 0; i < typeValueList.size(); i++) {
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("ItemText", typeValueList.get(i).getName());
										map.put("ItemId", typeValueList.get(i).getId());
										mtMapList.add(map);
									}

									for (int i = 0; i < typeValueList.size(); i++) {
										isSelected.put(i, false);
									}

									// A new adapter is built on every load, so the click callback
									// has to be set on it again each time.
									radioAdapter = new SelectRadioAdapter(context, mtMapList,
											isSelected);

									selectList.setAdapter(radioAdapter);
									selectList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
									radioAdapter
											.setCallbackListener(new SelectRadioAdapter.Callback() {

												@Override
												public void click(Map<String, Object> bean) {
													// A null row clears both values, so the complete
													// button shows the tip again, as after a reload.
													name = bean == null ? ""
															: (String) bean.get("ItemText");
													typeId = bean == null ? ""
															: (String) bean.get("ItemId");
												}
											});
									radioAdapter.notifyDataSetChanged();
								} else {
									// A body that is not successful or has no data shows its error
									// message, and a code other than 1 shows the code's message; a
									// null response shows nothing.
									errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody()
											.getError(), context));
								}
							} else {
								errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(
										response.getCode(), context));
							}
						}

					}
				}, SelectAreaActivity.this, view);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads the page the pull view reports at this point, without resetting it to 1.
		queryOption(view);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 1 makes the response replace the rows instead of appending to them.
		mtPullToRefreshView.setPage(1);
		queryOption(view);
	}
}
