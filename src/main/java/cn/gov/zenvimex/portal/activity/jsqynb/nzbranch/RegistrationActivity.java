/*
 * Shows one of three fixed single-group checklists, chosen by the "type" extra, and returns the
 * picked items to the caller. The "data" extra pre-checks items whose username matches one of its
 * comma-separated entries. Each list builder fills groups, publishes it through the static
 * lastgroups, applies the pre-checks and then attaches SeletListAdapter. The adapter's click
 * callback and the complete button both call getSelectPeople, which reads lastgroups.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.nzbranch;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.SeletListAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Child;
import cn.gov.zenvimex.portal.mode.jsqynb.Group2;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_registration)
public class RegistrationActivity extends BaseActivity {

    @ViewById(R.id.listView)
    ExpandableListView listView;

    /**
     * The one-group list built by the chosen builder; it stays null when type is not "1", "2" or
     * "3".
     */
    ArrayList<Group2> groups;

    private Group2 group;

    /**
     * Set to the built group's children; setDepartmentClick uses a local variable of the same
     * name, not this field.
     */
    private ArrayList<Child> childList = new ArrayList<Child>();


    @Extra("type")
    String type;

    /**
     * Comma-separated values compared against each Child's getUsername to decide which items start
     * checked.
     */
    @Extra("data")
    String data;

    SeletListAdapter adapter;

    /**
     * Static and public, so it outlives this activity and is shared by all instances. Each builder
     * points it at its new list, and getSelectPeople reads it instead of groups.
     */
    public static ArrayList<Group2> lastgroups = new ArrayList<>();

    /**
     * Rebuilt by getSelectPeople; with nothing selected the string is empty.
     */
    String selectedFullnames = "";

    String selectedUserIds = "";

    String selectedUsernames = "";

    /**
     * After setDepartmentClick runs, holds the data entries that matched no child's username.
     */
    private List<String> datalist = new ArrayList<String>();

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Recomputes selectedUserIds and selectedUsernames from the current check states
                // just before they are returned as dictValueId and dictValue.
                getSelectPeople();
                // Only ids and usernames are returned; selectedFullnames is not put into the
                // Intent.
                intent.putExtra("dictValueId", selectedUserIds);
                intent.putExtra("dictValue", selectedUsernames);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // A null or unknown type builds no list. Complete then reports whatever lastgroups last
        // held, which is an empty list if no builder has run yet in this process.
        if (type != null) {
            if (type.equals("1")) {
                setTitleText("获得示范合作社登记情况");
                getQylx();
            } else if (type.equals("2")) {
                setTitleText("农产品认证情况");
                getFsfw();
            } else if (type.equals("3")) {
                setTitleText("业务范围");
                getScop();
            }
        }
    }

    /**
     * Builds the five fixed choices for type "1". getFsfw and getScop follow the same steps with
     * different items.
     */
    void getQylx() {
        // This local shadows the field group, which stays null.
        Group2 group = new Group2("", "");
        groups = new ArrayList<Group2>();
        group.addChildrenItem(new Child("01", "国家级"));
        group.addChildrenItem(new Child("02", "省级"));
        group.addChildrenItem(new Child("03", "市级"));
        group.addChildrenItem(new Child("04", "县级"));
        group.addChildrenItem(new Child("05", "其他"));
        childList = group.getChildren();
        groups.add(group);
        // Must be set before any getSelectPeople call, because that method reads lastgroups, not
        // groups.
        lastgroups = groups;
        // Runs after groups is filled, because setDepartmentClick walks groups, and before the
        // adapter is attached.
        setDepartmentClick();
        adapter = new SeletListAdapter(context, groups);
        listView.setAdapter(adapter);
        if (groups != null && groups.size() > 0) {
            // There is one group, so only index 0 is expanded.
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i); // 将ExpandableListView以展开的方式显示
            }
        }
        // Every click reported by the adapter recomputes the selection strings.
        adapter.setCallbackListener(new SeletListAdapter.Callback() {
            @Override
            public void click() {
                getSelectPeople();
            }
        });
        // Passing the adapter here requires it to implement
        // ExpandableListView.OnChildClickListener.
        listView.setOnChildClickListener(adapter);
    }

    void getFsfw() {
        Group2 group = new Group2("", "");
        groups = new ArrayList<Group2>();
        group.addChildrenItem(new Child("01", "无公害产品"));
        group.addChildrenItem(new Child("02", "绿色产品"));
        group.addChildrenItem(new Child("03", "有机农产品"));
        group.addChildrenItem(new Child("04", "农产品地理标志"));
        group.addChildrenItem(new Child("05", "其他认证"));
        childList = group.getChildren();
        groups.add(group);
        lastgroups = groups;
        setDepartmentClick();
        adapter = new SeletListAdapter(context, groups);
        listView.setAdapter(adapter);
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i); // 将ExpandableListView以展开的方式显示
            }
        }
        adapter.setCallbackListener(new SeletListAdapter.Callback() {
            @Override
            public void click() {
                getSelectPeople();
            }
        });
        listView.setOnChildClickListener(adapter);
    }

    //范围
    void getScop() {
        // Eleven choices for type "3", whose first constructor arguments run from "01" to "11".
        Group2 group = new Group2("", "");
        groups = new ArrayList<Group2>();
        group.addChildrenItem(new Child("01", "农业生产资料购买"));
        group.addChildrenItem(new Child("02", "农产品销售"));
        group.addChildrenItem(new Child("03", "农产品加工"));
        group.addChildrenItem(new Child("04", "农产品运输"));
        group.addChildrenItem(new Child("05", "农产品贮藏"));
        group.addChildrenItem(new Child("06", "种植业"));
        group.addChildrenItem(new Child("07", "畜牧业"));
        group.addChildrenItem(new Child("08", "渔业"));
        group.addChildrenItem(new Child("09", "林业"));
        group.addChildrenItem(new Child("10", "农业服务"));
        group.addChildrenItem(new Child("11", "其他"));
        childList = group.getChildren();
        groups.add(group);
        lastgroups = groups;
        setDepartmentClick();
        adapter = new SeletListAdapter(context, groups);
        listView.setAdapter(adapter);
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i); // 将ExpandableListView以展开的方式显示
            }
        }
        adapter.setCallbackListener(new SeletListAdapter.Callback() {
            @Override
            public void click() {
                getSelectPeople();
            }
        });
        listView.setOnChildClickListener(adapter);
    }

    void setDepartmentClick() {
        // Null, empty or one-character data checks nothing. Checks are only ever set here, never
        // cleared.
        if (data != null && data.length() > 1) {
            // For example, if data has two entries and only one equals a child's username, that
            // child is checked and datalist keeps the other entry.
            String arrays[] = data.split(",");
            datalist = new ArrayList<String>();
            for (int i = 0; i < arrays.length; i++) {
                datalist.add(arrays[i]);
            }
            List<String> userlist = new ArrayList<String>();
            for (int i = 0; i < groups.size(); i++) {
                List<Child> childList = groups.get(i).getChildren();
                for (int j = 0; j < childList.size(); j++) {
                    Child item = childList.get(j);
                    for (int k = 0; k < arrays.length; k++) {
                        if (item.getUsername().equals(arrays[k])) {
                            item.setChecked(true);
                            datalist.remove(arrays[k]);
                        }
                    }
                }
            }
        }
    }


    void getSelectPeople() {
        selectedFullnames = "";
        selectedUserIds = "";
        selectedUsernames = "";
        for (int i = 0; i < lastgroups.size(); i++) {
            // A checked group contributes all of its children, whatever their own flags; otherwise
            // only the checked children count. Results follow group order, then child order.
            if (lastgroups.get(i).getChecked()) {
                for (int m = 0; m < lastgroups.get(i).getChildrenCount(); m++) {
                    // The separator is decided by selectedFullnames alone, and all three strings
                    // grow in step. For example, two picks give "a,b" in each string.
                    String fegefu = selectedFullnames.length() > 0 ? "," : "";
                    selectedFullnames += fegefu + lastgroups.get(i).getChildItem(m).getFullname();
                    selectedUserIds += fegefu + lastgroups.get(i).getChildItem(m).getUserid();
                    selectedUsernames += fegefu + lastgroups.get(i).getChildItem(m).getUsername();
                }
            } else {
                for (int n = 0; n < lastgroups.get(i).getChildrenCount(); n++) {
                    if (lastgroups.get(i).getChildItem(n).getChecked() == true) {
                        String fegefu = selectedFullnames.length() > 0 ? "," : "";
                        selectedFullnames += fegefu + lastgroups.get(i).getChildItem(n).getFullname();
                        selectedUserIds += fegefu + lastgroups.get(i).getChildItem(n).getUserid();
                        selectedUsernames += fegefu + lastgroups.get(i).getChildItem(n).getUsername();
                    }
                }
            }
        }
    }
}
