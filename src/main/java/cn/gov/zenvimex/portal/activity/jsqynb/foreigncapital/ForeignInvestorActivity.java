/*
 * Edits two lists of investor entries for an annual report, one for natural persons and one for
 * non-natural persons. createview seeds both lists from the inherited annualReportInfo and wires
 * adapters, remove handlers and the Complete button. Adds and edits go to AddInverstorActivity_
 * and come back through onActivityResult, keyed by request codes 1001 to 1004. A removal either
 * drops the row locally or first posts a delete request, depending on the report status. onDestroy
 * writes both lists back into annualReportInfo, saves it and sends a "check_annualreportinfo"
 * broadcast.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.InverstorAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignInvestorsAnnualReport;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.ReportListSlideView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_foregin_investor)
public class ForeignInvestorActivity extends BaseActivity {
    @ViewById(R.id.slide_list_natural)
    ReportListSlideView naturalSlideListView;
    @ViewById(R.id.slide_list_unnatural)
    ReportListSlideView unnaturalSlideListView;

    /**
     * Each adapter is built over the matching list field, so every change to a list is followed by
     * notifyDataSetChanged on its adapter.
     */
    private InverstorAdapter naturalInverstorAdapter;
    private InverstorAdapter unnaturalInverstorAdapter;

    /**
     * These two lists are the working copy; onDestroy hands them back to annualReportInfo.
     */
    List<ForeignInvestorsAnnualReport> naturalInvestorList = new ArrayList<>();
    List<ForeignInvestorsAnnualReport> unnaturalInvestorList = new ArrayList<>();
    @ViewById(R.id.tv_natural_none)
    TextView tvNaturalNone;
    @ViewById(R.id.tv_unnatural_none)
    TextView tvUnnaturalNone;
    /**
     * Row index recorded by whichever item click ran last; requests 1003 and 1004 read it to
     * replace that row. One field serves both lists, and the request code says which list is
     * meant.
     */
    private int selectPosition;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("投资者信息");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either list is enough: 0 natural and 1 non-natural entries lets the screen
                // finish, while 0 and 0 shows the tip instead.
                if (naturalInvestorList.size() < 1 && unnaturalInvestorList.size() < 1) {
                    tip("请至少添加一条投资者信息");
                } else {
                    finish();
                }
            }
        });

        // Seeding and the empty-label updates happen only when the whole chain is non-null;
        // otherwise both lists start empty and the labels are not touched here.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null && annualReportInfo.getCorporation().getInvestorInformation() != null) {
            naturalInvestorList.addAll(annualReportInfo.getCorporation().getInvestorInformation().getNaturalPersons());
            unnaturalInvestorList.addAll(annualReportInfo.getCorporation().getInvestorInformation().getNonNaturalPersons());

            updateNaturalInterface(naturalInvestorList);
            updateUnnaturalInterface(unnaturalInvestorList);
        }

        // The adapters are built after seeding, so they start with the loaded entries.
        naturalInverstorAdapter = new InverstorAdapter(this, naturalInvestorList);
        unnaturalInverstorAdapter = new InverstorAdapter(this, unnaturalInvestorList);

        naturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // A status that is non-null and not "01" sends a server delete and removes the row
                // only on success. A null status or "01" removes the row at once.
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    deleteInvestor(naturalInvestorList.get(position).getInvid(), position, "natural");
                } else {
                    naturalInvestorList.remove(position);
                    updateNaturalInterface(naturalInvestorList);
                    naturalInverstorAdapter.notifyDataSetChanged();
                    // slideBack closes the swiped row so no row is left open after the list
                    // shrinks.
                    naturalSlideListView.slideBack();
                }
            }
        });
        unnaturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    deleteInvestor(unnaturalInvestorList.get(position).getInvid(), position, "unnatural");
                } else {
                    unnaturalInvestorList.remove(position);
                    updateUnnaturalInterface(unnaturalInvestorList);
                    unnaturalInverstorAdapter.notifyDataSetChanged();
                    unnaturalSlideListView.slideBack();
                }
            }
        });
        naturalSlideListView.setAdapter(naturalInverstorAdapter);
        unnaturalSlideListView.setAdapter(unnaturalInverstorAdapter);

    }

    /**
     * Hides tvNaturalNone when the list has at least one entry and shows it when the list is null
     * or empty. Callers pass the field itself, which the parameter shadows.
     */
    public void updateNaturalInterface(List<ForeignInvestorsAnnualReport> naturalInvestorList) {
        if (naturalInvestorList != null && naturalInvestorList.size() > 0) {
            tvNaturalNone.setVisibility(View.GONE);
        } else {
            tvNaturalNone.setVisibility(View.VISIBLE);
        }
    }

    public void updateUnnaturalInterface(List<ForeignInvestorsAnnualReport> unnaturalInvestorList) {
        if (unnaturalInvestorList != null && unnaturalInvestorList.size() > 0) {
            tvUnnaturalNone.setVisibility(View.GONE);
        } else {
            tvUnnaturalNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a delete for one entry and, on success, removes that entry from the list named by type
     * ("natural" or any other value for the non-natural list).
     */
    private void deleteInvestor(String invid, final int position, final String type) {
        final ForeignInvestorsAnnualReport entry = type.equals("natural") ? naturalInvestorList.get(position) : unnaturalInvestorList.get(position);
        Map<String, String> maps = new HashMap<>();
        // The sign is derived from a map holding only access_token and then passed through
        // shA1Digest. invid is added afterwards, so it is not part of the signed input.
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.signRequestParameters(maps);
        sign = ShA1Util.shA1Digest(sign);
        maps.put("sign", sign);
        maps.put("invid", invid);
        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8081/api/corps/reports/delete_foreign_investors_report")
                .params(maps)
                .post(new ResultCallback<ResponseDetail<String>>() {

                    // On a failure the entry stays, its open row closes and a tip is shown.
                    @Override
                    public void onError(Request request, Exception e) {
                        if (type.equals("natural")) {
                            naturalSlideListView.slideBack();
                        } else {
                            unnaturalSlideListView.slideBack();
                        }
                        tip("删除失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response does nothing: the entry stays and its row stays open.
                        if (response != null) {
                            // Code 1 with a successful body removes the entry. Code 1 with an
                            // unsuccessful body shows the body's error, and any other code shows a
                            // message looked up from the code.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    if (type.equals("natural")) {
                                        // The entry was captured when the row was swiped, so it
                                        // is removed by identity even if the list has changed.
                                        naturalInvestorList.remove(entry);
                                        updateNaturalInterface(naturalInvestorList);
                                        naturalInverstorAdapter.notifyDataSetChanged();
                                        naturalSlideListView.slideBack();
                                    } else {
                                        unnaturalInvestorList.remove(entry);
                                        updateUnnaturalInterface(unnaturalInvestorList);
                                        unnaturalInverstorAdapter.notifyDataSetChanged();
                                        unnaturalSlideListView.slideBack();
                                    }
                                } else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }
                    }

                }, this, null);
    }

    /**
     * Both add buttons open the same screen. "tzzxx" is "1" with request 1001 for natural persons
     * and "2" with request 1002 for non-natural persons.
     */
    @Click({R.id.tv_natural, R.id.tv_unnatural})
    void clickAction(View view) {
        switch (view.getId()) {
            //添加自然人
            case R.id.tv_natural:
                Bundle bundle = new Bundle();
                bundle.putString("tzzxx", "1");
                jumpNewActivityForResult(AddInverstorActivity_.class, 1001, bundle);
                break;
            //添加非自然人
            case R.id.tv_unnatural:
                Bundle bundle1 = new Bundle();
                bundle1.putString("tzzxx", "2");
                jumpNewActivityForResult(AddInverstorActivity_.class, 1002, bundle1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result must carry the entry under
        // "investors_annual_report".
        if (resultCode == RESULT_OK && data != null) {
            ForeignInvestorsAnnualReport result = (ForeignInvestorsAnnualReport) data.getSerializableExtra("investors_annual_report");
            // Codes 1001 and 1002 append, so the empty label is refreshed. Codes 1003 and 1004
            // replace the entry at selectPosition, which leaves the count unchanged and needs no
            // label update.
            if (requestCode == 1001) {
                naturalInvestorList.add(result);
                updateNaturalInterface(naturalInvestorList);
                naturalInverstorAdapter.notifyDataSetChanged();
            }
            if (requestCode == 1002) {
                unnaturalInvestorList.add(result);
                updateUnnaturalInterface(unnaturalInvestorList);
                unnaturalInverstorAdapter.notifyDataSetChanged();
            }
            if (requestCode == 1003) {
                naturalInvestorList.set(selectPosition, result);
                naturalInverstorAdapter.notifyDataSetChanged();
            }
            if (requestCode == 1004) {
                unnaturalInvestorList.set(selectPosition, result);
                unnaturalInverstorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the edit screen with the tapped entry under "detail", so the result replaces that row
     * through request 1003.
     */
    @ItemClick(R.id.slide_list_natural)
    void onNaturalClick(int position) {
        selectPosition = position;
        Bundle bundle = new Bundle();
        bundle.putString("tzzxx", "1");
        bundle.putSerializable("detail", naturalInvestorList.get(position));
        jumpNewActivityForResult(AddInverstorActivity_.class, 1003, bundle);
    }

    @ItemClick(R.id.slide_list_unnatural)
    void onUnnaturalClick(int position) {
        selectPosition = position;
        Bundle bundle = new Bundle();
        bundle.putString("tzzxx", "2");
        bundle.putSerializable("detail", unnaturalInvestorList.get(position));
        jumpNewActivityForResult(AddInverstorActivity_.class, 1004, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The write-back needs the same non-null chain as the seeding. The broadcast below is sent
        // whether or not anything was saved.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null && annualReportInfo.getCorporation().getInvestorInformation() != null) {
            annualReportInfo.getCorporation().getInvestorInformation().setNaturalPersons(naturalInvestorList);
            annualReportInfo.getCorporation().getInvestorInformation().setNonNaturalPersons(unnaturalInvestorList);
            SharedPredUtil.save(context, annualReportInfo);
        }

        Intent intent = new Intent();
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }
}
