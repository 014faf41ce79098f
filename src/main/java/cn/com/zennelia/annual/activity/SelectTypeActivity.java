/*
 * Shows a single-choice list whose entries depend on the type extra, and returns the picked entry
 * to the caller. createview compares type against fixed codes. Most codes build a fixed list of
 * code/label pairs from string resources, NBND lists the years extra, and GGFQRLX loads
 * shareholder types from the server and shows a search box whose text filters the adapter. Each
 * branch ends by handing selectTypeList to a new SelectTypeAdapter on listView. Tapping a row puts
 * its value and id into the result intent with RESULT_OK and closes the screen.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.SelectTypeAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.SelectType;
import cn.com.zennelia.annual.mode.StockType;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.widget.ClearEditText;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 选择活动
 *
 */
@EActivity(R.layout.activity_select_type)
public class SelectTypeActivity extends BaseActivity {
    /**
     * Backing list for the adapter. createview fills it once per branch, or, for GGFQRLX, the
     * server response fills it later.
     */
    private List<SelectType> selectTypeList = new ArrayList<SelectType>();
    @ViewById(R.id.select_type_list)
    ListView listView;
    @ViewById(R.id.et_search)
    ClearEditText et_search;
    /**
     * Selects which list is built. createview calls equals on it directly, so the launching intent
     * has to supply it.
     */
    @Extra("type")
    String type;
    /**
     * Only read for NBND, where each element becomes one row whose code and label are the same
     * string.
     */
    @Extra("years")
    String[] years;
    /**
     * Null until a list is built. For GGFQRLX it stays null until the response arrives, which is
     * why the search listener checks it.
     */
    private SelectTypeAdapter selectTypeAdapter;

    /**
     * Runs after view injection, so listView and et_search are already set. The checks are
     * separate ifs rather than else-ifs, but the codes are all distinct, so at most one branch
     * runs for a given type. An unmatched type sets no title and attaches no adapter.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        if (type.equals("JYZT")) {
            setTitleText(R.string.corp_status_title);
            // Each entry pairs a fixed code with a label taken from string resources.
            selectTypeList.add(new SelectType("0101", getString(R.string.corp_status_0101)));
            selectTypeList.add(new SelectType("0102", getString(R.string.corp_status_0102)));
            selectTypeList.add(new SelectType("0103", getString(R.string.corp_status_0103)));
            selectTypeList.add(new SelectType("0104", getString(R.string.corp_status_0104)));
            selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("ZZQZL")) {
            setTitleText(R.string.guarantee_debt_title);
            // In this branch and in BZFS the codes are words rather than digits, so the caller
            // receives that text as the code.
            selectTypeList.add(new SelectType("合同", getString(R.string.guarantee_debt_1)));
            selectTypeList.add(new SelectType("其他", getString(R.string.guarantee_debt_2)));
            selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("BZFS")) {
            setTitleText(R.string.guarantee_type_title);
            selectTypeList.add(new SelectType("一般保证", getString(R.string.guarantee_type_1)));
            selectTypeList.add(new SelectType("连带保证", getString(R.string.guarantee_type_2)));
            selectTypeList.add(new SelectType("未约定", getString(R.string.guarantee_type_3)));
            selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("DZZJZ")) {
            setTitleText(R.string.party_info_system_title);
            selectTypeList.add(new SelectType("1", getString(R.string.party_info_system_1)));
            selectTypeList.add(new SelectType("2", getString(R.string.party_info_system_2)));
            selectTypeList.add(new SelectType("3", getString(R.string.party_info_system_3)));
            selectTypeList.add(new SelectType("4", getString(R.string.party_info_system_4)));
            selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("QYKGQK")) {
            setTitleText(R.string.corp_controlling_status_title);
            selectTypeList.add(new SelectType("1", getString(R.string.corp_controlling_status_1)));
            selectTypeList.add(new SelectType("2", getString(R.string.corp_controlling_status_2)));
            selectTypeList.add(new SelectType("3", getString(R.string.corp_controlling_status_3)));
            selectTypeList.add(new SelectType("4", getString(R.string.corp_controlling_status_4)));
            selectTypeList.add(new SelectType("5", getString(R.string.corp_controlling_status_5)));
            selectTypeList.add(new SelectType("9", getString(R.string.corp_controlling_status_9)));
            selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("ZJLX")) {
            setTitleText(R.string.corp_contact_identifier_status_title);
            selectTypeList.add(new SelectType("1", getString(R.string.corp_contact_identifier_status_1)));
            selectTypeList.add(new SelectType("2", getString(R.string.corp_contact_identifier_status_2)));
            selectTypeList.add(new SelectType("3", getString(R.string.corp_contact_identifier_status_3)));
            selectTypeList.add(new SelectType("4", getString(R.string.corp_contact_identifier_status_4)));
            selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("GGFQRLX")) {
            setTitleText(R.string.shareholder_type_title);
            // Only this branch shows the search box and attaches the filter listener. The list is
            // filled asynchronously by queryStockType, so createview returns with the list still
            // empty.
            et_search.setVisibility(View.VISIBLE);
            queryStockType();
            intiEditView();
        }
        if (type.equals("NBND")) {
            setTitleText(R.string.select_report_year_title);
            // A null or empty years array leaves the list empty, but the adapter is still
            // attached, so the screen simply shows no rows.
            if (years != null && years.length > 0) {
                for (int i = 0; i < years.length; i++) {
                    selectTypeList.add(new SelectType(years[i], years[i]));
                }
            }
            selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Asks the server for the shareholder type list. A failed request shows a message and
     * leaves the list empty.
     */
    void queryStockType() {
        // The request carries queryStockType=true and tmp, the current time as text, so repeated
        // requests never carry identical parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("queryStockType", "true");
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.registry-portal.example:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<List<StockType>>() {

            @Override
            public void onError(Request request, Exception e) {
                tip("服务器异常，请稍后重试！");
            }

            @Override
            public void onResponse(List<StockType> result) {
                // A null result is ignored without a message, unlike an error, and the list stays
                // empty.
                if (result != null) {
                    List<StockType> diff_list = new ArrayList<StockType>();
                    List<StockType> newList = new ArrayList<StockType>();
                    // diff_list is the response itself and is only read, while removals go to the
                    // copy newList. This keeps the indices i and j pointing into the unchanged
                    // response while entries are dropped.
                    diff_list = result;
                    newList = new ArrayList<StockType>(result);
                    int i = 0;
                    // drop every type that is the parent of a later entry
                    while (i < diff_list.size()) {
                        // Example: A(ID 1), B(ID 2, PID 1) and C(ID 3, PID 2) yield only C,
                        // because A is B's PID and B is C's PID. Only entries after i are
                        // compared, so a parent listed after its child is kept. The break stops at
                        // the first match, since one match is enough to drop st_i.
                        for (int j = i + 1; j < diff_list.size(); j++) {
                            StockType st_i = diff_list.get(i);
                            StockType st_j = diff_list.get(j);
                            if (st_i.getID().equals(st_j.getPID())) {
                                // remove(Object) drops the first element of newList that equals
                                // st_i, as decided by StockType's equals.
                                newList.remove(st_i);
                                break;
                            }
                        }
                        i++;
                    }
                    // Surviving types keep their response order, and each row is built from the
                    // type's ID and NAME.
                    for (int aa = 0; aa < newList.size(); aa++) {
                        selectTypeList.add(new SelectType(newList.get(aa).getID(), newList.get(aa).getNAME()));
                    }
                    // The adapter only exists from this point on, so typing in the search box
                    // before the response arrives does nothing.
                    selectTypeAdapter = new SelectTypeAdapter(SelectTypeActivity.this, selectTypeList);
                    listView.setAdapter(selectTypeAdapter);
                    selectTypeAdapter.notifyDataSetChanged();
                }
            }

        }, null, null);
    }

    private void intiEditView() {
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and passes the whole current text to the adapter's
                // filter, so clearing the box passes an empty sequence.
                if (selectTypeAdapter != null) {
                    selectTypeAdapter.getFilter().filter(s);
                    selectTypeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Receives the clicked row's SelectType. The caller reads the choice back from the Value and
     * ValueId extras in its onActivityResult, and finish closes the picker right after the result
     * is set.
     */
    @ItemClick(R.id.select_type_list)
    void ItemClick(SelectType selectType) {
        Intent intent = new Intent();
        intent.putExtra("Value", selectType.getDictValue());
        intent.putExtra("ValueId", selectType.getDictValueId());
        setResult(RESULT_OK, intent);
        finish();
    }
}
