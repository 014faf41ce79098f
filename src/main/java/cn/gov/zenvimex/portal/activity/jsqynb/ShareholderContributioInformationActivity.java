/*
 * Lists the shareholder contributions held in the shared annualReportInfo and keeps that report in
 * step with every add, edit and delete. Rows come from the report's own shareholder list, with
 * dates normalised to yyyy-MM-dd. Additions and edits come back from
 * AddShareholderContributionActivity_ under request codes 7002 and 7001. After each change,
 * sendNotification writes the list back into the report, saves it through SharedPredUtil and
 * broadcasts "check_annualreportinfo". A row removed by sliding is also deleted on the server when
 * the report status is not "01".
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.GdCzAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.Shareholder;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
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

/**
 * 股东出资信息列表Activity
 */
@EActivity(R.layout.activity_gdczxx)
public class ShareholderContributioInformationActivity extends BaseActivity {

    /**
     * 列表
     */
    @ViewById(R.id.silideList)
    AnnualListSlideView list;

    /**
     * 股东出资信息adapter
     */
    GdCzAdapter adapter;

    /**
     * 股东出资信息
     */
    private List<Shareholder> shareHolders = new ArrayList<Shareholder>();

    /**
     * 空布局
     */
    @ViewById(R.id.layout_list)
    LinearLayout empty;

    /**
     * 年检报告主键id
     */
    @Extra("MAIN_ID")
    String mainId;

    /**
     * 年检报告状态
     */
    @Extra("STATUS")
    String status;

    /**
     * Binds the list to shareHolders. If the report has no shareholder list, the adapter gets the
     * empty list created with the field, and later additions land in that list.
     */
    @AfterViews
    void createview() {
        /**
         * 布局
         */
        setLeft(0, R.drawable.back);
        setTitleText(R.string.shareholder_contribution_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 返回基本信息
                 */
                if (!annualReportInfo.getStatus().equals("01")) {
                    // A report in status "01" leaves without saving or broadcasting; any other
                    // status saves and broadcasts the current list first, and finish runs in both
                    // cases.
                    sendNotification();
                }

                finish();
            }
        });

        /**
         * 获取股东出资信息并适配为新列表
         */
        if (null != annualReportInfo && annualReportInfo.getCorporation().getShareholders() != null) {
            // This is the list held by the report itself, so its dates are rewritten in place as
            // yyyy-MM-dd. A missing date stays null.
            shareHolders = annualReportInfo.getCorporation().getShareholders();
            for (int i = 0; i < shareHolders.size(); i++) {
                String actualCoCDate = stampToDate(shareHolders.get(i).getActualCoCDate());
                shareHolders.get(i).setActualCoCDate(actualCoCDate);
                String promisedCoCDate = stampToDate(shareHolders.get(i).getPromisedCoCDate());
                shareHolders.get(i).setPromisedCoCDate(promisedCoCDate);
            }
        }
        /**
         * 将股东出资信息填入列表
         */
        adapter = new GdCzAdapter(context, shareHolders);
        list.setAdapter(adapter);
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The row is read before it is removed, so its id is still available for the
                // server delete.
                Shareholder gdczdDetail = (Shareholder) list.getItemAtPosition(position);
                shareHolders.remove(position);
                adapter.notifyDataSetChanged();
                list.slideBack();
                // Saves and broadcasts before any server call, so the local removal stands
                // whatever the server answers.
                sendNotification();
                /**
                 * 删除股东数据
                 */
                if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
                    // Deletes on the server only when the status is set and is not "01"; otherwise
                    // the removal is local only.
                    deleteShareHolder(gdczdDetail.getId().toString());
                }
                SharedPredUtil.save(context, annualReportInfo);
            }
        });

		/*
         * 设置空数据
		 */
        TextView emptyTxt = (TextView) empty.findViewById(R.id.empty);
        emptyTxt.setText(R.string.shareholder_contribution_add);
        // The empty view is layout_list, which clickAction also handles, so tapping the empty
        // placeholder opens the add screen.
        list.setEmptyView(empty);
    }


    /**
     * 删除股东出资信息
     *
     * @param sharedId 股东id
     */
    private void deleteShareHolder(String sharedId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // 生成签名
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        // The sign is computed over access_token alone; shareholder_id is put into the map
        // afterwards and is not covered by it.
        maps.put("sign", sign);
        maps.put("shareholder_id", sharedId);

        // 发送删除股东请求
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/delete_shareholder").params(maps)
                .post(new ResultCallback<ResponseDetail<String>>() {
                    // Network errors are shown to the user; the row has already been removed
                    // locally by this point.
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                // A successful delete only logs; the list was already updated when
                                // the row was removed.
                                if (response.getBody().getSuccess()) {
                                    Log.d("SharerContriInActivity", "onResponse");
                                } else {
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }
                    }
                }, ShareholderContributioInformationActivity.this, null);

    }

    /**
     * 发送广播监听数据发送信号
     */
    private void sendNotification() {
        Intent intent = new Intent();
        // Writes this screen's list into the report before saving, so the saved report reflects
        // every local add, edit or remove.
        annualReportInfo.getCorporation().setShareholders(shareHolders);
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }

    /**
     * 录入股东出资信息 进行点击监听
     *
     * @param view
     */
    @Click({R.id.layout_add, R.id.addWebsite, R.id.layout_list})
    void clickAction(View view) {
        // All three targets open the add screen the same way, with request code 7002 and only
        // STATUS in the bundle.
        switch (view.getId()) {
            case R.id.layout_add:
                Bundle bundle3 = new Bundle();
                bundle3.putString("STATUS", status);
                jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7002, bundle3);
                break;
            case R.id.addWebsite:
                Bundle bundle2 = new Bundle();
                bundle2.putString("STATUS", status);
                jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7002, bundle2);
                break;
            case R.id.layout_list:
                Bundle bundle = new Bundle();
                bundle.putString("STATUS", status);
                jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7002, bundle);
                break;
        }
    }

    /**
     * 列表中数据 进行点击监听
     *
     * @param gdczdDetail
     */
    @ItemClick(R.id.silideList)
    void listClick(Shareholder gdczdDetail) {
        Bundle bundle = new Bundle();
        gdczdDetail.setActualCoCDate(gdczdDetail.getActualCoCDate());
        gdczdDetail.setPromisedCoCDate(gdczdDetail.getPromisedCoCDate());
        bundle.putSerializable("detail", gdczdDetail);
        // The position is found with indexOf, and the index is sent as "postion"; onActivityResult
        // replaces the row at that index on a 7001 return.
        int postion = shareHolders.indexOf(gdczdDetail);
        bundle.putInt("postion", postion);
        jumpNewActivityForResult(AddShareholderContributionActivity_.class, 7001, bundle);

    }

    /**
     * 毫秒时间戳转为yyyy-MM-dd格式，已是日期格式的原样返回
     */
    public static String stampToDate(String s) {
        // Formats in the device's default time zone, so the same stamp can give different days on
        // devices in different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long lt;
        String res;
        // Text with no dash is parsed as milliseconds since the epoch, and non-numeric text throws
        // NumberFormatException. Null or text that already holds a dash comes back unchanged, so
        // running the method on its own output returns that output.
        if (s != null && s.indexOf("-") < 0) {
            lt = new Long(s);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        } else {
            res = s;
        }
        return res;
    }

    /**
     * 返回
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Without returned data, shareHolder stays null.
        Shareholder shareHolder = null;
        if (data != null) {
             shareHolder = (Shareholder) data.getSerializableExtra("new_gdczdDetail");
        }

        /**
         * 添加股东出资
         */
        if (requestCode == 7002 && shareHolder != null) {
            // A row is added only when the returned data carried a non-null "new_gdczdDetail";
            // resultCode is not checked.
            shareHolders.add(shareHolder);
            adapter.notifyDataSetChanged();
            sendNotification();
        }

        /**
         * 修改股东出资
         */
        if (requestCode == 7001 && data != null) {
            // An edit replaces the row at the returned "postion", or at index 0 when that extra is
            // absent, with the shareholder read above.
            int postion = data.getIntExtra("postion", 0);
            shareHolders.set(postion, shareHolder);
            adapter.notifyDataSetChanged();
            sendNotification();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
