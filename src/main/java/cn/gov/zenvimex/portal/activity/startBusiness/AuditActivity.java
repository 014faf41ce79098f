/*
 * Searchable, paged list of audit items loaded from a server. PullToRefreshView holds the paging
 * state: the current page, 20 rows per page and the total count. getAudit reads that state and the
 * search text, signs the parameters and posts the request. A page-1 response replaces the list and
 * the total, and later pages append. Search, the header pull and an empty-layout tap reset to page
 * 1, while a footer pull loads at the view's current page. Tapping a row opens the generated
 * AuditDetailActivity_ with that item.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.AuditAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.AuditItem;
import cn.gov.zenvimex.portal.mode.AuditResult;
import cn.gov.zenvimex.portal.mode.Response;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_audit)
public class AuditActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
    @ViewById(R.id.listView)
    ListView mlistview;
    @ViewById(R.id.pull_refresh_view)
    PullToRefreshView mPullToRefreshView;
    @ViewById(R.id.text_search)
    EditText text_search;//搜索输入框
    private AuditAdapter auditAdapter; //适配器
    /**
     * Shared with the adapter by reference, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<AuditItem> auditItemList=new ArrayList<>(); //查询结果

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("查询审批事项");
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setPerpage(20);
        // emptyLayout is inherited from BaseActivity; tapping it retries from page 1.
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPullToRefreshView.setPage(1);
                getAudit(null);
            }
        });
        auditAdapter = new AuditAdapter(this,auditItemList);
        mlistview.setAdapter(auditAdapter);
        getAudit(null);

        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // A search resets to page 1 so the new results replace the old list instead of
                // being appended.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mPullToRefreshView.setPage(1);
                    getAudit(null);
                    flag = true;
                }
                // Returning true consumes only the search action; other editor actions keep their
                // default handling.
                return flag;
            }
        });
    }

    private void getAudit(final PullToRefreshView pullView){
        // Falls back to an empty token when none is stored.
        String access_token = context.getSharedPreferences("JSGS", MODE_PRIVATE).getString("access_token", "");
        Map<String,String> map=new HashMap<>();
        map.put("key_word",text_search.getText().toString());
        map.put("page",""+mPullToRefreshView.getPage());
        map.put("count",""+mPullToRefreshView.getPerpage());
        map.put("region_id", preferences.getString("preferredRegion_id","2"));
        // The signature covers only the four parameters added so far; "sign" and "access_token"
        // are added afterwards and stay outside it, so this order must be kept.
        String sign=SHA1.signRequestParameters(map);
        map.put("sign",sign);
        map.put("access_token",access_token);
        new OkHttpRequest.Builder().url("https://api.example:8002/api/audit_items")
                .params(map).post(new ResultCallback<Response<AuditResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network failure the empty layout is shown based on what the list currently
                // holds.
                showEmptylayout(auditItemList);
            }

            @Override
            public void onResponse(Response<AuditResult> response) {
                if(response!=null){
                    if(response.getCode()==1){
                        if(response.getBody().getSuccess()){
                            if(response.getBody().getData()!=null){
                                List<AuditItem> result=response.getBody().getData().getContent();
                                // Page 1 replaces the list and records the total count the view
                                // uses for paging; later pages only append.
                                if(mPullToRefreshView.getPage()==1){
                                    auditItemList.clear();
                                    mPullToRefreshView.setTotalCount(response.getBody().getData().getTotalElements());
                                }
                                auditItemList.addAll(result);
                                // Scrolls to the first row of the page just loaded: page 3 with 20
                                // per page selects position (3-1)*20 = 40.
                                mlistview.setSelection((mPullToRefreshView.getPage()-1)*mPullToRefreshView.getPerpage());
                                auditAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // The request went through but the body reports failure; its error
                            // code is turned into a message.
                            tip(ErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getBody().getError()),context));
                        }
                    }else{
                        // Any top-level code other than 1 is shown as a general error message.
                        tip(ErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getCode()),context));
                    }
                }
            }
        },this,pullView);
    }

    @ItemClick(R.id.listView)
    void itemClick(AuditItem auditItem){
        Bundle bundle=new Bundle();
        bundle.putSerializable("auditItem",auditItem);
        // AuditDetailActivity_ is the subclass generated by AndroidAnnotations, and it must be the
        // one started.
        jumpNewActivity(AuditDetailActivity_.class,bundle);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Loads whatever page the pull view currently holds; this method does not change the page
        // number itself.
        getAudit(view);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.setPage(1);
        getAudit(view);
    }
}
