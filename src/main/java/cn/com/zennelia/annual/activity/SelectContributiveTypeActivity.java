/*
 * Lets the user pick one or more investment types from a fixed list and returns the choice to the
 * caller. getFSFW builds one unnamed group of seven entries, checks those named in the incoming
 * data extra, and shows them in an expanded list whose adapter handles clicks. On completion,
 * getSelectPeople joins the checked entries into comma-separated ids and names, which go back as
 * dictValueId and dictValue with RESULT_OK. The static lastgroups holds the same list the adapter
 * shows, and getSelectPeople reads from it.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.adapter.SeletListAdapter;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.Child;
import cn.com.zennelia.annual.mode.Group2;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_contributive)
public class SelectContributiveTypeActivity extends BaseActivity {
    @ViewById(R.id.listView)
    ExpandableListView listView;
    /**
     * Comma-separated usernames of previously chosen types, used only to preselect entries.
     */
    @Extra("data")
    String data;
    ArrayList<Group2> groups;
    SeletListAdapter adapter;
    private Group2 group;
    private ArrayList<Child> childList = new ArrayList<>();
    /**
     * Static, and reassigned by getFSFW to the list just built, so getSelectPeople reads the same
     * Child objects the adapter toggles.
     */
    public static ArrayList<Group2> lastgroups = new ArrayList<Group2>();
    String fullNames = "";
    String userIds = "";
    String userNames = "";
    private List<String> datalist = new ArrayList<>();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.investment_type);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Recomputed here so the result reflects the final checked state even if no
                // adapter callback ran.
                getSelectPeople();
                intent.putExtra("dictValueId", userIds);
                intent.putExtra("dictValue", userNames);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
        getFSFW();
    }

    void getFSFW() {
        // The group has an empty id and name and only holds the seven fixed types; each Child
        // pairs a code with its display text.
        Group2 group = new Group2("", "");
        groups = new ArrayList<Group2>();
        group.addChildrenItem(new Child("20511", "货币"));
        group.addChildrenItem(new Child("20512", "实物"));
        group.addChildrenItem(new Child("92213106", "知识产权"));
        group.addChildrenItem(new Child("92213108", "债权"));
        group.addChildrenItem(new Child("20513", "土地使用权"));
        group.addChildrenItem(new Child("92213107", "股权"));
        group.addChildrenItem(new Child("20516", "其他"));
        childList = group.getChildren();
        groups.add(group);
        lastgroups = groups;
        // Must run after groups is filled, since it walks groups, and it runs before the adapter
        // is built.
        setDepartmentClick();
        adapter = new SeletListAdapter(context, groups);
        listView.setAdapter(adapter);
        // Every group is expanded, so the single group's entries are visible without a tap.
        if (groups != null && groups.size() > 0)
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i);
            }
        // Each adapter click rebuilds the three joined strings from the current checked state.
        adapter.setCallbackListener(new SeletListAdapter.Callback() {
            @Override
            public void click() {
                getSelectPeople();
            }
        });
        listView.setOnChildClickListener(adapter);
    }

    /**
     * 设置默认选择人员
     */
    void setDepartmentClick() {
        // A data string of length 0 or 1 is ignored. Each child whose username equals one of the
        // comma-separated entries is checked, and datalist ends up holding the entries that
        // matched no child. For example, with data "A,Z" where only A names a child, A is checked
        // and datalist keeps [Z].
        if (data != null && data.length() > 1) {
            String datas[] = data.split(",");
            datalist = new ArrayList<String>();
            for (int k = 0; k < datas.length; k++) {
                datalist.add(datas[k]);
            }
            ArrayList<Child> childlist = new ArrayList<Child>();
            for (int i = 0; i < groups.size(); i++) {
                List<Child> cc = groups.get(i).getChildren();
                for (int j = 0; j < cc.size(); j++) {
                    Child child = cc.get(j);
                    for (int k = 0; k < datas.length; k++) {
                        if (child.getUsername().equals(datas[k])) {
                            child.setChecked(true);
                            datalist.remove(datas[k]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回选择人员
     */
    void getSelectPeople() {

        // The three strings are cleared, so repeated calls do not append to an earlier result.
        fullNames = "";
        userIds = "";
        userNames = "";
        for (int i = 0; i < lastgroups.size(); i++) {
            // A checked group contributes all its children whatever their own state; otherwise
            // only checked children are added.
            if (lastgroups.get(i).getChecked()) {
                for (int m = 0; m < lastgroups.get(i).getChildrenCount(); m++) {
                    String s = "";
                    // The comma is decided by fullNames alone, so all three strings get separators
                    // in step. For example, two chosen entries give userIds "id1,id2".
                    if (fullNames.length() > 0) {
                        s = ",";
                    }
                    fullNames = fullNames + s + lastgroups.get(i).getChildItem(m).getFullname();
                    userIds = userIds + s + lastgroups.get(i).getChildItem(m).getUserid();
                    userNames = userNames + s + lastgroups.get(i).getChildItem(m).getUsername();
                }
            } else {
                for (int n = 0; n < lastgroups.get(i).getChildrenCount(); n++) {
                    if (lastgroups.get(i).getChildItem(n).getChecked()) {
                        String s = "";
                        if (fullNames.length() > 0) {
                            s = ",";
                        }
                        fullNames = fullNames + s + lastgroups.get(i).getChildItem(n).getFullname();
                        userIds = userIds + s + lastgroups.get(i).getChildItem(n).getUserid();
                        userNames = userNames + s + lastgroups.get(i).getChildItem(n).getUsername();
                    }
                }

            }
        }
    }
}
