/*
 * Lets the user list, add, edit and remove the websites in the annual report held in
 * annualReportInfo. The list comes from the report's corporation when it has one. It is shown in a
 * sliding list with an empty view, and it is edited through AddWebsiteActivity_ with request code
 * 1001 to add and 1002 to edit. After each change the list is written back into the report, saved
 * with SharedPredUtil and announced by a "check_annualreportinfo" broadcast. A removal also posts
 * to a delete endpoint when the report status is set and is not "01".
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.WebSiteAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.Website;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 类描述：企业网页/网站信息
 */
@EActivity(R.layout.activity_website_manage)
public class WebsiteManageActivity extends BaseActivity {
    WebSiteAdapter adapter;

    @ViewById(R.id.silideList)
    AnnualListSlideView list;

    @ViewById(R.id.layout_list)
    LinearLayout empty;
    /**
     * Starts as an empty list so the adapter has data when the report holds no websites; otherwise
     * it refers to the list the report returns.
     */
    private List<Website> websiteList = new ArrayList<>();

    @AfterViews
    void createview(){
        setLeft(0, R.drawable.back);
        setTitleText(R.string.website_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendNotification();
                // Sending the notification first saves and broadcasts the final list before the
                // screen closes.
                finish();
            }

        });

        // Keeps the empty default list when there is no report or the report has no websites.
        if(annualReportInfo != null&&annualReportInfo.getCorporation().getWebsites()!=null) {
            websiteList =  annualReportInfo.getCorporation().getWebsites();
        }
        adapter = new WebSiteAdapter(context,websiteList);
        list.setAdapter(adapter);
        adapter.setRemoveListener(new OnRemoveListener() {

            @Override
            public void onRemoveItem(int position) {
                // The item is read before removal because after websiteList.remove the same
                // position points at the next entry.
                Website website = (Website) list.getItemAtPosition(position);
                websiteList.remove(position);
                adapter.notifyDataSetChanged();
                list.slideBack();
                sendNotification();
                // With a null status or status "01" the removal stays local and is only persisted
                // by the save below; any other status also deletes the entry on the server by its
                // id.
                if(annualReportInfo.getStatus()!=null&&!annualReportInfo.getStatus().equals("01")) {
                    deleteWebsite(website.getId().toString());
                }
                SharedPredUtil.save(context, annualReportInfo);
            }

        });
        TextView noData = (TextView) empty
                .findViewById(R.id.empty);
        noData.setText(R.string.website_add);
        list.setEmptyView(empty);
    }

    /**
     * Runs after every add, edit and removal and on the complete button, so the stored report
     * always matches the list on screen.
     */
    void sendNotification() {
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setWebsites(websiteList);
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        sendBroadcast(intent);
    }

    private void deleteWebsite(String webId) {
        Map<String,String> maps = new HashMap<String, String>();
        maps.put("access_token",preferences.getString("ACCESS_TOKEN",""));
        // The SHA-1 sign covers only the access token, because website_id is put into the map
        // after signing.
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        maps.put("sign",sign);
        maps.put("website_id",webId);
        new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/delete_website")
                .params(maps)
                .post(new ResultCallback<ResponseDetail<String>>() {

                    // Failures are shown to the user, and the item stays removed locally.
                    @Override
                    public void onError(Request request, Exception e) {
                        errorDialog(String.valueOf(e));
                    }

                    @Override
                    public void onResponse(ResponseDetail<String> response) {
                        // A null response is ignored. Code 1 means the API answered, and the
                        // body's success flag then decides. Any other code is turned into a
                        // message by AnnualErrorcodeUtil.
                        if(response!=null){
                            if(response.getCode()==1){
                                if(response.getBody().getSuccess()){
                                    Log.d("WebsiteManageActivity", "onResponse");
                                }else{
                                    errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(),context));
                                }
                            }else{
                                errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }
                    }

                }, WebsiteManageActivity.this,null);
    }


    /**
     * All three views open the add screen with 1001, so tapping the empty-list layout also starts
     * an add.
     */
    @Click({R.id.layout_add, R.id.addWebsite, R.id.layout_list})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_add:
                jumpNewActivityForResult(AddWebsiteActivity_.class, 1001);
                break;
            case R.id.addWebsite:
                jumpNewActivityForResult(AddWebsiteActivity_.class, 1001);
                break;
            case R.id.layout_list:
                jumpNewActivityForResult(AddWebsiteActivity_.class, 1001);
                break;

        }
    }

    @ItemClick(R.id.silideList)
    void listClick(Website website) {
        Bundle bundle = new Bundle();
        // The index is found with indexOf and sent under the key "postion", which the edit screen
        // must send back; an entry not in the list gives -1.
        int postion = websiteList.indexOf(website);
        bundle.putInt("postion", postion);
        bundle.putSerializable("detail", website);
        jumpNewActivityForResult(AddWebsiteActivity_.class, 1002, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Website reslut = null;
        if (data != null) {
            reslut = (Website) data.getSerializableExtra("new_website");
        }
        if (requestCode == 1001 && reslut != null) {
            websiteList.add(reslut);
            adapter.notifyDataSetChanged();
            sendNotification();
        }
        // A missing "postion" extra defaults to 0, which targets the first entry. The returned
        // fields are copied onto the existing object, so the entry keeps its place in the list.
        if (requestCode == 1002 && data != null) {
            int postion = data.getIntExtra("postion", 0);
            Website old_website = websiteList.get(postion);
            old_website.setId(reslut.getId());
            old_website.setName(reslut.getName());
            old_website.setUrl(reslut.getUrl());
            old_website.setType(reslut.getType());
            adapter.notifyDataSetChanged();
            sendNotification();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
