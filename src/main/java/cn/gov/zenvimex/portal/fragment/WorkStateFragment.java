/*
 * Shows one category of the user's submitted business items as a pull-to-refresh list, loaded page
 * by page through a signed POST, and opens a detail screen chosen by each item's business type.
 * The CheckType in the fragment arguments sets the category parameter and picks which of two empty
 * layouts reports errors. querWorks is the only load path. createView calls it once; header
 * refresh and the local "refresh_work" broadcast reset the page to 1 before calling it; footer
 * refresh calls it with whatever page the view holds. Results gather in msgs, which the adapter
 * reads directly, so the adapter is notified after each clear or append to keep the list in step.
 */
package cn.gov.zenvimex.portal.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.work.DeclareActivity_;
import cn.gov.zenvimex.portal.activity.work.MsgActivity_;
import cn.gov.zenvimex.portal.activity.work.MsgReOffActivity_;
import cn.gov.zenvimex.portal.adapter.MSgListAdapter;
import cn.gov.zenvimex.portal.base.BaseFragment;
import cn.gov.zenvimex.portal.mode.CheckType;
import cn.gov.zenvimex.portal.mode.MsgInfo;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.DialogUtil;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.DialogControl;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 工作状态碎片页面
 */
@EFragment(R.layout.fragment_work_state)
public class WorkStateFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
		
	@ViewById(R.id.pull_refresh_view)
	PullToRefreshView mPullToRefreshView ;
	
	/**
	 * Built in createView over the same msgs list, so it stays null until the views are bound.
	 */
	MSgListAdapter adapter = null;

	@ViewById(R.id.listView)
	ListView mListView;

	/**
	 * Backing list shared with the adapter: a page 1 response replaces its contents and later
	 * pages append to it.
	 */
	List<MsgResults> msgs = new ArrayList<MsgResults>();

	/**
	 * Error layout in this fragment's own view, used whenever classify is anything other than "1";
	 * the classify "1" case uses emptyLayout, which is looked up in the host activity instead.
	 */
	@ViewById(R.id.error_layout2)
	EmptyLayout emptyLayout2;

	private LocalBroadcastManager localBroadcastManager;
	private LocalBroadcastReceiver localBroadcastReceiver;

	/**
	 * Stays false until the first -534 error with a message arrives for classify "2". That first
	 * error only sets the flag, and later ones show the dialog.
	 */
	boolean flag = false;


	public static WorkStateFragment_ newInstance(CheckType checkType, int position) {
		WorkStateFragment_ fragment = new WorkStateFragment_();
		Bundle args = new Bundle();
		args.putSerializable("CheckType", checkType);
		fragment.setArguments(args);
		return fragment;
	}

	public static WorkStateFragment_ getInstance() {
		WorkStateFragment_ workFragment = new WorkStateFragment_();
		return workFragment;
	}

	@AfterViews
	void createView() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// This layout is found in the host activity, not in the fragment's layout. Both empty
		// layouts retry through the pull view's onHeaderFrirstLoading rather than by calling
		// querWorks directly.
		emptyLayout = (EmptyLayout) getActivity().findViewById(R.id.error_layout);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPullToRefreshView.onHeaderFrirstLoading();
			}
		});
		emptyLayout2.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPullToRefreshView.onHeaderFrirstLoading();
			}
		});
		adapter = new MSgListAdapter(getContext(), msgs);
		mListView.setAdapter(adapter);
		querWorks(null);
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh_work");
		// The null check stops a second createView run from registering another receiver;
		// onDestroy unregisters this one.
		if (localBroadcastReceiver == null) {
			//注册本地广播监听器
			localBroadcastReceiver = new LocalBroadcastReceiver();
			localBroadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
		}
	}

	/**
	 * 查询工作列表信息
	 */
	public void querWorks(final PullToRefreshView pullView) {
		CheckType noticeType = (CheckType) getArguments().getSerializable("CheckType");
		final String classify = noticeType.getClassify();
		Map<String, String> map = new HashMap<>();
		// Only classify "1" or "2" adds a category parameter; any other value sends the request
		// without one.
		if (classify.equals("1")) {
			map.put("category", "1");
		} else if (classify.equals("2")) {
			map.put("category", "2");
		}
		SharedPreferences read = getContext().getSharedPreferences("JSGS",
				Activity.MODE_PRIVATE);
		// Page and page size are read from the pull view, so callers set the page there before
		// calling.
		map.put("page", mPullToRefreshView.getPage()+"");
		map.put("count", mPullToRefreshView.getPerpage()+"");
		// The signature covers only category, page and count; access_token is added after signing,
		// so sign does not cover it.
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		map.put("access_token", read.getString("access_token", ""));

		// The host activity is cast to DialogControl for the request, so it must implement that
		// interface or the cast throws ClassCastException. pullView is null for the first load and
		// for broadcast reloads.
		new OkHttpRequest.Builder()
				.url("https://portal.example:8002/api/user/businesses")
				.params(map)
				.post(new ResultCallback<Response<MsgInfo>>() {
					@Override
					public void onError(Request request, Exception e) {
						// On a network error the list stays as it is, and only the matching empty
						// layout is switched to error type 101.
						if (classify.equals("1")) {
							emptyLayout.setErrortype(101);
						} else {
							emptyLayout2.setErrortype(101);
						}
					}

					@Override
					public void onResponse(Response<MsgInfo> response) {
						// A null response changes nothing on screen. Otherwise the matching empty
						// layout is hidden before the code and body are checked.
						if (response != null) {
							if (classify.equals("1")) {
								emptyLayout.setVisibility(View.GONE);
							} else {
								emptyLayout2.setVisibility(View.GONE);
							}
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()) {
									List<MsgResults> listMsg = response.getBody().getData().getContent();

									// Page 1 replaces the list and records the server's total
									// element count; any other page appends.
									if(mPullToRefreshView.getPage() == 1) {
										msgs.clear();
										mPullToRefreshView.setTotalCount(response.getBody().getData().getTotalElements());
									}
									msgs.addAll(listMsg);

									// Scrolls to the first row of the page just loaded. For
									// example, page 3 at 10 per page gives (3 - 1) * 10 = 20.
									mListView.setSelection((mPullToRefreshView.getPage()-1) * mPullToRefreshView.getPerpage());
									adapter.notifyDataSetChanged();

									// If the list is still empty after a successful load, error
									// type 101 is shown in the matching empty layout.
									if (msgs != null && msgs.size() == 0) {
										if (classify.equals("1")) {
											emptyLayout.setErrortype(101);
										} else {
											emptyLayout2.setErrortype(101);
										}
									}

								} else {
									// Error -534 with a message is shown in a dialog at once for
									// classify "1". For classify "2" the first such error is
									// absorbed by flag and later ones are shown. Every other body
									// error becomes a tip through ErrorcodeUtil.
									if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
										if (classify.equals("1")) {
											DialogUtil.showDialog(getActivity(),
													response.getBody().getMessage(), true);
										}
										if (classify.equals("2")) {
											if (flag)
												DialogUtil.showDialog(getActivity(),
														response.getBody().getMessage(), true);
											else
												flag = true;
										}
									} else {
										tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
									}
								}
							} else {
								// A response code other than 1 is turned into a tip from the code
								// itself rather than from the body.
								tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
							}
						}
					}
				}, (DialogControl) getActivity(), pullView);
	}

	/**
	 * 根据业务类型跳转到对应的详情页面
	 */
	@ItemClick(R.id.listView)
	public void ItemCilick(MsgResults msgResult) {
		Bundle bundle = new Bundle();
		CheckType noticeType = (CheckType) getArguments().getSerializable("CheckType");
		String classify = noticeType.getClassify();
		bundle.putSerializable("msg_result", msgResult);
		bundle.putString("classify",classify);
		// A null success on the item is passed on as true.
		bundle.putBoolean("success", msgResult.getSuccess() == null ? true : msgResult.getSuccess());
		// Only business types "01", "02" and "04" open a screen; any other value does nothing.
		if (msgResult.getBusinessType().equals("01")) {
			// 申请新设业务
			jumpNewActivity(MsgActivity_.class,bundle);
		} else if (msgResult.getBusinessType().equals("02")) {
			// 申请注销业务
			jumpNewActivity(MsgReOffActivity_.class,bundle);
		} else if (msgResult.getBusinessType().equals("04")) {
			// 申请年报业务
			jumpNewActivity(DeclareActivity_.class,bundle);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in createView.
		localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
	}

	class LocalBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refresh_work")) {
				// Resetting to page 1 makes the reload replace the list rather than append to it.
				mPullToRefreshView.setPage(1);
				querWorks(null);
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Leaves the page untouched, so it loads whatever page the pull view holds and appends the
		// result.
		querWorks(view);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page 1 makes the response clear msgs before adding, as on the broadcast path.
		mPullToRefreshView.setPage(1);
		querWorks(view);
	}
}
