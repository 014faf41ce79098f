/*
 * Screen for editing a list of ForeignOption entries, started with an optional initial list in the
 * "data" extra and a "type" extra that picks its titles. Entries appear in a slide list where each
 * can be removed. Tapping add opens ForeignOptionActivity_ with the current names, and its
 * returned list replaces the working one. The "complete" button finishes with the working list
 * under "dataArray".
 */
package cn.gov.zenvimex.portal.activity.jsqynb.ImportEquipment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital.ForeignOptionActivity_;
import cn.gov.zenvimex.portal.adapter.jsqynb.GeneralSelectAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_generel_info_list)
public class GeneralInfoListActivity extends BaseActivity {

    @ViewById(R.id.InfoList)
    AnnualListSlideView InfoList;
    @ViewById(R.id.layout_list)
    LinearLayout emptyView;
    @ViewById(R.id.empty)
    TextView empty;
    @ViewById(R.id.tv_add)
    TextView tv_add;
    @Extra("type")
    String type;

    /**
     * data holds only the initial extra; arrayList is the working list given to the adapter, and
     * each change to it is followed by notifyDataSetChanged.
     */
    List<ForeignOption> data;
    private List<ForeignOption> arrayList = new ArrayList<ForeignOption>();
    private GeneralSelectAdapter generalSelectAdapter;

    @AfterViews
    void onCreate() {
        // Null when the extra is absent, which the check below handles.
        data = (List<ForeignOption>) getIntent().getSerializableExtra("data");
        setLeft(0, R.drawable.back);
        setTitleText(R.string.import_export_tax_info);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Sent even when the list is empty.
                intent.putExtra("dataArray", (Serializable) arrayList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // A null or unrecognized type leaves the default title set above and the layout's own
        // texts.
        if (type != null) {
            if (type.equals("encourage_industry")) {
                setTitleText(R.string.encourage_industry);
                empty.setText(R.string.encourage_industry_add);
                tv_add.setText(R.string.encourage_industry);
            } else if (type.equals("advantage_industry")) {
                setTitleText(R.string.advantage_industry);
                empty.setText(R.string.advantage_industry_add);
                tv_add.setText(R.string.advantage_industry);
            } else if (type.equals("entname")) {
                setTitleText("500强企业信息");
                empty.setText("添加500强企业信息");
                tv_add.setText("添加500强企业信息");
            }
        }

        if (data != null) {
            arrayList.addAll(data);
        }
        generalSelectAdapter = new GeneralSelectAdapter(context, arrayList);
        InfoList.setAdapter(generalSelectAdapter);
        generalSelectAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // position is the adapter's row index; slideBack then closes the row that was slid
                // open to reveal remove.
                arrayList.remove(position);
                generalSelectAdapter.notifyDataSetChanged();
                InfoList.slideBack();
            }
        });
        // emptyView is layout_list, which is also a click target below, so tapping the empty
        // placeholder opens the picker too.
        InfoList.setEmptyView(emptyView);
    }

    @Click({R.id.layout_add, R.id.layout_list})
    void clickAction(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        switch (view.getId()) {
            case R.id.layout_add:
            case R.id.layout_list:
                InfoList.slideBack();
                // The list is capped at 300 entries; at or above that only a tip is shown and no
                // picker opens.
                if (arrayList.size() >= 300) {
                    tip("生产条目选择过多！");
                } else {
                    bundle.putString("data", delData());
                    jumpNewActivityForResult(ForeignOptionActivity_.class, 1001, bundle);
                }
                break;
        }
    }

    /**
     * Joins entry names with a trailing separator, e.g. names A and B give "A|B|", and an empty
     * list gives "".
     */
    public String delData() {
        StringBuffer dataValue = new StringBuffer();
        for (int i = 0; i < arrayList.size(); i++) {
            dataValue.append(arrayList.get(i).getName());
            dataValue.append("|");
        }
        return dataValue.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one that returns no intent leaves the list as it was.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001) {
                // The returned list replaces the working list wholesale rather than adding to it.
                arrayList.clear();
                List<ForeignOption> returnDate = (List<ForeignOption>) data.getSerializableExtra("dataArray");
                arrayList.addAll(returnDate);
                generalSelectAdapter.notifyDataSetChanged();
            }
        }
    }
}
