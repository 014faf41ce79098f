/*
 * Shows and edits a list of external guarantee records in one of two modes, chosen by the status
 * extra. With "01" the list comes from the launching intent, and each change is broadcast within
 * the app package as the whole serialized list. Otherwise the list is fetched from the server, and
 * each change is posted back as Base64-encoded JSON, followed by a refresh broadcast. Adds and
 * edits happen in AddGuaranteeActivity_ and come back through onActivityResult with request codes
 * 9001 and 9002, while removals and publish toggles arrive through adapter listeners. Every path
 * changes the shared gdczdDetails list in place and then notifies the adapter.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.GuaranteeAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Guarantee;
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

/**
 * “对外担保信息”编辑页面：<br>
 * 显示对外担保信息列表，可新增、修改、删除担保信息及切换是否公示；<br>
 * 列表为空时显示添加提示，点击后跳转至新增担保信息页面 AddGuaranteeActivity。
 */
@EActivity(R.layout.activity_external_guarantee)
public class GuaranteeActivity extends BaseActivity {

    @Extra("MAIN_ID")
    String MAIN_ID;//查询与保存对外担保信息时使用的MAIN_ID参数
    @Extra("status")
    String status;//为"01"时使用传入的担保信息列表，否则向服务器查询
    @ViewById(R.id.layout_list)
    LinearLayout empty;//列表为空显示view
    @ViewById(R.id.silideList)
    ListSlideView list;//列表 左测滑动View

    /**
     * This field is reassigned to the intent extra in mode "01" and to the server response in
     * server mode. The listeners and saveGuarantee read the field at call time, so they always act
     * on the current list.
     */
    private List<Guarantee> gdczdDetails = new ArrayList<Guarantee>();//初始化数据
    /**
     * In server mode this stays null until the first non-null query response, so a 9001 add result
     * arriving before then is ignored.
     */
    private GuaranteeAdapter adapter;//列表适配器

    @AfterViews
    void createview() {
        // 设置标题栏
        setLeft(0, R.drawable.back);
        setTitleText(R.string.guarantee_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * status 为 "01" 时使用上一页面传入的列表，改动通过广播通知；否则从服务器查询，改动直接保存
         */
        if (status.equals("01")) {
            // Expects the list the previous page put under the key "guarantees".
            gdczdDetails = (List<Guarantee>) getIntent().getSerializableExtra("guarantees");
            if (gdczdDetails != null && gdczdDetails.size() > 0) {
                for (Guarantee guarantee : gdczdDetails) {
                    //处理时间格式为: xxxx年xx月xx日
                    String[] start_times = guarantee.getSTART_DATE().split("-");
                    String[] end_times = guarantee.getEND_DATE().split("-");
                    if (start_times != null && start_times.length >= 3) {
                        guarantee.setSTART_DATE(start_times[0] + "年"
                                + start_times[1] + "月" + start_times[2] + "日");
                    }
                    if (end_times != null && end_times.length >= 3) {
                        guarantee.setEND_DATE(end_times[0] + "年"
                                + end_times[1] + "月" + end_times[2] + "日");
                    }
                }
            }

            adapter = new GuaranteeAdapter(context, gdczdDetails);
            list.setAdapter(adapter);
            // The position is used directly as an index into gdczdDetails, so adapter positions
            // must match the list order.
            adapter.setRemoveListener(new GuaranteeAdapter.OnRemoveListener() {
                @Override
                public void onRemoveItem(int position) {
                    // 删除数据
                    // 数据发生变化
                    gdczdDetails.remove(position);
                    adapter.notifyDataSetChanged();
                    sendNotification();
                }
            });

            adapter.setPublishListener(new GuaranteeAdapter.OnPublishLIstenter() {
                @Override
                public void onPublish(int postion) {
                    // 切换是否公示
                    if (gdczdDetails.get(postion).getIF_PUBLIC().equals("Y")) {
                        gdczdDetails.get(postion).setIF_PUBLIC("N");
                    } else {
                        gdczdDetails.get(postion).setIF_PUBLIC("Y");
                    }
                    adapter.notifyDataSetChanged();
                    sendNotification();
                }
            });

            ((TextView) empty.findViewById(R.id.empty)).setText(R.string.guarantee_add);//当列表为空时，显示view
            list.setEmptyView(empty);
            list.setEmptyView(empty);
        } else {
            queryGuarantee();
        }
    }

    // 设置空白布局及新增按钮的点击事件
    @Click({R.id.layout_list, R.id.addWebsite, R.id.layout_add})
    void clickAction(View view) {

        // All three ids open the same add page with request code 9001 and an empty bundle; the new
        // record is handled in onActivityResult.
        switch (view.getId()) {
            // 点击空白时
            case R.id.layout_list:
            case R.id.addWebsite:
                Class<?> activityClass = AddGuaranteeActivity_.class;
                Bundle bundle = new Bundle();
                jumpNewActivityForResult(activityClass, 9001, bundle);
                break;
            // 添加对外担保信息点击事件
            case R.id.layout_add:
                activityClass = AddGuaranteeActivity_.class;
                bundle = new Bundle();
                jumpNewActivityForResult(activityClass, 9001, bundle);
                break;

        }

    }

    @ItemClick(R.id.silideList)
    void itemClick(Guarantee detail) {
        Bundle bundle = new Bundle();
        // indexOf relies on Guarantee.equals. The index makes a round trip through the edit page
        // under the key "postion", so the result updates the same entry.
        int postion = gdczdDetails.indexOf(detail);
        bundle.putSerializable("detail", detail);//新增担保信息页面需要该对象
        bundle.putInt("postion", postion);//该担保信息在数据列表中的索引，修改后返回时据此更新相应数据
        jumpNewActivityForResult(AddGuaranteeActivity_.class, 9002, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes read the record from the extra "new_guarantee". Whether anything is
        // applied depends only on data and that extra, not on resultCode.
        Guarantee reslut = null;
        if (data != null) {
            reslut = (Guarantee) data.getSerializableExtra("new_guarantee");
        }
        if (requestCode == 9001 && reslut != null && adapter != null) {
            gdczdDetails.add(reslut);
            adapter.notifyDataSetChanged();
            if (status.equals("01")) {
                sendNotification();
            } else {
                saveGuarantee();
            }
        }

        if (requestCode == 9002) {
            if (data != null) {
                // Falls back to index 0 when the edit page returns no "postion".
                int postion = data.getIntExtra("postion", 0);
                // The existing object is updated field by field rather than replaced, so fields
                // not copied here, such as IF_PUBLIC, keep their current values.
                Guarantee old_guarantee = gdczdDetails.get(postion);
                old_guarantee.setCRED_NAME(reslut.getCRED_NAME());
                old_guarantee.setDEBT_NAME(reslut.getDEBT_NAME());
                old_guarantee.setCRED_TYPE(reslut.getCRED_TYPE());
                old_guarantee.setCRED_AMOUNT(reslut.getCRED_AMOUNT());
                old_guarantee.setSTART_DATE(reslut.getSTART_DATE());
                old_guarantee.setEND_DATE(reslut.getEND_DATE());
                old_guarantee.setGUAR_PERIOD(reslut.getGUAR_PERIOD());
                old_guarantee.setGUAR_TYPE(reslut.getGUAR_TYPE());
                adapter.notifyDataSetChanged();

                if (status.equals("01")) {
                    sendNotification();
                } else {
                    saveGuarantee();
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The broadcast is limited to this app's package by setPackage. It carries the entire current
     * list under action "REFRESH_UPDATE_DWBZDB", not just the changed item.
     */
    void sendNotification() {//广播通知上一个页面担保信息列表已改变
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("guarantees", (Serializable) gdczdDetails);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_DWBZDB");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 查询对外担保信息
     */
    void queryGuarantee() {
        Map<String, String> map = new HashMap<>();
        map.put("queryGuarantee", "true");
        map.put("MAIN_ID", MAIN_ID);
        // The current time is added to the parameters, so no two requests carry identical
        // parameters.
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<List<Guarantee>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(GuaranteeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(List<Guarantee> response) {
                        if (response != null) {
                            // The server list replaces the local one only on a non-null response;
                            // onError shows a message and leaves the page as it was.
                            gdczdDetails = response;
                            if (gdczdDetails != null && gdczdDetails.size() > 0) {
                                for (Guarantee guarantee : gdczdDetails) {
                                    //处理时间格式为: xxxx年xx月xx日
                                    String[] start_times = guarantee.getSTART_DATE().split("-");
                                    String[] end_times = guarantee.getEND_DATE().split("-");
                                    if (start_times != null && start_times.length >= 3) {
                                        guarantee.setSTART_DATE(start_times[0] + "年"
                                                + start_times[1] + "月" + start_times[2] + "日");
                                    }
                                    if (end_times != null && end_times.length >= 3) {
                                        guarantee.setEND_DATE(end_times[0] + "年"
                                                + end_times[1] + "月" + end_times[2] + "日");
                                    }
                                }
                            }

                            adapter = new GuaranteeAdapter(context, gdczdDetails);
                            list.setAdapter(adapter);
                            // In server mode the listeners persist through saveGuarantee instead
                            // of broadcasting the list as mode "01" does.
                            adapter.setRemoveListener(new GuaranteeAdapter.OnRemoveListener() {
                                @Override
                                public void onRemoveItem(int position) {
                                    // 删除数据
                                    // 数据发生变化
                                    gdczdDetails.remove(position);
                                    adapter.notifyDataSetChanged();
                                    saveGuarantee();
                                }
                            });

                            adapter.setPublishListener(new GuaranteeAdapter.OnPublishLIstenter() {
                                @Override
                                public void onPublish(int postion) {
                                    // 切换是否公示
                                    if (gdczdDetails.get(postion).getIF_PUBLIC().equals("Y")) {
                                        gdczdDetails.get(postion).setIF_PUBLIC("N");
                                    } else {
                                        gdczdDetails.get(postion).setIF_PUBLIC("Y");
                                    }
                                    adapter.notifyDataSetChanged();
                                    saveGuarantee();

                                }
                            });

                            ((TextView) empty.findViewById(R.id.empty)).setText(R.string.guarantee_add);//当列表为空时，显示view
                            list.setEmptyView(empty);
                        }
                    }
                }, this, null);
    }


    /**
     * 保存对外担保信息，成功后广播通知刷新
     */
    void saveGuarantee() {
        Map<String, String> map = new HashMap<>();
        map.put("saveGuarantee", "true");
        map.put("MAIN_ID", MAIN_ID);
        // The full list is serialized with Gson and Base64-encoded, so the server receives the
        // complete current state on each save. Dates go out in the reformatted 年月日 form, because
        // the formatting changed the objects themselves.
        String value = Base64Util.encodeData((new Gson()).toJson(gdczdDetails));
        map.put("PARAMS_GUARANTEE", value);
        map.put("tmp", new Date().toString());

        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json")
                .params(map)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(GuaranteeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Intent intent = new Intent();
                        // The response body is not inspected; any successful callback broadcasts
                        // "2" when the list is now empty and "1" otherwise.
                        if (gdczdDetails.size() == 0) {
                            intent.putExtra("REFRESH_DWBZDB", "2");
                        } else {
                            intent.putExtra("REFRESH_DWBZDB", "1");
                        }
                        intent.setAction("REFRESH_DWBZDB");
                        sendBroadcast(intent);
                    }
                }, null, null);


    }
}
