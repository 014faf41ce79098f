/*
 * Lists the logged-in user's individual-business entities, lets one be picked, and checks it
 * before opening the closure flow. At view setup the list adapter is bound to lstImageItem and
 * isSelected, and querCorps posts a signed request for one page of results. A header refresh
 * resets to page 1; a footer refresh fetches whatever page the pull view holds. Picking a row
 * through the adapter callback stores it in corpation. The next-step button, installed once
 * results exist, passes that choice to checkIsClose, which opens ReOffSelfEmployedFstActivity_
 * only when the server reports success.
 */
package cn.gov.zenvimex.portal.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.logout.ReOffSelfEmployedFstActivity_;
import cn.gov.zenvimex.portal.adapter.SelcMainBodyAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.CorpsInfo;
import cn.gov.zenvimex.portal.mode.EntityType;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.model.Corpations;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个体商户歇业
 */
@EActivity(R.layout.activity_reoffself_employed)
public class ReOffSelfEmployedActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{

	@ViewById(R.id.pull_refresh_view)
	PullToRefreshView mPullToRefreshView;
	@ViewById(R.id.tishi)
	TextView tishi;
	@ViewById(R.id.main_body_list)
	ListView main_body_list;

	/**
	 * Maps list position to a selected flag. The adapter is given this same map, and each newly
	 * loaded item gets a false entry.
	 */
	private Map<Integer, Boolean> isSelected = new HashMap<>();
	List<Corpations> lstImageItem = null;
	SelcMainBodyAdapter saImageItems = null;
	Corpations corpation = null;


	@AfterViews
	void afterCreateView() {
		setTitleText(getResources().getString(R.string.gthzx_title));
		setLeft(0, R.drawable.back);
		ActivityStack.getInstance().addActivityList(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 999 is the count sent with every request, and querCorps also uses it to work out the
		// scroll position.
		mPullToRefreshView.setPerpage(999);
		emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error layout asks the pull view to run its first load
				// again.
				mPullToRefreshView.onHeaderFrirstLoading();
			}

		});
		initLayout();
		// The first load passes null because no pull gesture is in progress.
		querCorps(null);

	}

	private void initLayout() {
		lstImageItem = new ArrayList<Corpations>();
		saImageItems = new SelcMainBodyAdapter(context, lstImageItem, isSelected);
		main_body_list.setAdapter(saImageItems);
		saImageItems.setCallbackListener(new SelcMainBodyAdapter.Callback() {
			@Override
			public void click(Corpations item) {
				// The chosen item stays selected until a page-1 reload sets it back to null. The
				// next-step handler refuses to continue while it is null.
				corpation = item;
			}
		});
	}

	/**
	 * Requires corpation to be non-null and is reached only from the next-step click after that
	 * check. reg_no and region_id are signed first; sign and access_token are added afterwards, so
	 * the token is not part of the signed set.
	 */
	void checkIsClose(){
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("reg_no",corpation.getCorpIdentifier());
		// Falls back to region "2" when no preferred region has been stored.
		parameters.put("region_id", preferences.getString("preferredRegion_id", "2"));
		String sign = SHA1.signRequestParameters(parameters);
		parameters.put("sign", sign);
		parameters.put("access_token", preferences.getString("access_token", ""));
		//请求后台地址
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/businesses/gth/is_closeable");
		requestBuilder.params(parameters).post(new ResultCallback<Response<String>>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(Response<String> response) {
				if (response != null) {
					//请求成功
					if (response.getCode() == 1) {
						//请求后台成功
						if (response.getBody().getSuccess()) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("corpation", corpation);
							jumpNewActivity(ReOffSelfEmployedFstActivity_.class, bundle);
						} else {
							// On a server-side refusal the error code is turned into a message and
							// the user stays on this screen.
							tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
						}
					} else {
						tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
					}
				}
			}
		}, this, null);
	}

	/**
	 *
	 * 获取当前登录用户下的企业信息
	 *
	 */
	public void querCorps(final PullToRefreshView view) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("page", "" + mPullToRefreshView.getPage());
		parameters.put("count", "" + mPullToRefreshView.getPerpage());
		parameters.put("region_id", preferences.getString("preferredRegion_id", "2"));
        parameters.put("entity_type",EntityType.Gth.detailType());
		String sign = SHA1.signRequestParameters(parameters);
		parameters.put("sign", sign);
		parameters.put("access_token", preferences.getString("access_token", ""));

		//请求后台地址
		OkHttpRequest.Builder requestBuilder = new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/users/entities");
		requestBuilder.params(parameters).post(new ResultCallback<Response<CorpsInfo>>() {
			@Override
			public void onError(Request request, Exception e) {
				showEmptylayout(mPullToRefreshView, lstImageItem);
			}

			@Override
			public void onResponse(Response<CorpsInfo> response) {
				if (response != null) {
					//请求成功
					if (response.getCode() == 1) {
						//请求后台成功
						if (response.getBody().getSuccess() && response.getBody().getData() != null && response.getBody().getData().getContent() != null) {
							List<Corpations> listMsg = response.getBody().getData().getContent();
							// On page 1 the old rows and the selection are dropped and the total
							// count is refreshed. Later pages append to the existing rows.
							if (mPullToRefreshView.getPage() == 1) {// 重新加载数据
								lstImageItem.clear();
								corpation = null;
								mPullToRefreshView.setTotalCount(response.getBody().getData().getTotal());
							}
							if (listMsg != null && listMsg.size() > 0) {
								//有效数据
								lstImageItem.addAll(listMsg);
								// indexOf returns the first position equal to each item, so after
								// addAll every new entry gets a false flag at its list position.
								// Flags for rows from earlier pages are left as they were.
								for (int i = 0; i < listMsg.size(); i++) {
									Corpations item = listMsg.get(i);
									isSelected.put(lstImageItem.indexOf(item), false);
								}
								// Scrolls to the first row of the page just loaded. For example,
								// page 2 with 999 per page gives (2-1)*999 = row 999.
								main_body_list.setSelection((mPullToRefreshView.getPage() - 1) * mPullToRefreshView.getPerpage());
								saImageItems.notifyDataSetChanged();
							}
						} else {
							// An unsuccessful or empty body with error code 0 shows no message.
							if(response.getBody().getError()!=0){
								tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
							}
						}
						// The hint and the next-step button appear only when the list has entries.
						// The button listener is installed again on every successful response.
						if (lstImageItem.size() > 0) {
							tishi.setVisibility(View.VISIBLE);
							setRight(R.string.next_step, 0, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(corpation == null){
										tip(R.string.select_corp_str);
									}else{
										//判断该企业是否可以注销
										checkIsClose();
									}
								}

							});
						}
						// Runs after both data and error bodies, so the empty layout always
						// matches the current list.
						showEmptylayout(mPullToRefreshView, lstImageItem);
					} else {
						tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
						showEmptylayout(mPullToRefreshView, lstImageItem);
					}
				}
			}
		}, this, view);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Uses the page number the pull view currently holds.
		querCorps(view);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to page 1 makes querCorps replace the list instead of appending to it.
		mPullToRefreshView.setPage(1);
		querCorps(view);
	}
}
