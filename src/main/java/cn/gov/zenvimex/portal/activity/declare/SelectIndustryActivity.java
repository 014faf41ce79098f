/*
 * Shows a single-choice list of dictionary entries fetched from the server, where the type extra
 * picks the title, whether the search box shows, the request fields and the endpoint. createview
 * wires the views and the adapter, then starts the first query. Pull-to-refresh, the search key
 * and the empty-layout click all lead back to queryOption. Each successful page is appended to
 * typeValueList and the adapter rows are rebuilt from it. The row the user taps sets name and
 * typeId, which the complete button returns to the caller as the extras name and id.
 */
package cn.gov.zenvimex.portal.activity.declare;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.SelectRadioAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.IndustrieResult;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.TypeValue;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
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

/**
 * 选择字典数据
 * <p>
 * 所属行业：1
 * 组织形式：2
 * 冠名：3
 * 经营场所：4
 */
@EActivity(R.layout.activity_select_industry)
public class SelectIndustryActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    @ViewById(R.id.layout_search)
    RelativeLayout layout_search;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @ViewById(R.id.listview)
    ListView select_list;
    @ViewById(R.id.text_search)
    EditText text_search;
    /**
     * Selects the dictionary: "1", "2", "3", "4" or "country"; any other value sets no title and
     * leaves the request URL empty.
     */
    @Extra("type")
    String type;
    /**
     * Sent as org only when type is "3".
     */
    @Extra("org_id")
    String org_id;
    /**
     * For type "3", the values "01", "02" and "03" become request type 1, 2 and 3; any other value
     * sends no type field.
     */
    @Extra("adminMain")
    String adminMain;
    /**
     * Sent as entity_type only when type is "2".
     */
    @Extra("OrganizeModeType")
    String OrganizeModeType;
    /**
     * Rows handed to the adapter at creation; they are cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same list.
     */
    List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
    /**
     * Per-row selection flags keyed by row position, shared with the adapter like mMapList, and
     * reset to false for every row on each successful response.
     */
    private final Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    SelectRadioAdapter radioAdapter = null;
    /**
     * Every entry received since the last page-1 response; later pages append to it, so the rows
     * show all pages loaded so far.
     */
    private final List<TypeValue> typeValueList = new ArrayList<>();
    /**
     * Current pick, set by the adapter callback; an empty name with id 0 means nothing is picked.
     */
    String name = "";
    long typeId = 0;

    @AfterViews
    void createview() {
        ActivityStack.getInstance().addActivityList(SelectIndustryActivity.this);
        if (type.equals("1")) {
            setTitleText("所属行业");
            layout_search.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            setTitleText("组织形式");
            layout_search.setVisibility(View.GONE);
        } else if (type.equals("3")) {
            setTitleText("冠名");
            layout_search.setVisibility(View.GONE);
        } else if (type.equals("4")) {
            setTitleText("经营场所");
            layout_search.setVisibility(View.GONE);
        } else if (type.equals("country")) {
            setTitleText("国别");
            layout_search.setVisibility(View.VISIBLE);
        }

        setLeft(0, R.drawable.back);
        // Type "2" returns even without a pick, so the caller gets name "" and id "0"; every other
        // type needs a non-empty name or shows a prompt instead.
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((type != null) && (type.equals("2"))) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    // typeId is a long, so concatenation turns it into a string extra; for example
                    // 15 becomes "15".
                    intent.putExtra("id", typeId + "");
                    setResult(RESULT_OK, intent);
                    finish();

                } else if (!name.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("id", typeId + "");
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    tip(getString(R.string.select_one));
                }
            }
        });
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setFocusable(false);
        mPullToRefreshView.setClickable(false);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retrying from the empty layout goes through the pull view's own first-load path
                // rather than calling queryOption directly.
                mPullToRefreshView.onHeaderFrirstLoading();
            }
        });
        // The adapter gets the same list and map instances that onResponse later clears and fills.
        radioAdapter = new SelectRadioAdapter(context, mMapList, isSelected);
        select_list.setAdapter(radioAdapter);

        // The first load passes no view, unlike refreshes, which pass the pull view that triggered
        // them.
        queryOption(null);

        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new keyword starts from page 1, so the response replaces the gathered list
                    // instead of appending to it.
                    mPullToRefreshView.setPage(1);
                    queryOption(null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts one page request for the current type and merges the reply into the list; view is the
     * triggering pull view, or null for the first load and for searches, and it goes to the post
     * call together with this activity.
     */
    void queryOption(final PullToRefreshView view) {
        Map<String, String> map = new HashMap<String, String>();
        // Only types "1" and "country" send the search text as keyword.
        if (type.equals("1")) {
            map.put("keyword", text_search.getText().toString().trim());
        }

        if (type.equals("3")) {
            if (adminMain.equals("01")) {
                map.put("type", "1");
            } else if (adminMain.equals("02")) {
                map.put("type", "2");
            } else if (adminMain.equals("03")) {
                map.put("type", "3");
            }
        }
        if (type.equals("2")) {
            map.put("entity_type", OrganizeModeType);
        }
        if (type.equals("3")) {
            map.put("org", org_id);
        }
        if (type.equals("country")) {
            map.put("keyword", text_search.getText().toString().trim());
        }
        // Page number and page size come from the pull view, which holds all paging state.
        map.put("page", "" + mPullToRefreshView.getPage());
        map.put("count", "" + mPullToRefreshView.getPerpage());
        // region_id falls back to "2" when no preferred region is stored.
        map.put("region_id", preferences.getString("preferredRegion_id", "2"));
        map.put("access_token", preferences.getString("access_token", ""));
        // The signature is computed over every field added above and then added itself, so sign is
        // never part of its own input; any field put after this line would go out unsigned.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        String url = "";
        if (type.equals("1")) {
            url = "https://portal.example:8002/api/industry_characteristics";
        } else if (type.equals("2")) {
            url = "https://portal.example:8002/api/organization_forms";
        } else if (type.equals("3")) {
            url = "https://portal.example:8002/api/district_type/search";
        } else if (type.equals("4")) {
            url = "https://portal.example:8002/api/district/search";
        } else if (type.equals("country")) {
            url = "https://portal.example:8002/api/country/search";
        }

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url(url)
                .params(map);
        builder.post(new ResultCallback<Response<IndustrieResult>>() {

            @Override
            public void onError(Request request, Exception e) {
                // On a failed request the list keeps its old rows and only the empty-layout state
                // is refreshed.
                showEmptylayout(mMapList);
            }

            @Override
            public void onResponse(Response<IndustrieResult> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if ((response.getBody() != null) && (response.getBody().getSuccess()) && (response.getBody().getData() != null)) {
                            // Only page 1 drops earlier entries and sets the total that the pull
                            // view uses for paging; types "1" and "2" read totalElements, the
                            // others read count.
                            if (mPullToRefreshView.getPage() == 1) {
                                typeValueList.clear();
                                if (type.equals("1") || type.equals("2")) {
                                    mPullToRefreshView.setTotalCount(response.getBody().getData().getTotalElements());
                                } else {
                                    mPullToRefreshView.setTotalCount(response.getBody().getData().getCount());
                                }
                            }
                            // Rows and flags are rebuilt from the whole gathered list, and every
                            // row starts unselected, so a pick made before is cleared too.
                            isSelected.clear();
                            mMapList.clear();
                            name = "";
                            typeId = 0;
                            // Appending after the page-1 clear yields all pages in order; for
                            // example, two pages of 20 give 40 rows at positions 0 to 39.
                            typeValueList.addAll(response.getBody().getData().getContent());
                            for (int i = 0; i < typeValueList.size(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("ItemText", typeValueList.get(i).getName());
                                map.put("ItemId", typeValueList.get(i).getId());
                                mMapList.add(map);
                            }
                            for (int i = 0; i < typeValueList.size(); i++) {
                                isSelected.put(i, false);
                            }
                            select_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            radioAdapter.setCallbackListener(new SelectRadioAdapter.Callback() {

                                @Override
                                public void click(Map<String, Object> bean) {
                                    // A null bean clears the pick back to "" and 0.
                                    name = (bean == null) ? "" : (String) bean.get("ItemText");
                                    typeId = (bean == null) ? 0 : (Long) bean.get("ItemId");
                                }
                            });
                            // Scrolls to the first row of the newest page: page 3 with 20 per page
                            // selects position 40, and page 1 selects 0.
                            select_list.setSelection((mPullToRefreshView.getPage() - 1) * mPullToRefreshView.getPerpage());
                            radioAdapter.notifyDataSetChanged();
                        } else if (response.getBody() != null) {
                            // A body reporting failure shows the message for its error code; a
                            // response code other than 1 shows the message for that code instead.
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), SelectIndustryActivity.this.context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), SelectIndustryActivity.this.context));
                    }
                    // Runs after every non-null response, success or not, so the empty layout
                    // follows whether mMapList has rows.
                    showEmptylayout(mMapList);
                }
            }

        }, this, view);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Loads whatever page the pull view currently holds; this method does not change it.
        queryOption(view);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to page 1 makes the response clear the gathered entries and set the total
        // again.
        mPullToRefreshView.setPage(1);
        queryOption(view);
    }
}
