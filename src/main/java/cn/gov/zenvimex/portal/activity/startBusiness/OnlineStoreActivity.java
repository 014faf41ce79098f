/*
 * Edits an online business site: a list of online shops, and proof images that are sent to the
 * server for file ids. The site and both lists come from the intent extras. Shops are added or
 * edited through AddWebsiteActivity_ with request codes 1001 and 1002. Chosen images go to
 * SelectResultActivity_, and the upload result comes back as the local broadcast "store_pictures",
 * which replaces pathList and stores the file ids on businessSite. The complete button returns all
 * three only when checkIsEmpty passes. The broadcast receiver is registered in createview and
 * unregistered in onDestroy.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.BussinessOnlineAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.BusinessOnline;
import cn.gov.zenvimex.portal.model.BusinessSite;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.widget.ListSlideView;

import com.yongchun.library.view.ImageSelectorActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_online_store)
public class OnlineStoreActivity extends BaseActivity {

    @ViewById(R.id.slideList)
    ListSlideView list;
    @ViewById(R.id.haveData)
    LinearLayout haveData;
    @ViewById(R.id.noData)
    LinearLayout noDate;
    @ViewById(R.id.proofMaterial)
    TextView proofMaterial;
    @ViewById(R.id.proofMaterialTip)
    TextView proofMaterialTip;


    private BusinessSite businessSite;
    private BussinessOnlineAdapter adapter;
    private List<String> pathList;
    private List<BusinessOnline> businessOnlineList;
    /**
     * File ids from the last "store_pictures" broadcast; when they are non-empty they are copied
     * into businessSite.setStuffs.
     */
    private String certificateFileIds = "";
    private LocalBroadcastManager localBroadcastManager;

    @AfterViews
    void createview(){
        setLeft(0,R.drawable.back);
        setTitleText(getString(R.string.place_of_business));
        setRight(R.string.complate,0,new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkIsEmpty returns true when the data is complete, so the result is sent back
                // only in that case.
                if(checkIsEmpty()){
                    Intent intent = new Intent();
                    intent.putExtra("BusinessSite",businessSite);
                    intent.putExtra("pathList", (Serializable) pathList);
                    intent.putExtra("businessOnlineList", (Serializable) businessOnlineList);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        // Only the site may be missing and is replaced with a new BusinessSite. Both lists are
        // used without a null check, so the caller must pass both.
        businessSite = (BusinessSite) getIntent().getSerializableExtra("BusinessSite");
        pathList = (List<String>) getIntent().getStringArrayListExtra("pathList");
        businessOnlineList = (List<BusinessOnline>) getIntent().getSerializableExtra("businessOnlineList");
        if(businessOnlineList.size()<1){
            haveData.setVisibility(View.GONE);
            noDate.setVisibility(View.VISIBLE);
        }
        if(businessSite==null){
            businessSite = new BusinessSite();
        }
        // Paths that already exist mean material was supplied before, so the label shows
        // fill_in_tip instead of its layout text.
        if (pathList.size() >0){
            proofMaterial.setText(R.string.fill_in_tip);
        }

        adapter = new BussinessOnlineAdapter(context,businessOnlineList);
        list.setAdapter(adapter);
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // Removal here is by index, and the no-data layout comes back when the last shop
                // is removed.
                businessOnlineList.remove(position);
                adapter.notifyDataSetChanged();
                list.slideBack();
                if(businessOnlineList.size()<1){
                    haveData.setVisibility(View.GONE);
                    noDate.setVisibility(View.VISIBLE);
                }
            }
        });

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with the "store_pictures" action reach broadcastReceiver, which updates
        // pathList and the file ids.
        intentFilter.addAction("store_pictures");//这里是自己定义用来区别是谁发来的广播
        localBroadcastManager.registerReceiver(broadcastReceiver,intentFilter);
    }

    @Click({R.id.layout_add,R.id.layout_upload})
    public void clickAction(View v) {
        switch (v.getId()) {
            case R.id.layout_add:
                Bundle bundle = new Bundle();
                BusinessOnline businessOnline = new BusinessOnline();
                bundle.putSerializable("businessOnline",businessOnline);
                // A blank BusinessOnline is passed for request 1001, and the filled-in one comes
                // back under "businessOnline".
                jumpNewActivityForResult(AddWebsiteActivity_.class,1001,bundle);
                break;
            case R.id.layout_upload:
                // With no paths yet, the image selector opens; otherwise the chosen images are
                // shown in SelectResultActivity_ without waiting for a result.
                if(pathList.size()==0){
                    ImageSelectorActivity.start(this, 15, 2, true, false, true);
                }
                else{
                    Bundle bundles = new Bundle();
                    bundles.putSerializable("extraImages", (Serializable) pathList);
                    jumpNewActivity(SelectResultActivity_.class,bundles);
                }
                break;
        }
    }

    @ItemClick(R.id.slideList)
    public void ItemClick(BusinessOnline businessOnline) {
        // The index goes out as an int under "position" and comes back through getIntExtra with a
        // default of 0, which then picks the shop to update.
        int position = businessOnlineList.indexOf(businessOnline);
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putSerializable("businessOnline",businessOnline);
        jumpNewActivityForResult(AddWebsiteActivity_.class,1002,bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs RESULT_OK and a non-null data intent; anything else is ignored.
        if (resultCode == RESULT_OK && data != null) {
            BusinessOnline businessOnline = (BusinessOnline) data.getSerializableExtra("businessOnline");

            if (requestCode == 1001) {
                businessOnlineList.add(businessOnline);
                adapter.notifyDataSetChanged();
                haveData.setVisibility(View.VISIBLE);
                noDate.setVisibility(View.GONE);
            }
            if (requestCode == 1002) {
                int postion = data.getIntExtra("position",0);
                BusinessOnline oldBusinessOnline = businessOnlineList.get(postion);
                // The edit updates the existing shop in place, copying only its name and address.
                oldBusinessOnline.setInternetName(businessOnline.getInternetName());
                oldBusinessOnline.setInternetAddress(businessOnline.getInternetAddress());
                adapter.notifyDataSetChanged();
            }

            // Images returned for request code 66 under "outputList" are forwarded with
            // startActivity, not for a result, so the upload outcome comes back only through the
            // broadcast.
            if (requestCode == 66) {
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                startActivity(new Intent(this, SelectResultActivity_.class)
                        .putExtra("extraImages", images));
            }
        }

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // pathList is replaced even when no file ids arrive, but the label, its color and the
            // site's stuffs change only when the ids are non-empty.
            if (intent.getAction().equals("store_pictures")) {
                certificateFileIds = intent.getStringExtra("certificateFileIds");
                pathList = intent.getStringArrayListExtra("extraImages");

                if (!certificateFileIds.isEmpty()) {
                    proofMaterial.setText("已上传");
                    setFinishColor(proofMaterialTip);
                    businessSite.setStuffs(certificateFileIds);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Returns true only when there is at least one shop and at least one proof path. The shop
     * check runs first, so with no shops the proof tip keeps the finished color set at the start,
     * and the unfinished color from an earlier failed check is cleared.
     */
    private boolean checkIsEmpty() {
        boolean isCheck=false;
        setFinishColor(proofMaterialTip);

        if(businessOnlineList.size()<1){
            tip("请至少添加一个网店");
        }else if (pathList.size() < 1) {
            setUnfinishedColor(proofMaterialTip);
            tip("请上传证明材料");
        } else {
            isCheck = true;
        }
        return isCheck;
    }
}
