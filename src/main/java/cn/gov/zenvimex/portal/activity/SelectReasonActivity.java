/*
 * Shows a single-choice list of reasons read from locally stored data, filled only when the `type`
 * extra is "reason". A row whose id matches the `valueId` extra starts checked. The adapter's
 * click callback updates `name` and `typeId`, and the title-bar button returns them, giving "" and
 * "0" if nothing was ever picked.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.SelectReasonAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.model.ReasonInfo;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_type)
public class SelectReasonActivity extends BaseActivity {
    @ViewById(R.id.select_list)
    ListView select_list;
    /**
     * Row index to checked flag, shared with the adapter and filled in `getReasonType`.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();

    SelectReasonAdapter radioAdapter = null;
    String name = "";
    long typeId = 0;
    @Extra("type")
    String type;
    @Extra("valueId")
    String valueId;

    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.reason_title));
        setLeft(0, R.drawable.back);
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("id", "" + typeId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        initLayout();
    }

    private void initLayout() {
        radioAdapter = new SelectReasonAdapter(context, mMapList, isSelected);
        select_list.setAdapter(radioAdapter);
        // A null bean from the callback clears the pick; otherwise `ItemId` is unboxed to `long`.
        select_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        radioAdapter.setCallbackListener(new SelectReasonAdapter.Callback() {
            @Override
            public void click(Map<String, Object> bean) {
                name = bean == null ? "" : (String) bean.get("ItemText");
                typeId = bean == null ? 0 : (long) bean.get("ItemId");
            }
        });
        // Any other `type` leaves the list empty.
        if (type.equals("reason")) {
            getReasonType();
        }

        radioAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one row per stored reason, then a flag per row; `valueId`, when present, must parse
     * as a long, and it is parsed once per row.
     */
    public void getReasonType() {
        List<ReasonInfo> list = SharedPredUtil.getReasonInfo(context);
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ItemText", list.get(i).getName());
            map.put("ItemId", list.get(i).getId());
            mMapList.add(map);
        }
        for (int i = 0; i < list.size(); i++) {
            if (valueId != null) {
                // E.g. valueId "7" checks the row whose id is 7 and preloads its name and id; if
                // no row matches, every flag is false and `name` stays "".
                if (Long.parseLong(valueId) == list.get(i).getId()) {
                    isSelected.put(i, true);
                    name = list.get(i).getName();
                    typeId = Long.parseLong(valueId);
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
    }
}
