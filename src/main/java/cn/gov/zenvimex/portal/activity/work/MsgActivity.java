/*
 * Shows the details of one business application and lets the user act on it: cancel it, resubmit
 * it, sign or view its documents, and download its license. On first display, createview starts a
 * certificate check and a detail request. Each successful detail response stores detail and fills
 * the screen. It then calls showStep for the status-dependent panels and getFiles, which sets
 * canSign. The click handler routes the user by reading the shared flags canSign, cerExist,
 * certified and licenseExist together with detail. Every request signs its parameter map before
 * adding sign and access_token, and results come back through ResultCallback.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.base.CertificateCheckResultHandler;
import cn.gov.zenvimex.portal.mode.BusinessDocument;
import cn.gov.zenvimex.portal.mode.MsgResults;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SignFileResult;
import cn.gov.zenvimex.portal.model.RegisterBusiness;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.KeyBoardUtils;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.TimeUtil;
import cn.gov.zenvimex.portal.view.PullToRefreshView;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.baidu.mobstat.StatService;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Activity built from fragment_msginfo with injected views and intent extras; a pull-down refresh
 * re-runs the detail request, while the load-more gesture is disabled.
 */
@EActivity(R.layout.fragment_msginfo)
public class MsgActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {
	@ViewById(R.id.pull_refresh_view)
	PullToRefreshView pullToRefreshView;
	/**
	 * Entry passed in by the caller; createview and every request read its identifier, business
	 * name and cancellable flag without a null check.
	 */
	@Extra("msg_result")
	MsgResults msgResult;
	/**
	 * Compared with equals("1") in getBusinessInfo and showStep, so a missing extra would throw
	 * there; "1" turns on the sync-time, notice and region-busy texts.
	 */
	@Extra("classify")
	String classify;
	/**
	 * Starts from the intent and becomes true after a successful resubmission, so later refreshes
	 * keep layoutSuccess hidden in showStep.
	 */
	@Extra("success")
	boolean success;

	@ViewById(R.id.layout_success)
	LinearLayout layoutSuccess;
	@ViewById(R.id.layout_accept_fail)
	LinearLayout layoutAcceptFail;
	@ViewById(R.id.layout_accept_success)
	LinearLayout layoutAcceptSuccess;

	@ViewById(R.id.lastSyncTime_text)
	TextView lastSyncTimeText;

	@ViewById(R.id.coname)
	TextView coname;

	@ViewById(R.id.total)
	TextView total;
	@ViewById(R.id.sub_time)
	TextView subtime;
	@ViewById(R.id.address)
	TextView address;
	@ViewById(R.id.department)
	TextView department;

	@ViewById(R.id.success_text)
	TextView successText;

	@ViewById(R.id.text_notice)
	TextView textNotice;

	@ViewById(R.id.file_count)
	TextView fileCount;

	@ViewById(R.id.step_info_1)
	LinearLayout stepInfo1;
	@ViewById(R.id.step_info_2)
	LinearLayout stepInfo2;
	@ViewById(R.id.step_info_3)
	LinearLayout stepInfo3;
	@ViewById(R.id.files_sign_layout)
	LinearLayout filesSignLayout;
	@ViewById(R.id.textView4)
	TextView textView4;
	/**
	 * False until the document list responds; until then a tap on the signing row opens
	 * FileListActivity_ instead of the signing flow.
	 */
	private boolean canSign;

	@ViewById(R.id.pass_status)
	TextView passStatus;
	@ViewById(R.id.nopass_info)
	LinearLayout nopassInfo;
	@ViewById(R.id.nopass_remark_val)
	TextView nopassRemarkVal;
	@ViewById(R.id.tx_title_right)
	TextView txTitleRight;

	@ViewById(R.id.down_button)
	Button downButton;
	@ViewById(R.id.operatename)
	TextView operatename;
	/**
	 * Replaced by each successful detail response; showStep, getFiles, clickAction and
	 * downloadPHLicense all read it.
	 */
	private RegisterBusiness detail;
	/**
	 * Set by the certificate check started in createview; the signing flow needs it together with
	 * certified.
	 */
	private boolean cerExist = false;
	private WaitDialog waitDialog;
	/**
	 * Result of CheckLicense for the entity identifier; it decides whether the download button
	 * shows a notice or starts a download.
	 */
	private boolean licenseExist = false;
	/**
	 * Read from preferences once in createview; a pull-down refresh does not reread it.
	 */
	private boolean certified = false;

	/**
	 * The wait dialog is closed only by the certificate check callback, not by the detail request
	 * started just before it.
	 */
	@AfterViews
	void createview() {
		setTitleText(msgResult.getBusinessName());
		ActivityStack.getInstance().addActivityList(this);
		waitDialog = DialogHelper.getWaidDialog(this, "");
		setLeft(0, R.drawable.back);
		pullToRefreshView.setLoadMoreEnable(false);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		initData(null);
		waitDialog.show();
		checkCert(new CertificateCheckResultHandler() {
			@Override
			public void handleResult(boolean result) {
				cerExist = result;
				waitDialog.dismiss();
			}
		});
		certified = preferences.getBoolean("certified", false);

		// The right-hand title action appears only for cancellable entries and, after
		// confirmation, leads to businessCancel.
		if (msgResult.isCancellable()) {
			setRight(R.string.zhongzhi, 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					businessCancelDialog();
				}
			});
		}
	}

	/**
	 * Receives null on first load and the refresh view on a pull; the value is handed on as the
	 * last argument of the post call.
	 */
	void initData(PullToRefreshView pullToRefreshView) {
		getBusinessInfo(msgResult.getIdentifier(), pullToRefreshView);
	}

	private void getBusinessInfo(String businessId,
			final PullToRefreshView pullToRefreshView) {
		Map<String, String> map = new HashMap<>();
		// The signature is computed over the map while it is still empty, so neither sign nor
		// access_token is part of it.
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		map.put("access_token", preferences.getString("access_token", ""));
		new OkHttpRequest.Builder()
				.url("https://portal.example:8002/api/businesses/gth/" + businessId)
				.params(map)
				.post(new ResultCallback<Response<RegisterBusiness>>() {
					@Override
					public void onError(Request request, Exception e) {
						tip(R.string.fail_other_msg);
					}

					@Override
					public void onResponse(Response<RegisterBusiness> response) {
						// Three levels of failure, each shown as a tip: a null response, a
						// response code other than 1, and a body whose success flag is false.
						if (response != null) {
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()) {
									// detail must be stored before showStep and getFiles run,
									// because both read it.
									detail = response.getBody().getData();
									showStep(detail.getStatusCode());
									getFiles();

									coname.setText(detail.getEntityName());
									if (detail.getRegisteredCapital() != null) {
										// stripTrailingZeros drops padding and toPlainString
										// avoids exponent form, so a value of 100 with trailing
										// zeros prints as "100" rather than "1E+2".
										String captial = String.valueOf(detail
												.getRegisteredCapital()
												.stripTrailingZeros()
												.toPlainString());

										// at most four decimal places are shown
										if (captial.indexOf(".") == -1) {
											total.setText(captial + "万元");
										} else {
											String[] s = captial.split("\\.");
											if (s[1].length() > 4) {
												total.setText(s[0] + "."
														+ s[1].substring(0, 4)
														+ "万元");
											} else {
												total.setText(captial + "万元");
											}
										}
									}

									if (detail.getOperator() != null) {
										operatename.setText(detail
												.getOperator().getName());
									}

									// Online entries are joined as "name : address" lines with no
									// trailing newline, for example "a : x\nb : y"; an empty list
									// leaves the address text unchanged.
									if (detail.getIsOnline()) {

										String sup = "";
										if (detail.getBusinessOnlineList()
												.size() > 0) {

											for (int i = 0; i < detail
													.getBusinessOnlineList()
													.size(); i++) {
												if (i == detail
														.getBusinessOnlineList()
														.size() - 1) {
													sup = sup
															+ detail.getBusinessOnlineList()
																	.get(i)
																	.getInternetName()
															+ " : "
															+ detail.getBusinessOnlineList()
																	.get(i)
																	.getInternetAddress();
												} else {
													sup = sup
															+ detail.getBusinessOnlineList()
																	.get(i)
																	.getInternetName()
															+ " : "
															+ detail.getBusinessOnlineList()
																	.get(i)
																	.getInternetAddress()
															+ "\n";
												}
											}
											address.setText(sup);
										}

									} else {
										if (detail.getCorpAddress() != null) {
											address.setText(detail
													.getCorpAddress());
										}

									}

									String times = TimeUtil.getStrTime(
											detail.getCreateTime(),
											"yyyy-MM-dd HH:mm:ss");
									if (detail.getRegisteredAuthority() != null) {
										department.setText(detail
												.getRegisteredAuthority()
												.getName());
									}
									subtime.setText(times);

									// The button only appears for status "L"; isCanDownloadLicense
									// then chooses the clickable state and which background
									// drawable to use.
									if (detail.getStatusCode().equals("L")) {
										downButton.setVisibility(View.VISIBLE);

										if (!detail.isCanDownloadLicense()) {
											downButton.setClickable(false);
											downButton
													.setBackground(context
															.getResources()
															.getDrawable(
																	R.drawable.btn_no_focus_bg));
										} else {
											downButton.setClickable(true);
											downButton
													.setBackground(context
															.getResources()
															.getDrawable(
																	R.drawable.btn_bg));
										}
									}

									nopassRemarkVal
											.setText(detail.getOpinion());

									// The sync-time and notice texts are filled only when classify
									// is "1" and the server value is non-empty.
									if (classify.equals("1")) {
										if (detail.getLastSyncTime() != null
												&& !detail.getLastSyncTime()
														.isEmpty()) {
											lastSyncTimeText
													.setVisibility(View.VISIBLE);
											String time = TimeUtil.getStrTime(
													detail.getLastSyncTime(),
													"yyyy-MM-dd HH:mm:ss");
											lastSyncTimeText.setText("更新于 "
													+ time);
										}

										if (detail.getNotice() != null
												&& !detail.getNotice()
														.isEmpty()) {
											textNotice.setText("提示:"
													+ detail.getNotice());
										}
									}

									// Checked on every successful refresh, so a license saved in
									// the meantime switches the download button to showing the
									// notice dialog.
									licenseExist = CheckLicense(detail
											.getEntityIdentifier());
								} else {
									tip(ErrorcodeUtil.getErrorCodeMsg(response
											.getBody().getError(), context));
								}
							} else {
								tip(ErrorcodeUtil.getErrorMsg(response
										.getCode(), context));
							}
						} else {
							tip(R.string.fail_other_msg);
						}
					}
				}, this, pullToRefreshView);
	}

	/**
	 * Groups status codes onto panels: A, G, N, O and H show the signing row. B, D, N and O show
	 * step one; A, G and H step two; K and L step three. F, I, J, Z, M and S hide all steps and
	 * show the status name with the reasons panel. A code in none of these lists leaves the step
	 * views as they were.
	 */
	void showStep(String statusCode) {

		if (statusCode.equals("A") || statusCode.equals("G")
				|| statusCode.equals("N") || statusCode.equals("O")
				|| statusCode.equals("H")) {
			filesSignLayout.setVisibility(View.VISIBLE);
		} else {
			filesSignLayout.setVisibility(View.GONE);
		}

		if (statusCode.equals("B") || statusCode.equals("D")
				|| statusCode.equals("N") || statusCode.equals("O")) {
			stepInfo1.setVisibility(View.VISIBLE);
			stepInfo2.setVisibility(View.GONE);
			stepInfo3.setVisibility(View.GONE);
		} else if (statusCode.equals("A") || statusCode.equals("G")
				|| statusCode.equals("H")) {
			stepInfo1.setVisibility(View.GONE);
			stepInfo2.setVisibility(View.VISIBLE);
			stepInfo3.setVisibility(View.GONE);
		} else if (statusCode.equals("K") || statusCode.equals("L")) {
			stepInfo1.setVisibility(View.GONE);
			stepInfo2.setVisibility(View.GONE);
			stepInfo3.setVisibility(View.VISIBLE);
		} else if (statusCode.equals("F") || statusCode.equals("I")
				|| statusCode.equals("J") || statusCode.equals("Z")// 不通过显示原因
				|| statusCode.equals("M") || statusCode.equals("S")) {
			passStatus.setText(detail.getStatusName());
			stepInfo1.setVisibility(View.GONE);
			stepInfo2.setVisibility(View.GONE);
			stepInfo3.setVisibility(View.GONE);
			nopassInfo.setVisibility(View.VISIBLE);

			// Inside the reasons panel, the opinion row is hidden when detail has no opinion text.
			if (TextUtils.isEmpty(detail.getOpinion())) {
				nopassRemarkVal.setVisibility(View.GONE);
			} else {
				nopassRemarkVal.setVisibility(View.VISIBLE);
			}

		}

		// For classify "1" and status "B" the text names the preferred region, defaulting to the
		// value given here; the resubmit panel stays visible until success is true.
		if ((classify.equals("1")) && (statusCode.equals("B"))) {
			successText
					.setText(preferences.getString("preferredRegion_name", "南京")
							+ "市场监督管理局系统繁忙、暂未收到您的开业申请信息，您可以点击下方按钮重新请求处理");

			if (success) {
				layoutSuccess.setVisibility(View.GONE);
			} else {
				layoutSuccess.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fetches the document list for the current entry; network errors are ignored silently, while
	 * server errors are shown as tips.
	 */
	private void getFiles() {
		Map<String, String> map = new HashMap<>();
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		map.put("access_token", preferences.getString("access_token", ""));
		new OkHttpRequest.Builder()
				.url("https://portal.example:8002/api/businesses/" + msgResult.getIdentifier()
						+ "/docs")
				.params(map)
				.post(new ResultCallback<Response<SignFileResult>>() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(Response<SignFileResult> response) {
						if (response != null) {
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()
										&& response.getBody().getData() != null) {
									List<BusinessDocument> listFile = response
											.getBody().getData().getDocuments();
									canSign = response.getBody().getData()
											.isCanSign();
									// Status N and O force their own label. Otherwise the label
									// changes only when signing is not possible, and keeps the
									// layout's text when signing is still possible.
									if (detail.getStatusCode().equals("N")) {
										textView4.setText("待签名");
									} else if (detail.getStatusCode().equals(
											"O")) {
										textView4.setText("签名中");
									} else {
										if (!canSign) {
											textView4.setText("已签名");
										}
									}

									// The count text is set only for a non-empty list, so a
									// refresh that returns no documents keeps the previous count.
									if (listFile != null && listFile.size() > 0) {
										fileCount.setText(listFile.size()
												+ "份文书");
									}
								} else {
									tip(ErrorcodeUtil.getErrorCodeMsg(response
											.getBody().getError(), context));
								}
							} else {
								tip(ErrorcodeUtil.getErrorMsg(
										response.getCode(), context));
							}
						} else {
							tip(R.string.fail_other_msg);
						}
					}
				}, this, null);
	}

	/**
	 * Handles every tappable element on the screen; the signing row and the download button depend
	 * on state set by earlier responses.
	 */
	@Click({ R.id.success_btn, R.id.files_sign_layout, R.id.fail_img,
			R.id.success_img, R.id.down_button })
	public void clickAction(View view) {
		switch (view.getId()) {
		case R.id.success_btn:
			KeyBoardUtils.confiltClick(view);
			reSumitRepost();
			break;
		case R.id.files_sign_layout:
			// Signing needs canSign, a certificate on the device (cerExist) and certified. A
			// certified user without a certificate goes to reissue with the stored name, ID number
			// and mobile; an uncertified user gets the certificate dialog.
			if (canSign) {
				if (cerExist && certified) {
					Bundle bundle = new Bundle();
					bundle.putString("id", msgResult.getIdentifier());
					bundle.putString("businessType", "01");
					bundle.putString("businessName", coname.getText().toString());
					// The region code is added only when detail has a region, so the signing list
					// may receive no "code" entry.
					bundle.putBoolean("locked", detail.isLocked());
					if (detail.getRegion() != null) {
						bundle.putString("code", detail.getRegion().getCode());
					}
					jumpNewActivity(FileSignListActivity_.class, bundle);
				} else {
					if (certified) {
						String username = preferences
								.getString("name", "");
						String idCard = preferences
								.getString("idNumber", "");
						String phoneNum = preferences
								.getString("mobile", "");
						jumpReissueCert(username, idCard, phoneNum);
					} else {
						downCerDialog(MsgActivity.this);

					}
				}
			} else {
				// When signing is not possible, the plain file list opens and receives the status
				// code in place of the signing details.
				Bundle bundle = new Bundle();
				bundle.putString("code", detail.getStatusCode());
				bundle.putString("id", msgResult.getIdentifier());
				jumpNewActivity(FileListActivity_.class, bundle);
			}
			break;
		case R.id.down_button:
			if (licenseExist) {
				licenseDialog();
			} else {
				downloadLicens(msgResult.getIdentifier());
			}
			break;
		// Closing the failure banner shows the resubmit panel again so the user can retry.
		case R.id.fail_img:
			layoutAcceptFail.setVisibility(View.GONE);
			layoutSuccess.setVisibility(View.VISIBLE);
			break;
		case R.id.success_img:
			layoutAcceptSuccess.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * A pull re-requests the detail, which re-runs showStep and getFiles; the certificate check
	 * and the certified flag are not refreshed.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		initData(view);
	}

	/**
	 * The statistics event started here is ended in both callbacks, so each request closes its
	 * timing whether it succeeds or fails.
	 */
	public void businessCancel(String businessId) {
		StatService.onEventStart(this, "biz.cancel", "提交个体户业务终止申请");
		Map<String, String> map = new HashMap<>();
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		map.put("access_token", preferences.getString("access_token", ""));
		new OkHttpRequest.Builder()
				.url("https://portal.example:8002/api/businesses/" + businessId + "/cancel")
				.params(map).post(new ResultCallback<Response>() {
					@Override
					public void onError(Request request, Exception e) {
						StatService.onEventEnd(MsgActivity.this, "biz.cancel",
								"提交个体户业务终止申请");
						tip(R.string.fail_other_msg);
					}

					@Override
					public void onResponse(Response response) {
						StatService.onEventEnd(MsgActivity.this, "biz.cancel",
								"提交个体户业务终止申请");
						if (response != null) {
							if (response.getCode() == 1) {
								// On success it broadcasts refresh_work and hides the right title
								// action so the same entry cannot be cancelled twice.
								if (response.getBody().getSuccess()) {
									Intent intent = new Intent();
									intent.setAction("refresh_work");
									LocalBroadcastManager.getInstance(context)
											.sendBroadcast(intent);
									txTitleRight.setVisibility(View.GONE);
									tip(getString(R.string.business_cancel_success));
									
								} else {
									tip(ErrorcodeUtil.getErrorCodeMsg(response
											.getBody().getError(), context));
								}
							} else {
								tip(ErrorcodeUtil.getErrorMsg(
										response.getCode(), context));
							}
						}
					}
				}, this, null);
	}

	void reSumitRepost() {
		Map<String, String> map = new HashMap<>();
		// Unlike the other requests, the id goes into the map before signing, so the signature
		// covers it.
		map.put("id", msgResult.getIdentifier());
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		map.put("access_token", preferences.getString("access_token", ""));
		new OkHttpRequest.Builder()
				.url("https://portal.example:8002/api/businesses/re_sumbit_request")
				.params(map).post(new ResultCallback<Response>() {
					@Override
					public void onError(Request request, Exception e) {
						tip(R.string.fail_other_msg);
					}

					@Override
					public void onResponse(Response response) {
						if (response != null) {
							if (response.getCode() == 1) {
								// Success hides the resubmit panel, sets success so a refresh
								// keeps it hidden, tells listeners through refresh_work and shows
								// the accepted banner.
								if (response.getBody().getSuccess()) {
									layoutSuccess.setVisibility(View.GONE);
									success = true;
									Intent intent = new Intent();
									intent.setAction("refresh_work");
									LocalBroadcastManager.getInstance(context)
											.sendBroadcast(intent);
									layoutAcceptSuccess
											.setVisibility(View.VISIBLE);
								} else {
									// A server-side refusal shows the failure banner in place of
									// the resubmit panel; fail_img brings the panel back.
									tip(ErrorcodeUtil.getErrorCodeMsg(response
											.getBody().getError(), context));
									layoutSuccess.setVisibility(View.GONE);
									layoutAcceptFail
											.setVisibility(View.VISIBLE);
								}
							} else {
								tip(ErrorcodeUtil.getErrorMsg(
										response.getCode(), context));
							}
						}
					}
				}, this, null);
	}

	/**
	 * One-button notice telling the user the license already exists; the button only dismisses it.
	 */
	public void licenseDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(getString(R.string.license_exist_tip));
		builder.edtshow(false);
		builder.setNegativeButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create("one").show();
	}

	/**
	 * Asks the server to prepare the license; only a successful answer opens the download screen
	 * through downloadPHLicense.
	 */
	void downloadLicens(String businessId) {
		StatService.onEventStart(this, "elicense.download", "下载执照");
		Map<String, String> map = new HashMap<>();
		String sign = SHA1.signRequestParameters(map);
		map.put("sign", sign);
		map.put("access_token", preferences.getString("access_token", ""));
		String url = "https://portal.example:8002/api/businesses/" + businessId
				+ "/prepare_license_download";

		new OkHttpRequest.Builder().url(url).params(map)
				.post(new ResultCallback<Response>() {
					@Override
					public void onError(Request request, Exception e) {
						StatService.onEventEnd(MsgActivity.this,
								"elicense.download", "下载执照");
					}

					@Override
					public void onResponse(Response response) {
						StatService.onEventEnd(MsgActivity.this,
								"elicense.download", "下载执照");
						if (response != null) {
							if (response.getCode() == 1) {
								if (response.getBody().getSuccess()) {
									downloadPHLicense();
								} else {
									tip(ErrorcodeUtil.getErrorCodeMsg(response
											.getBody().getError(), context));
								}
							} else {
								tip(ErrorcodeUtil.getErrorMsg(
										response.getCode(), context));
							}
						}
					}
				}, this, null);
	}

	/**
	 * Fills the bundle under the key "bundle" and reads entity data from detail, so it must only
	 * run after a detail response.
	 */
	void downloadPHLicense() {
		Intent intent_c = new Intent();
		Bundle bundle_c = new Bundle();
		bundle_c.putString("societyCode", detail.getEntityIdentifier());
		bundle_c.putString("companyName", detail.getEntityName());

		// The operator's phone number is used when there is an operator; otherwise the mobile
		// number stored in preferences is used.
		if (detail.getOperator() != null) {
			bundle_c.putString("phone", detail.getOperator().getPhoneNumber());
		} else {
			bundle_c.putString("phone", preferences.getString("mobile", ""));
		}

		bundle_c.putString("companyType", "8");// 个体
		// The return target is passed as a fully qualified class name string, not as a class
		// reference.
		bundle_c.putString("returnPath", "cn.gov.zenvimex.portal.activity.HomeActivity_");
		intent_c.putExtra("bundle", bundle_c);
		intent_c.setClass(MsgActivity.this, DownloadLicenseActivity.class);
		startActivity(intent_c);
	}

	/**
	 * Confirmation before cancelling: the positive button only closes the dialog, while the
	 * negative button closes it and calls businessCancel with the entry's identifier.
	 */
	public void businessCancelDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("是否要终止此业务?");
		builder.edtshow(false);
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				businessCancel(msgResult.getIdentifier());
			}
		});
		builder.create("two").show();
	}
}
