/*
 * Shows a single-choice list of either organization forms or industry characteristics, loaded page
 * by page from the server, with keyword search and pull-to-refresh. `query` picks the endpoint
 * from the `type` extra, and each successful response rebuilds the adapter's rows and flags from
 * every page fetched so far. The adapter's click callback records the current pick in `name` and
 * `typeId`, which the title-bar button returns as the result. The confirm button and the add
 * dialog instead return the typed keyword with an empty id.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.SelectRadioAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.OptionResult;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.TypeValue;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.view.EmptyResultLayout;
import cn.gov.zenvimex.portal.view.PullToRefreshView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_general_options)
public class SelectGeneralOptionsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    @ViewById(R.id.sure_btn)
    Button sure_btn;
    @ViewById(R.id.select_list)
    ListView select_list;
    @ViewById(R.id.empty_layout)
    EmptyResultLayout emptyResultLayout;
    @ViewById(R.id.text_search)
    EditText text_search;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @ViewById(R.id.layout_search)
    RelativeLayout layout_search;
    @ViewById(R.id.layout_add)
    LinearLayout layout_add;
    @ViewById(R.id.keyword_empty)
    TextView keyword_empty;
    @Extra("valueId")
    String valueId;
    /**
     * Row index to checked flag, handed to the adapter; every successful response rebuilds it with
     * all entries false.
     */
    private final Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Rows handed to the adapter, each with keys "ItemText" (name) and "ItemId" (id); it is
     * cleared and refilled in place, then the adapter is notified.
     */
    List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
    SelectRadioAdapter radioAdapter = null;
    /**
     * The current pick from the adapter callback; an empty `name` means nothing is chosen, and
     * each successful response resets both back to ""/0.
     */
    String name = "";
    long typeId = 0;
    @Extra("type")
    String type;
    @ViewById(R.id.tx_title_right)
    TextView tx_title_right;
    /**
     * Accumulates the `TypeValue`s of every page loaded; it is cleared only when page 1 arrives,
     * so later pages append.
     */
    private final List<TypeValue> typeValueList = new ArrayList<>();

    @AfterViews
    void afterCreateView() {
        setLeft(0, R.drawable.back);
        tx_title_right.setTextColor(getResources().getColor(R.color.person_background_color));
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-name check blocks finishing with no pick; the id goes out as a string,
                // e.g. typeId 42 becomes "42".
                if (!name.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("id", "" + typeId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    tip(getString(R.string.select_one));
                }
            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Page size 30 is sent as the "count" parameter and is also used to compute the scroll
        // offset after each load.
        mPullToRefreshView.setPerpage(30);

        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Tapping the error layout restarts from page 1 so the reload replaces the list instead of
        // appending.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPullToRefreshView.setPage(1);
                query(null);
            }
        });

        initLayout();

        // `type` must be non-null here; "1" gets the organization-form texts and any other value
        // gets the industry texts.
        if (type.equals("1")) {
            setTitleText("组织形式");
            text_search.setHint("请输入关键词搜索组织形式");
        } else {
            setTitleText("行业特征");
            text_search.setHint("请输入关键词搜索行业特征");
        }

        query(null);

        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                // Only the IME search action reloads from page 1; other actions return false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPullToRefreshView.setPage(1);
                    layout_add.setVisibility(View.GONE);
                    query(null);
                    ret = true;
                }
                return ret;
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the typed keyword with an empty id, i.e. a free-text value rather than a
                // list entry.
                intent.putExtra("name", text_search.getText().toString().trim());
                intent.putExtra("id", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initLayout() {
        radioAdapter = new SelectRadioAdapter(context, mMapList, isSelected);
        select_list.setAdapter(radioAdapter);
        select_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        radioAdapter.setCallbackListener(new SelectRadioAdapter.Callback() {
            @Override
            public void click(Map<String, Object> bean) {
                // A null bean clears the pick; otherwise `ItemId` is unboxed to `long`, so the row
                // must hold a `Long`.
                name = bean == null ? "" : (String) bean.get("ItemText");
                typeId = bean == null ? 0 : (long) bean.get("ItemId");
            }
        });
    }

    /**
     * `pullView` is null for loads started by code and is passed through to the request along with
     * this activity; both empty views are hidden first and the result handler decides what to
     * show.
     */
    void query(final PullToRefreshView pullView) {
        emptyResultLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        tx_title_right.setVisibility(View.VISIBLE);
        // Only "1" and "2" trigger a request; any other `type` leaves the list as it is.
        if (type.equals("1")) {
            getrganizationForms(pullView);
        }
        if (type.equals("2")) {
            getIndustry(pullView);
        }
    }

    /**
     * Posts keyword, fixed entity_type "20", page and count to the organization-forms endpoint,
     * with the saved access token from the "JSGS" preferences.
     */
    private void getrganizationForms(PullToRefreshView pullView) {
        SharedPreferences sp = context.getSharedPreferences("JSGS", context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", "");
        Map<String, String> map = new HashMap<>();
        map.put("keyword", text_search.getText().toString().trim());//搜索
        map.put("entity_type", "20");
        map.put("page", mPullToRefreshView.getPage() + "");
        map.put("count", mPullToRefreshView.getPerpage() + "");
        // The signature is computed over keyword, entity_type, page and count only; `sign` and
        // `access_token` are added afterwards and are not covered by it.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", access_token);
        new OkHttpRequest.Builder().url("https://portal.example:8002/api/organization_forms").
                params(map).post(new ResultCallback<Response<OptionResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                showEmptylayout(mMapList);
            }

            @Override
            public void onResponse(Response<OptionResult> response) {
                // A null response is ignored with no message; code 1 is taken as success at the
                // outer level, and the body's own success flag is checked next.
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            List<TypeValue> result = response.getBody().getData().getContent();
                            // The pick is cleared on every successful load, so loading another
                            // page drops a row chosen earlier.
                            isSelected.clear();
                            mMapList.clear();
                            name = "";
                            typeId = 0;
                            // Page 1 resets the accumulated list and the total count used by the
                            // pull view; later pages only append.
                            if (mPullToRefreshView.getPage() == 1) {
                                typeValueList.clear();
                                mPullToRefreshView.setTotalCount(response.getBody().getData().getTotalElements());
                            }
                            typeValueList.addAll(result);
                            // Rows are rebuilt from the whole accumulated list, so after page 3 at
                            // 30 per page the list holds up to 90 rows.
                            for (int i = 0; i < typeValueList.size(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("ItemText", typeValueList.get(i).getName());
                                map.put("ItemId", typeValueList.get(i).getId());
                                mMapList.add(map);
                            }
                            for (int i = 0; i < typeValueList.size(); i++) {
                                isSelected.put(i, false);
                            }
                            // Scrolls to the first row of the newest page: page 3 gives (3 - 1) *
                            // 30 = 60.
                            select_list.setSelection((mPullToRefreshView.getPage() - 1) * mPullToRefreshView.getPerpage());

                            radioAdapter.notifyDataSetChanged();
                            // With a keyword and no matches, the complete button is hidden and the
                            // keyword is echoed into the empty-result view, which becomes
                            // clickable; the add row stays hidden in both branches.
                            if (!text_search.getText().toString().isEmpty()) {
                                if (mMapList.size() == 0) {
                                    tx_title_right.setVisibility(View.GONE);
                                    keyword_empty.setText(text_search.getText().toString());
                                    emptyResultLayout.setClickEnable(true);
                                    layout_add.setVisibility(View.GONE);
                                } else {
                                    layout_add.setVisibility(View.GONE);
                                }
                            } else {
                                // Without a keyword, an empty result only makes the error layout
                                // clickable.
                                if (mMapList.size() == 0) {
                                    emptyLayout.setClickEnable(true);
                                }
                            }
                        } else {
                            // A body-level failure shows the message for the body's error code; a
                            // non-1 response code shows the message for that code instead.
                            tip(ErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getBody().getError()), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getCode()), context));
                    }
                }
            }
        }, this, pullView);
    }

    /**
     * Same request and refresh flow as the organization-forms load, against the industry endpoint
     * and without entity_type.
     */
    private void getIndustry(PullToRefreshView pullView) {
        SharedPreferences sp = context.getSharedPreferences("JSGS", context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", "");
        Map<String, String> map = new HashMap<>();
        map.put("keyword", text_search.getText().toString().trim());//搜索
        map.put("page", mPullToRefreshView.getPage() + "");
        map.put("count", mPullToRefreshView.getPerpage() + "");
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", access_token);
        new OkHttpRequest.Builder().url("https://portal.example:8002/api/industry_characteristics").
                params(map).post(new ResultCallback<Response<OptionResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                showEmptylayout(mMapList);
            }

            @Override
            public void onResponse(Response<OptionResult> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            List<TypeValue> result = response.getBody().getData().getContent();
                            isSelected.clear();
                            mMapList.clear();
                            name = "";
                            typeId = 0;
                            if (mPullToRefreshView.getPage() == 1) {
                                typeValueList.clear();
                                mPullToRefreshView.setTotalCount(response.getBody().getData().getTotalElements());
                            }
                            typeValueList.addAll(result);
                            for (int i = 0; i < typeValueList.size(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("ItemText", typeValueList.get(i).getName());
                                map.put("ItemId", typeValueList.get(i).getId());
                                mMapList.add(map);
                            }

                            for (int i = 0; i < typeValueList.size(); i++) {
                                isSelected.put(i, false);
                            }
                            select_list.setSelection((mPullToRefreshView.getPage() - 1) * mPullToRefreshView.getPerpage());

                            radioAdapter.notifyDataSetChanged();
                            if (!text_search.getText().toString().isEmpty()) {
                                if (mMapList.size() == 0) {
                                    tx_title_right.setVisibility(View.GONE);
                                    keyword_empty.setText(text_search.getText().toString());
                                    emptyResultLayout.setClickEnable(true);
                                    layout_add.setVisibility(View.GONE);
                                } else {
                                    layout_add.setVisibility(View.GONE);
                                }

                            } else {
                                if (mMapList.size() == 0) {
                                }
                            }
                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getBody().getError()), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getCode()), context));
                    }
                }
            }
        }, this, pullView);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        query(view);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resetting to page 1 makes the response replace the accumulated list.
        mPullToRefreshView.setPage(1);
        query(view);
    }

    @Click(R.id.layout_add)
    void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout_add:
                addKeyWordDialog();
                break;
        }
    }

    /**
     * Asks whether the typed keyword should be added; the title shows the untrimmed text while the
     * result carries the trimmed text and an empty id.
     */
    public void addKeyWordDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        String title = "";
        if (type.equals("1")) {
            title = "是否要添加“" + text_search.getText() + "”作为组织形式？";
        } else {
            title = "是否要添加“" + text_search.getText() + "”作为行业特征？";
        }
        builder.setTitle(title);
        builder.edtshow(false);
        // The positive slot is labelled cancel and only dismisses; the negative slot is labelled
        // sure and finishes with the keyword.
        builder.setPositiveButton(R.string.cancle,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.sure,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("name", text_search.getText().toString().trim());
                        intent.putExtra("id", "");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
        builder.create("two").show();
    }

}
