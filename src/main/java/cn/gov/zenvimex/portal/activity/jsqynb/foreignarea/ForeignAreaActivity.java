/*
 * Lets the user review, add, edit and remove the investors of an annual report, kept in two lists:
 * natural-person and non-natural-person investors, each shown in its own slide list. At view setup
 * both lists are filled from the investor information of annualReportInfo and bound to adapters,
 * and an empty-hint label per list is toggled whenever that list changes. Adding and editing open
 * AddAreaActivity_ with request codes 1001 to 1004, and the results come back through
 * onActivityResult. Removal is done either locally or through a server delete request, depending
 * on the report status. On destroy both lists are written back into annualReportInfo, saved, and a
 * "check_annualreportinfo" broadcast is sent.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreignarea;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.AreaAdapter;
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
public class ForeignAreaActivity extends BaseActivity {

    //自然人投资者
    List<ForeignInvestorsAnnualReport> naturalInvestorList = new ArrayList<>();
    //非自然人投资者
    List<ForeignInvestorsAnnualReport> unnaturalInvestorList = new ArrayList<>();
    /**
     * Each adapter wraps the matching list field itself, so every add, set or remove on a list
     * must be followed by notifyDataSetChanged on that list's adapter.
     */
    private AreaAdapter naturalInverstorAdapter, unnaturalInverstorAdapter;

    @ViewById(R.id.slide_list_natural)
    ReportListSlideView naturalSlideListView;

    @ViewById(R.id.slide_list_unnatural)
    ReportListSlideView unnaturalSlideListView;

    @ViewById(R.id.tv_natural_none)
    TextView tvNaturalNone;

    @ViewById(R.id.tv_unnatural_none)
    TextView tvUnnaturalNone;

    /**
     * Runs after view injection, so the slide lists and hint labels are non-null here.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("投资者信息");
        // Complete only finishes when at least one list has an entry. For example, 0 natural and 1
        // non-natural passes, while 0 and 0 shows the tip and the screen stays open.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (naturalInvestorList.size() < 1 && unnaturalInvestorList.size() < 1) {
                    tip("请至少添加一条投资者信息");
                } else {
                    finish();
                }
            }
        });
        // If any link in this chain is null, the lists stay empty and the hint labels are not
        // updated on this path.
        if (annualReportInfo != null) {
            if (annualReportInfo.getCorporation() != null) {
                if (annualReportInfo.getCorporation().getInvestorInformation() != null) {
                    // The activity's own list objects receive the entries, and the report's lists
                    // are replaced with them only in onDestroy.
                    naturalInvestorList.addAll(annualReportInfo.getCorporation().getInvestorInformation().getNaturalPersons());
                    unnaturalInvestorList.addAll(annualReportInfo.getCorporation().getInvestorInformation().getNonNaturalPersons());
                    updateNaturalInterface(naturalInvestorList);
                    updateUnnaturalInterface(unnaturalInvestorList);
                }
            }
        }
        // The adapters are built after the lists are filled, so the first draw already shows the
        // loaded entries.
        naturalInverstorAdapter = new AreaAdapter(this, naturalInvestorList);
        unnaturalInverstorAdapter = new AreaAdapter(this, unnaturalInvestorList);
        naturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // When the status is non-null and not "01", the entry is deleted on the server and
                // removed locally only after a successful reply. With a null status or "01", it is
                // removed from the list at once.
                if (annualReportInfo.getStatus() != null) {
                    if (!annualReportInfo.getStatus().equals("01")) {
                        deleteInvestor(naturalInvestorList.get(position).getInvid(), position, "natural");
                        return;
                    }
                }
                naturalInvestorList.remove(position);
                updateNaturalInterface(naturalInvestorList);
                naturalInverstorAdapter.notifyDataSetChanged();
                // Closes the swiped row once the list has shrunk.
                naturalSlideListView.slideBack();
            }
        });
        unnaturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                if (annualReportInfo.getStatus() != null) {
                    if (!annualReportInfo.getStatus().equals("01")) {
                        deleteInvestor(unnaturalInvestorList.get(position).getInvid(), position, "unnatural");
                        return;
                    }
                }
                unnaturalInvestorList.remove(position);
                updateUnnaturalInterface(unnaturalInvestorList);
                unnaturalInverstorAdapter.notifyDataSetChanged();
                unnaturalSlideListView.slideBack();
            }
        });
        naturalSlideListView.setAdapter(naturalInverstorAdapter);
        unnaturalSlideListView.setAdapter(unnaturalInverstorAdapter);
    }

    /**
     * The parameter shadows the field, so the list being tested is whatever the caller passes. The
     * hint is shown for a null or empty list and hidden otherwise.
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
     * 删除投资者信息
     *
     * @param invid 投资者id
     */
    private void deleteInvestor(String invid, final int position, final String type) {
        // The signature is computed over a map that holds only access_token, because invid is
        // added after signing.
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign", sign);
        maps.put("invid", invid);
        // type decides which list position indexes. "natural" selects the natural list and any
        // other value selects the non-natural list.
        final ForeignInvestorsAnnualReport item = type.equals("natural") ? naturalInvestorList.get(position) : unnaturalInvestorList.get(position);
        // Posts maps as request parameters, and the reply is parsed as a ResponseDetail carrying a
        // String.
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/delete_foreign_investors_report").params(maps).post(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a request error the row is slid back and a retry tip is shown, and the list
                // is left unchanged.
                if (type.equals("natural")) {
                    naturalSlideListView.slideBack();
                } else {
                    unnaturalSlideListView.slideBack();
                }
                tip("删除失败，请稍后重试");
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response does nothing. Code 1 with a successful body removes the entry.
                // Code 1 with a failed body shows the message for the body's error. Any other code
                // shows the message mapped from that code.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            // The entry was captured when the delete was requested and is
                            // removed by reference once the reply arrives.
                            if (type.equals("natural")) {
                                naturalInvestorList.remove(item);
                                updateNaturalInterface(naturalInvestorList);
                                naturalInverstorAdapter.notifyDataSetChanged();
                                naturalSlideListView.slideBack();
                            } else {
                                unnaturalInvestorList.remove(item);
                                updateUnnaturalInterface(unnaturalInvestorList);
                                unnaturalInverstorAdapter.notifyDataSetChanged();
                                unnaturalSlideListView.slideBack();
                            }
                        } else {
                            String error = AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context);
                            errorDialog(error);
                        }
                    } else {
                        String error = AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context);
                        errorDialog(error);
                    }
                }
            }
        }, this, null);
    }

    /**
     * tzzxx "1" or "2" is passed to the add screen. Request code 1001 or 1002 tells
     * onActivityResult which list receives the new entry.
     */
    @Click({R.id.tv_natural, R.id.tv_unnatural})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.tv_natural:
                Bundle bundle = new Bundle();
                bundle.putString("tzzxx", "1");
                jumpNewActivityForResult(AddAreaActivity_.class, 1001, bundle);
                break;
            case R.id.tv_unnatural:
                Bundle bundle2 = new Bundle();
                bundle2.putString("tzzxx", "2");
                jumpNewActivityForResult(AddAreaActivity_.class, 1002, bundle2);
                break;
        }
    }

    /**
     * The row index last tapped for editing, shared by both lists. It is read back when result
     * 1003 or 1004 arrives.
     */
    private int selectPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK, or that carries no data, leaves both lists untouched.
        if (resultCode == Activity.RESULT_OK && null != data) {
            ForeignInvestorsAnnualReport result = (ForeignInvestorsAnnualReport) data.getSerializableExtra("investors_annual_report");
            // 1001 appends to the natural list, 1002 appends to the non-natural list, and 1003 and
            // 1004 replace the entry at selectPosition in those same lists. A replacement keeps
            // the size, so the hint labels are only refreshed for appends.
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
     * Passes the tapped entry as "detail". For example, tapping row 2 sets selectPosition to 2,
     * and the returned entry then replaces index 2 of the natural list.
     */
    @ItemClick(R.id.slide_list_natural)
    void onNaturalClick(int position) {
        selectPosition = position;
        Bundle bundle = new Bundle();
        bundle.putString("tzzxx", "1");
        bundle.putSerializable("detail", naturalInvestorList.get(position));
        jumpNewActivityForResult(AddAreaActivity_.class, 1003, bundle);
    }

    @ItemClick(R.id.slide_list_unnatural)
    void onUnnaturalClick(int position) {
        selectPosition = position;
        Bundle bundle = new Bundle();
        bundle.putString("tzzxx", "2");
        bundle.putSerializable("detail", unnaturalInvestorList.get(position));
        jumpNewActivityForResult(AddAreaActivity_.class, 1004, bundle);
    }

    /**
     * The lists are written back only when the investor information object exists, but the save
     * and the broadcast happen in every case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null
                && annualReportInfo.getCorporation().getInvestorInformation() != null) {
            annualReportInfo.getCorporation().getInvestorInformation().setNaturalPersons(naturalInvestorList);
            annualReportInfo.getCorporation().getInvestorInformation().setNonNaturalPersons(unnaturalInvestorList);
        }
        SharedPredUtil.save(context, annualReportInfo);
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction("check_annualreportinfo");
        sendBroadcast(broadCastIntent);
    }
}
