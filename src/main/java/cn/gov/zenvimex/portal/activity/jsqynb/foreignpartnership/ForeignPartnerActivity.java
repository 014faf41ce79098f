/*
 * Lets the user edit the two partner lists of an annual report, natural persons and non-natural
 * persons, each shown in its own swipe list with a "none" label when it is empty. When the views
 * are ready, the lists are filled from the report held by the base class. Rows are then added or
 * replaced with results from AddPartenrActivity_ (request codes 1001/1002 add, 1003/1004 replace
 * the row at selectPosition) and removed by swiping, either locally or through the server delete
 * endpoint, depending on the report status. On destroy the lists are put back into the report, the
 * report is saved through SharedPredUtil and a "check_annualreportinfo" broadcast is sent.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreignpartnership;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.PartnerAdapter;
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
public class ForeignPartnerActivity extends BaseActivity {

    @ViewById(R.id.slide_list_natural)
    ReportListSlideView naturalSlideListView;
    @ViewById(R.id.slide_list_unnatural)
    ReportListSlideView unnaturalSlideListView;
    @ViewById(R.id.tv_natural_none)
    TextView tvNaturalNone;
    @ViewById(R.id.tv_unnatural_none)
    TextView tvUnnaturalNone;

    private PartnerAdapter naturalInverstorAdapter;
    private PartnerAdapter unnaturalInverstorAdapter;
    /**
     * Index of the row last tapped in either list. onActivityResult uses it for codes 1003 and
     * 1004, so it only refers to the list whose item click set it.
     */
    private int selectPosition;

    /**
     * These exact list objects are handed to the adapters in createview, so every add, remove or
     * set here must be followed by notifyDataSetChanged before the rows show the change.
     */
    List<ForeignInvestorsAnnualReport> naturalInvestorList = new ArrayList<>();
    List<ForeignInvestorsAnnualReport> unnaturalInvestorList = new ArrayList<>();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("合伙人信息");
        // 完成
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen can only be left through this button when the two lists together hold
                // at least one partner; for example, 0 natural and 1 non-natural passes.
                if (naturalInvestorList.size() < 1 && unnaturalInvestorList.size() < 1) {
                    tip("请至少添加一条合伙人信息");
                } else {
                    finish();
                }
            }
        });

        // If the report or its investor information is missing, the lists stay empty and the
        // "none" labels are not updated here.
        if (annualReportInfo != null &&
                annualReportInfo.getCorporation() != null &&
                annualReportInfo.getCorporation().getInvestorInformation() != null) {

            naturalInvestorList.addAll(annualReportInfo.getCorporation().getInvestorInformation().getNaturalPersons());
            unnaturalInvestorList.addAll(annualReportInfo.getCorporation().getInvestorInformation().getNonNaturalPersons());

            updateNaturalInterface(naturalInvestorList);
            updateUnnaturalInterface(unnaturalInvestorList);
        }
        // 自然人
        naturalInverstorAdapter = new PartnerAdapter(this, naturalInvestorList);
        // 非自然人
        unnaturalInverstorAdapter = new PartnerAdapter(this, unnaturalInvestorList);

        // 自然人删除监听
        naturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(final int position) {
                // When the status is set and is not "01", the partner is deleted on the server
                // first and removed locally only on success. When the status is null or "01", the
                // row is dropped at once, the "none" label is refreshed and the swiped row is
                // closed.
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    deleteInvestor(naturalInvestorList.get(position).getInvid(), position,
                            "natural");
                } else {
                    naturalInvestorList.remove(position);
                    updateNaturalInterface(naturalInvestorList);
                    naturalInverstorAdapter.notifyDataSetChanged();
                    naturalSlideListView.slideBack();
                }
            }
        });
        // 非自然人删除监听
        unnaturalInverstorAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(final int position) {
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    deleteInvestor(unnaturalInvestorList.get(position).getInvid(), position,
                            "unnatural");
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
     * 更新自然人合伙人信息界面
     *
     * @param naturalInvestorList 自然人合伙人列表
     */
    public void updateNaturalInterface(List<ForeignInvestorsAnnualReport> naturalInvestorList) {
        // A null or empty list shows the "none" label; any entry hides it.
        if (naturalInvestorList != null && naturalInvestorList.size() > 0) {
            tvNaturalNone.setVisibility(View.GONE);
        } else {
            tvNaturalNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新非自然人合伙人信息界面
     *
     * @param unnaturalInvestorList 非自然人合伙人列表
     */
    public void updateUnnaturalInterface(List<ForeignInvestorsAnnualReport> unnaturalInvestorList) {
        if (unnaturalInvestorList != null && unnaturalInvestorList.size() > 0) {
            tvUnnaturalNone.setVisibility(View.GONE);
        } else {
            tvUnnaturalNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除合伙人
     */
    private void deleteInvestor(String invid, final int position, final String type) {
        // The signature is computed over access_token alone, before sign and invid are added, so
        // invid is sent but not signed.
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign", sign);
        maps.put("invid", invid);
        // Looked up now, while position still points at the swiped row, because the callback runs
        // later.
        final ForeignInvestorsAnnualReport entry = type.equals("natural") ? naturalInvestorList.get(position) : unnaturalInvestorList.get(position);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/delete_foreign_investors_report")
                .params(maps)
                .post(new ResultCallback<ResponseDetail<String>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error nothing is removed; only the open row slides back.
                        if (type.equals("natural")) {
                            naturalSlideListView.slideBack();
                        } else {
                            unnaturalSlideListView.slideBack();
                        }
                        tip("删除失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            // Code 1 means the call went through and the body's success flag
                            // decides the outcome. Any other code shows a dialog mapped from that
                            // code. A null response does nothing, and in the failure branches the
                            // swiped row stays open.
                            if (response.getCode() == 1) {
                                // success
                                if (response.getBody().getSuccess()) {
                                    // The local entry is removed only after the server reports
                                    // success, so the list keeps matching the server. The entry
                                    // was captured when the row was swiped and is removed by
                                    // identity, even if the list has changed since.
                                    if (type.equals("natural")) {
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
     * Both add buttons open the same form with "tzzxx" set to "1" for natural or "2" for
     * non-natural. The request codes 1001/1002 tell onActivityResult which list gets the new
     * entry.
     */
    @Click({R.id.tv_natural, R.id.tv_unnatural})
    void clickAction(final View view) {
        switch (view.getId()) {
            // 自然人点击事件
            case R.id.tv_natural:
                Bundle message = new Bundle();
                message.putString("tzzxx", "1");
                jumpNewActivityForResult(AddPartenrActivity_.class,
                        1001, message);
                break;
            // 非自然人点击事件
            case R.id.tv_unnatural:
                Bundle messageTwo = new Bundle();
                messageTwo.putString("tzzxx", "2");
                jumpNewActivityForResult(AddPartenrActivity_.class,
                        1002, messageTwo);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is used. Codes 1003/1004 replace an entry in place and skip
        // the label update, because the list size does not change.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                ForeignInvestorsAnnualReport result = (ForeignInvestorsAnnualReport) data.getSerializableExtra("investors_annual_report");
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
    }

    /**
     * Opens the form on the tapped entry, passed as "detail", and remembers the row so the edited
     * result replaces it.
     */
    @ItemClick(R.id.slide_list_natural)
    void onNaturalClick(final int position) {
        selectPosition = position;
        Bundle message = new Bundle();
        message.putString("tzzxx", "1");
        message.putSerializable("detail", naturalInvestorList.get(position));
        jumpNewActivityForResult(AddPartenrActivity_.class, 1003, message);
    }

    /**
     * Same as the natural click, but with "tzzxx" "2" and code 1004 for the non-natural list.
     */
    @ItemClick(R.id.slide_list_unnatural)
    void onUnnaturalClick(final int position) {
        selectPosition = position;
        Bundle message = new Bundle();
        message.putString("tzzxx", "2");
        message.putSerializable("detail", unnaturalInvestorList.get(position));
        jumpNewActivityForResult(AddPartenrActivity_.class, 1004, message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are written back only when the report and its investor information exist. The
        // save and the broadcast run on every destroy.
        if (annualReportInfo != null &&
                annualReportInfo.getCorporation() != null &&
                annualReportInfo.getCorporation().getInvestorInformation() != null) {
            annualReportInfo.getCorporation().getInvestorInformation().setNaturalPersons(naturalInvestorList);
            annualReportInfo.getCorporation().getInvestorInformation().setNonNaturalPersons(unnaturalInvestorList);
        }
        Intent intent = new Intent();
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }

}
