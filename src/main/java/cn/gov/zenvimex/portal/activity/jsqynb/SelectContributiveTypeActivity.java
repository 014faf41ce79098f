/*
 * Offers a fixed checklist and returns the checked entries as comma-joined strings: enterprise
 * kinds when a "type" extra is present, otherwise contribution forms. Either builder puts all
 * entries into one untitled Group2 and publishes it in the static lastgroups. It then pre-checks
 * the entries named in the "data" extra and binds a SeletListAdapter that handles child clicks and
 * calls back into getSelectPeople. getSelectPeople rebuilds the joined strings from lastgroups,
 * and the complete button runs it once more before returning them.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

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

@EActivity(R.layout.activity_contributive)
public class SelectContributiveTypeActivity extends BaseActivity {

	/**
	 * Static, so it outlives this screen and is shared by every instance; getSelectPeople reads
	 * this list, not groups.
	 */
	public static ArrayList<Group2> lastgroups = new ArrayList<Group2>();

	@ViewById(R.id.listView)
	ExpandableListView listView;
	private ArrayList<Child> childList = new ArrayList<Child>();

	/**
	 * Comma-joined results of the last getSelectPeople run; only the ids and usernames are sent
	 * back.
	 */
	String selectedFullnames = "", selectedUserIds = "", selectedUsernames = "";

	@Extra("type")
	String type;
	@Extra("data")
	String data;
	SeletListAdapter adapter;
	ArrayList<Group2> groups;

	private List<String> datalist = new ArrayList<String>();

	@AfterViews
	void createview() {
		setLeft(0, R.drawable.back);
		setTitleText("类型");
		setRight(R.string.complete, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				getSelectPeople();
				// With nothing checked, both extras are empty strings and the screen still
				// finishes with RESULT_OK.
				intent.putExtra("dictValueId", selectedUserIds);
				intent.putExtra("dictValue", selectedUsernames);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Any non-null "type" extra selects the enterprise list, whatever its value.
		if(type!=null){
            getQylx();
        }else {
            getFsfw();
        }

	}

	void getQylx() {
		Group2 group = new Group2("", "");
		groups = new ArrayList<Group2>();
		Child child;
		child = new Child("1", "电子商务企业");
		group.addChildrenItem(child);
		child = new Child("2", "电子商务交易平台");
		group.addChildrenItem(child);
		child = new Child("3", "物流企业");
		group.addChildrenItem(child);
		child = new Child("4", "支付企业");
		group.addChildrenItem(child);
		child = new Child("5", "监管场所运营人");
		group.addChildrenItem(child);
		childList = group.getChildren();

		groups.add(group);
		lastgroups = groups;
		// Runs after the group is filled and before the adapter is built, so the adapter starts
		// out with the pre-checked flags.
		setDepartmentClick();

		adapter = new SeletListAdapter(context, groups);
		listView.setAdapter(adapter);
		// Expanding every group shows the children at once, because the single group has an empty
		// title.
		if (groups != null && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++)
				listView.expandGroup(i);
		}
		adapter.setCallbackListener(new SeletListAdapter.Callback() {
			public void click() {
				getSelectPeople();
			}
		});
		// The adapter itself receives child clicks, and its callback then refreshes the joined
		// strings.
		listView.setOnChildClickListener(adapter);
	}

    /**
     * Same flow as getQylx, with seven contribution forms in place of five enterprise kinds.
     */
    void getFsfw() {
		Group2 group = new Group2("", "");
		groups = new ArrayList<Group2>();
		Child child;
		child = new Child("20511", "货币");
		group.addChildrenItem(child);
		child = new Child("20512", "实物");
		group.addChildrenItem(child);
        child = new Child("92213106", "知识产权");
        group.addChildrenItem(child);
        child = new Child("92213108", "债权");
        group.addChildrenItem(child);
        child = new Child("20513", "土地使用权");
        group.addChildrenItem(child);
        child = new Child("92213107", "股权");
        group.addChildrenItem(child);
        child = new Child("20516", "其他");
        group.addChildrenItem(child);
		childList = group.getChildren();

		groups.add(group);
		lastgroups = groups;
		setDepartmentClick();

		adapter = new SeletListAdapter(context, groups);
		listView.setAdapter(adapter);
		if (groups != null && groups.size() > 0) {
			for (int i = 0; i < groups.size(); i++)
				listView.expandGroup(i);
		}
		adapter.setCallbackListener(new SeletListAdapter.Callback() {
			public void click() {
				getSelectPeople();
			}
		});
		listView.setOnChildClickListener(adapter);
	}

	void setDepartmentClick() {

		// Only a data string longer than one character is applied. It is split on commas, and each
		// child whose getUsername equals an entry is checked. One occurrence of each matched entry
		// is removed from datalist, so the list ends up holding the entries that matched no child;
		// for example, three entries with one unmatched leave one.
		if (data != null && data.length() > 1) {
			String[] datas = data.split(",");

			datalist = new ArrayList<String>();
			for (int k = 0; k < datas.length; k++) {
				datalist.add(datas[k]);
			}
			List<Child> children = new ArrayList<Child>();
			for (int i = 0; i < groups.size(); i++) {
				List<Child> childList = groups.get(i).getChildren();
				for (int j = 0; j < childList.size(); j++) {
					Child child = childList.get(j);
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
	 * For a checked group, all of its children are taken whatever their own flags say; otherwise
	 * only the checked children are taken. A comma is added only when selectedFullnames is already
	 * non-empty. For example, two checked children with userids a and b give selectedUserIds "a,b".
	 */
	void getSelectPeople() {
		// Cleared first, so repeated calls from the adapter callback rebuild the strings instead
		// of appending to them.
		selectedFullnames = "";
		selectedUserIds = "";
		selectedUsernames = "";
		for (int i = 0; i < lastgroups.size(); i++) {
			String fegefu = "";
			if (lastgroups.get(i).getChecked()) {
				for (int m = 0; m < lastgroups.get(i).getChildrenCount(); m++) {
					if (selectedFullnames.length() > 0)
						fegefu = ",";
					else
						fegefu = "";
					selectedFullnames = selectedFullnames + (fegefu + lastgroups.get(i).getChildItem(m).getFullname());
					selectedUserIds = selectedUserIds + (fegefu + lastgroups.get(i).getChildItem(m).getUserid());
					selectedUsernames = selectedUsernames + (fegefu + lastgroups.get(i).getChildItem(m).getUsername());
				}
			} else {
				for (int n = 0; n < lastgroups.get(i).getChildrenCount(); n++) {
					if (lastgroups.get(i).getChildItem(n).getChecked()) {
						String fegefu1 = "";
						if (selectedFullnames.length() > 0)
							fegefu1 = ",";
						else
							fegefu1 = "";
						selectedFullnames = selectedFullnames + (fegefu1 + lastgroups.get(i).getChildItem(n).getFullname());
						selectedUserIds = selectedUserIds + (fegefu1 + lastgroups.get(i).getChildItem(n).getUserid());
						selectedUsernames = selectedUsernames + (fegefu1 + lastgroups.get(i).getChildItem(n).getUsername());
					}
				}
			}

		}
	}

}
