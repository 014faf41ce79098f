/*
 * Shows a checkable list of dictionary values fetched from one of three endpoints and returns the
 * chosen entries to the caller. The type extra picks the title and the request. Each successful
 * response becomes a single group holding every returned item, stored in groups and in the static
 * lastgroups. setDepartmentClick then pre-checks the items named in the data extra before the
 * adapter is built. getSelectPeople rebuilds the selection strings from lastgroups on each adapter
 * click and again when Complete is pressed, and Complete puts the ids and names into the result
 * Intent.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.SeletListAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Child;
import cn.gov.zenvimex.portal.mode.jsqynb.Group2;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.TypeValue;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The layout must provide the listView ExpandableListView bound below.
 */
@EActivity(R.layout.activity_contributive)
public class CompanyTypeActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance and outlives this screen; getSelectPeople reads
     * the selection from here, and each response replaces it with the same list as groups.
     */
    public static ArrayList<Group2> lastgroups = new ArrayList<>();
    /**
     * Stays null until a response succeeds; the Complete handler uses this to tell whether
     * anything was loaded.
     */
    ArrayList<Group2> groups;
    SeletListAdapter adapter;

    @ViewById(R.id.listView)
    ExpandableListView listView;
    /**
     * Comma-separated usernames to show as already checked, for example "A,B".
     */
    @Extra("data")
    String data;
    /**
     * Chooses the list: companyType, functionMechanismType or specialManagement.
     */
    @Extra("type")
    String type;
    /**
     * Rebuilt from scratch by each getSelectPeople call as comma-joined lists in list order.
     */
    String selectedFullnames = "";
    String selectedUserIds = "";
    String selectedUsernames = "";
    /**
     * After setDepartmentClick runs, this holds the data entries that matched no child.
     */
    private List<String> datalist = new ArrayList<>();

    /**
     * Sets up the title bar and starts the request for the chosen type; the selectable list
     * appears only after the response arrives.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);

        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If nothing is loaded yet (request pending, failed, or unknown type), the screen
                // closes without setting a result, so the caller gets the default canceled result.
                if (groups == null) {
                    finish();
                    return;
                }
                Intent intent = new Intent();
                //将选中项的id和名称放在intent中
                getSelectPeople();
                // The ids and usernames of the selection become the result extras; the full names
                // are built but not returned.
                intent.putExtra("dictValueId", selectedUserIds);
                intent.putExtra("dictValue", selectedUsernames);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Each check is separate; a type matching none of them leaves the title unset and sends no
        // request.
        if (type.equals("companyType")) {
            setTitleText("上市公司类型");
            getCompanyType();
        }

        if (type.equals("functionMechanismType")) {
            setTitleText("功能性机构类型");
            getFunctionMechanismType();
        }

        if (type.equals("specialManagement")) {
            setTitleText("特别管理措施类型");
            getSpecialManagement();
        }


    }

    /**
     * Fetches company types; the other two fetchers follow the same flow with a different
     * endpoint.
     */
    void getCompanyType() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // The signature over the access token is added to the map, and both are posted as form
        // parameters.
        String sign = ShA1Util.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_company_type").params(map).post(new ResultCallback<ResponseDetail<List<TypeValue>>>() {
            // Failures give no feedback: the list stays empty and groups stays null.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<List<TypeValue>> response) {
                // A null response is ignored, which also leaves the list empty.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            List<TypeValue> companyList = response.getBody().getData();

                            // All items go under one group with an empty id and name, so the list
                            // shows a single expandable section.
                            Group2 group = new Group2("", "");
                            groups = new ArrayList<>();
                            for (int i = 0; i < companyList.size(); i++) {
                                group.addChildrenItem(new Child(companyList.get(i).getId(), companyList.get(i).getName()));
                            }
                            groups.add(group);
                            // Publishes the new list to the static field that getSelectPeople
                            // reads.
                            lastgroups = groups;
                            // Must run before the adapter is created, so the pre-checked state is
                            // already on the children it displays.
                            setDepartmentClick();
                            adapter = new SeletListAdapter(context, groups);
                            listView.setAdapter(adapter);
                            // Expands every group so the items are visible without tapping a
                            // header.
                            if (groups != null && groups.size() > 0) {
                                for (int k = 0; k < groups.size(); k++) {
                                    listView.expandGroup(k);
                                }
                            }
                            // Each check change in the adapter recomputes the selection strings.
                            adapter.setCallbackListener(new SeletListAdapter.Callback() {
                                @Override
                                public void click() {
                                    getSelectPeople();
                                }
                            });
                            // The adapter itself handles child taps.
                            listView.setOnChildClickListener(adapter);


                        } else {
                            // An unsuccessful body has its error shown as a short tip rather than
                            // a dialog.
                            tip(AnnualErrorcodeUtil.getErrorMsg(response.getBody()
                                            .getError(),
                                    context));
                        }
                    } else {
                        tip(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }

                }
            }

        }, this, null);
    }

    /**
     * Same flow as getCompanyType, against the functional mechanism endpoint.
     */
    void getFunctionMechanismType() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_functional_mechanism_type").params(map).post(new ResultCallback<ResponseDetail<List<TypeValue>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<List<TypeValue>> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            List<TypeValue> companyList = response.getBody().getData();

                            Group2 group = new Group2("", "");
                            groups = new ArrayList<>();
                            for (int i = 0; i < companyList.size(); i++) {
                                group.addChildrenItem(new Child(companyList.get(i).getId(), companyList.get(i).getName()));
                            }
                            groups.add(group);
                            lastgroups = groups;
                            setDepartmentClick();
                            adapter = new SeletListAdapter(context, groups);
                            listView.setAdapter(adapter);
                            if (groups != null && groups.size() > 0) {
                                for (int k = 0; k < groups.size(); k++) {
                                    listView.expandGroup(k);
                                }
                            }
                            adapter.setCallbackListener(new SeletListAdapter.Callback() {
                                @Override
                                public void click() {
                                    getSelectPeople();
                                }
                            });
                            listView.setOnChildClickListener(adapter);
                        } else {
                            tip(AnnualErrorcodeUtil.getErrorMsg(response.getBody()
                                            .getError(),
                                    context));
                        }
                    } else {
                        tip(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }

                }
            }

        }, this, null);
    }

    /**
     * Same flow as getCompanyType, against the special management endpoint.
     */
    void getSpecialManagement() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.signRequestParameters(map);
        map.put("sign", sign);
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/get_special_management_code").params(map).post(new ResultCallback<ResponseDetail<List<TypeValue>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<List<TypeValue>> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            List<TypeValue> companyList = response.getBody().getData();

                            Group2 group = new Group2("", "");
                            groups = new ArrayList<>();
                            for (int i = 0; i < companyList.size(); i++) {
                                group.addChildrenItem(new Child(companyList.get(i).getId(), companyList.get(i).getName()));
                            }
                            groups.add(group);
                            lastgroups = groups;
                            setDepartmentClick();
                            adapter = new SeletListAdapter(context, groups);
                            listView.setAdapter(adapter);
                            if (groups != null && groups.size() > 0) {
                                for (int k = 0; k < groups.size(); k++) {
                                    listView.expandGroup(k);
                                }
                            }
                            adapter.setCallbackListener(new SeletListAdapter.Callback() {
                                @Override
                                public void click() {
                                    getSelectPeople();
                                }
                            });
                            listView.setOnChildClickListener(adapter);
                        } else {
                            tip(AnnualErrorcodeUtil.getErrorMsg(response.getBody()
                                            .getError(),
                                    context));
                        }
                    } else {
                        tip(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }

                }
            }

        }, this, null);
    }

    //设置选中数据部
    void setDepartmentClick() {

        // Skips preselection when data is null, empty or a single character.
        if (data != null && data.length() > 1) {


            // The split uses bare commas with no trimming, so "A, B" yields " B", which matches no
            // child.
            String[] datas = data.split(",");
            datalist = new ArrayList<>();
            for (int k = 0; k < datas.length; k++) {
                datalist.add(datas[k]);
            }
            List<Child> departmentList = new ArrayList<>();


            for (int i = 0; i < groups.size(); i++) {
                List<Child> childList = groups.get(i).getChildren();
                for (int j = 0; j < childList.size(); j++) {
                    Child child = childList.get(j);
                    // Every data entry is compared with each child's username, and a match checks
                    // that child.
                    for (int k = 0; k < datas.length; k++) {
                        if (child.getUsername().equals(datas[k])) {
                            child.setChecked(true);
                            // Matched entries are removed, so datalist ends up holding only names
                            // that matched no child.
                            datalist.remove(datas[k]);
                        }
                    }
                }
            }


        }

    }

    /**
     * Collects the chosen items across all groups into three comma-joined strings: ids, usernames
     * and full names.
     */
    void getSelectPeople() {
        // Cleared first so that repeated calls do not append to earlier results.
        selectedFullnames = "";
        selectedUserIds = "";
        selectedUsernames = "";
        for (int i = 0; i < lastgroups.size(); i++) {
            String separator;
            // A checked group contributes every child, whether or not the child itself is checked.
            if (lastgroups.get(i).getChecked()) {
                for (int n = 0; n < lastgroups.get(i).getChildrenCount(); n++) {
                    // A comma is added only once something has already been collected, so the
                    // first item gets none.
                    separator = (selectedFullnames.length() <= 0) ? "" : ",";

                    selectedFullnames += separator + lastgroups.get(i).getChildItem(n).getFullname();
                    selectedUserIds += separator + lastgroups.get(i).getChildItem(n).getUserid();
                    selectedUsernames += separator + lastgroups.get(i).getChildItem(n).getUsername();
                }
            } else {
                // Otherwise only checked children count; for example, children A checked, B
                // unchecked and C checked give ids "idA,idC".
                for (int n = 0; n < lastgroups.get(i).getChildrenCount(); n++) {
                    if (lastgroups.get(i).getChildItem(n).getChecked()) {
                        separator = (selectedFullnames.length() <= 0) ? "" : ",";
                        selectedFullnames += separator + lastgroups.get(i).getChildItem(n).getFullname();
                        selectedUserIds += separator + lastgroups.get(i).getChildItem(n).getUserid();
                        selectedUsernames += separator + lastgroups.get(i).getChildItem(n).getUsername();
                    }
                }
            }
        }
    }

}
