/*
 * Lets the user pick one organization form from a paged server list and returns the pick to the
 * caller as an activity result. afterCreateView sets up the title bar, pull-to-refresh and empty
 * view, then loads the first page through queryOption. A header pull resets to page 1, and a
 * footer pull requests the view's current page. Each successful response adds to typeValueList and
 * rebuilds the row maps and selection flags shared with SelectRadioAdapter, ticking the row whose
 * id matches organizeId when organizeName is given. Row taps set name and typeId, and the finish
 * button returns them as the "name" and "id" extras.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.SelectRadioAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.IndustrieResult;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.TypeValue;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_organization_form)
public class SelectOrganizationFormActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    @ViewById(R.id.listView)
    ListView listView;

    /**
     * Row maps for SelectRadioAdapter, each holding "ItemText" (the name) and "ItemId" (the id).
     * The list is cleared and refilled in place and is never replaced.
     */
    private List<Map<String, Object>> mMapList = new ArrayList<>();
    /**
     * Selection flag for each row index of mMapList, handed to SelectRadioAdapter together with
     * it.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<>();
    private SelectRadioAdapter radioAdapter;

    /**
     * Every TypeValue loaded since the last page-1 response; the rows are rebuilt from it on each
     * response.
     */
    private List<TypeValue> typeValueList = new ArrayList<>();
    @Extra("OrganizeModeType")
    String OrganizeModeType;
    @Extra("organizeId")
    String organizeId;
    @Extra("organizeName")
    String organizeName;
    /**
     * The current pick, set by preselection or by the adapter callback and read by the finish
     * button. It is reset on every successful response.
     */
    private String name;
    private Long typeId;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView pullToRefreshView;

    @AfterViews
    void afterCreateView() {
        setLeft(0, R.drawable.back);
        setTitleText("组织形式");
        // Returns the current pick. If nothing is picked, name is null and id is the string
        // "null", because a null typeId is concatenated.
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("id", "" + typeId);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setFocusable(false);
        pullToRefreshView.setClickable(false);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pullToRefreshView.onHeaderFrirstLoading();
            }
        });
        radioAdapter = new SelectRadioAdapter(context, mMapList, isSelected);
        listView.setAdapter(radioAdapter);
        // First load; null means there is no refresh view to pass on to the request callback.
        queryOption(null);
    }


    /**
     * Posts a signed request for one page of organization forms of type OrganizeModeType, using
     * the page number and page size held by pullToRefreshView.
     */
    void queryOption(final PullToRefreshView view) {
        Map<String, String> map = new HashMap<>();
        map.put("entity_type", OrganizeModeType);
        map.put("page", "" + pullToRefreshView.getPage());
        map.put("count", "" + pullToRefreshView.getPerpage());
        map.put("region_id", preferences.getString("preferredRegion_id", "2"));
        map.put("access_token", preferences.getString("access_token", ""));
        // The signature covers every parameter put before it and is added afterwards as "sign", so
        // it is not computed over itself.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        String url = "https://zenvimex.gov.cn:8002/api/organization_forms";
        new OkHttpRequest.Builder()
                .url(url)
                .params(map)
                .post(new ResultCallback<Response<IndustrieResult>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error the list keeps the rows it already has.
                        showEmptylayout(mMapList);
                    }

                    @Override
                    public void onResponse(Response<IndustrieResult> response) {

                        if (response != null) {

                            if (response.getCode() == 1) {
                                if (response.getBody() != null && response.getBody().getSuccess() && response.getBody().getData() != null) {
                                    // Page 1 starts a new list and records the total size; later
                                    // pages add to what is already there.
                                    if (pullToRefreshView.getPage() == 1) {
                                        typeValueList.clear();
                                        pullToRefreshView.setTotalCount(response.getBody().getData().getTotalElements());
                                    }
                                    // The row maps and the selection flags are rebuilt from the
                                    // whole accumulated list, so index j in isSelected always
                                    // matches row j in mMapList. The pick starts over with them.
                                    isSelected.clear();
                                    mMapList.clear();
                                    name = null;
                                    typeId = null;
                                    typeValueList.addAll(response.getBody().getData().getContent());
                                    for (int i = 0; i < typeValueList.size(); i++) {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("ItemText", typeValueList.get(i).getName());
                                        map.put("ItemId", typeValueList.get(i).getId());
                                        mMapList.add(map);

                                    }
                                    for (int j = 0; j < typeValueList.size(); j++) {

                                        // Preselection applies only when the caller passed
                                        // organizeName, and organizeId must then parse as a long.
                                        // For example, organizeId "7" marks the row whose
                                        // TypeValue id is 7 and makes it the current pick.
                                        if (!TextUtils.isEmpty(organizeName)) {
                                            if (Long.parseLong(organizeId) == typeValueList.get(j).getId()) {
                                                isSelected.put(j, true);
                                                name = typeValueList.get(j).getName();
                                                typeId = Long.parseLong(organizeId);
                                            } else {
                                                isSelected.put(j, false);

                                            }

                                        } else {
                                            isSelected.put(j, false);

                                        }
                                    }
                                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    // Set again on every response. A tap stores the row's text and
                                    // id as the current pick, or "" and 0 when the adapter passes
                                    // null.
                                    radioAdapter.setCallbackListener(new SelectRadioAdapter.Callback() {
                                        @Override
                                        public void click(Map<String, Object> bean) {
                                            name = bean == null ? "" : (String) bean.get("ItemText");
                                            typeId = bean == null ? 0 : (Long) bean.get("ItemId");
                                        }
                                    });
                                    // Scrolls to the first row of the page just loaded; for
                                    // example, page 3 with 10 per page lands on row 20.
                                    listView.setSelection((pullToRefreshView.getPage() - 1) * pullToRefreshView.getPerpage());
                                    radioAdapter.notifyDataSetChanged();
                                } else if (response.getBody() != null) {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                            // Runs after every non-null response, error responses included, so the
                            // empty view matches mMapList either way.
                            showEmptylayout(mMapList);
                        }
                    }
                }, this, view);
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull always reloads from page 1, which makes queryOption clear the rows it has
        // gathered.
        pullToRefreshView.setPage(1);
        queryOption(view);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull requests whatever page pullToRefreshView currently holds.
        queryOption(view);
    }

}
