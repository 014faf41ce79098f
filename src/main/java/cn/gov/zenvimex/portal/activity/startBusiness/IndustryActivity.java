/*
 * Shows a searchable, paged single-choice list of industries loaded from a server, and returns the
 * chosen name and id. queryLaw builds a signed parameter map from the search text and the page
 * state held by mPullToRefreshView, then posts it. The response callback adds the page to
 * typeValueList and rebuilds mMapList and isSelected, which the SelectRadioAdapter was built over.
 * Header refresh and the keyboard search action set the page to 1 before querying, while footer
 * refresh queries whatever page the view reports. The adapter's click callback stores name and
 * typeId, and the complete button returns them.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_industry)
public class IndustryActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    @ViewById(R.id.listview)
    ListView select_list;
    @ViewById(R.id.text_search)
    EditText text_search;
    /**
     * One row per industry, keyed "ItemText" for the name and "ItemId" for the id; its indexes
     * match the keys of isSelected.
     */
    List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    SelectRadioAdapter radioAdapter = null;
    private List<TypeValue> typeValueList = new ArrayList<TypeValue>();
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    /**
     * An empty name means nothing is chosen. Both fields are reset whenever a response rebuilds
     * the rows.
     */
    String  name="";
    long typeId=0;
    @AfterViews
    void createview(){
        setTitleText("所属行业");
        setLeft(0, R.drawable.back);
        setRight(R.string.complate,0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty name is returned; the id goes back as a string, for example 0
                // becomes "0".
                if(! name.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("id", typeId + "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else{
                    tip(getString(R.string.select_one));
                }
            }
        });

        //注册监听
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setFocusable(false);
        mPullToRefreshView.setClickable(false);

        // Tapping the error or empty layout starts loading again through onHeaderFrirstLoading.
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);//炫染界面
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPullToRefreshView.onHeaderFrirstLoading();
            }
        });

        radioAdapter = new SelectRadioAdapter(context, mMapList, isSelected);
        select_list.setAdapter(radioAdapter);
        // The first load passes no refresh view and uses the page the view reports.
        queryLaw(null);


        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action starts a new query from page 1. Other actions return
                // false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPullToRefreshView.setPage(1);
                    queryLaw(null);
                    handled = true;
                }
                return handled;
            }

        });

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        queryLaw(view);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.setPage(1);
        queryLaw(view);
    }


    /**
     * The view argument is null for the first load and for searches, and it is passed on to post
     * together with this activity.
     */
    void queryLaw(final PullToRefreshView view) {
        Map<String, String> map = new HashMap<>();
        map.put("keyword",text_search.getText().toString().trim());
        map.put("page",mPullToRefreshView.getPage()+"");
        map.put("count",mPullToRefreshView.getPerpage()+"");
        map.put("region_id",preferences.getString("preferredRegion_id","2"));
        map.put("access_token",preferences.getString("access_token",""));
        // The signature is computed over the map before "sign" is added, so the signature is not
        // part of its own input.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign",sign);
        new OkHttpRequest.Builder().url("https://portal.example:8002/api/industries")
                .params(map).post(new ResultCallback<Response<IndustrieResult>>(){
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the rows are left as they were, and showEmptylayout decides
                // what to show from them.
                showEmptylayout(mMapList);
            }

            @Override
            public void onResponse(Response<IndustrieResult> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody() != null && response.getBody().getSuccess()
                                && response.getBody().getData() != null) {
                            // Page 1 starts a new result set: earlier pages are dropped, and the
                            // total count is recorded for paging.
                            if (mPullToRefreshView.getPage() == 1) {
                                typeValueList.clear();
                                //这里分页
                                mPullToRefreshView.setTotalCount(response.getBody().getData().getCount ());
                            }
                            // The rows are rebuilt from all accumulated pages, so three pages of
                            // 20 give 60 rows. Every flag is reset to unselected, and so are name
                            // and typeId.
                            isSelected.clear();
                            mMapList.clear();//清空Adapter
                            name = "";
                            typeId = 0;
                            typeValueList.addAll(response.getBody().getData().getContent());
                            // Rows are added in the same order as typeValueList, so row i and the
                            // flag for i refer to the same industry.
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
                            // The callback is registered again on every successful response. A
                            // null bean clears the choice back to "" and 0.
                            radioAdapter.setCallbackListener(new SelectRadioAdapter.Callback() {
                                @Override
                                public void click(Map<String, Object> bean) {
                                    name=bean == null ? "" : (String) bean.get("ItemText");
                                    typeId=bean == null ? 0 : (Long) bean.get("ItemId");
                                }
                            });

                            // 显示下次要显示的listview位置
                            select_list.setSelection((mPullToRefreshView.getPage() - 1) * mPullToRefreshView.getPerpage());
                            // The selection set above points at (page - 1) * perpage; for example,
                            // page 3 with 20 per page scrolls to row 40, the first row of the page
                            // just loaded.
                            radioAdapter.notifyDataSetChanged();
                        } else if (response.getBody() != null) {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError (), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                    // Runs for every non-null response, whether it succeeded or failed; a null
                    // response changes nothing.
                    showEmptylayout(mMapList);
                }
            }
        },this,view);
    }
}
