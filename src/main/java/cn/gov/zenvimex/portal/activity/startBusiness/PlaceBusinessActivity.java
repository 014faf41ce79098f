/*
 * Edits the business-site part of a start-business form and hands it back to the caller as the
 * activity result. Fields are filled from a passed-in BusinessSite and address, or from the saved
 * profile when no BusinessSite is passed. The user picks yes/no values, an expiry date, usage
 * types and certificate images. The title bar's complete button validates the form, copies it into
 * the BusinessSite and returns it with the address and image paths. Uploaded file ids arrive by a
 * local "store_pictures" broadcast. Owner, property and expiry fields are used only when the
 * preferred region id is "122".
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.SelectTypeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.model.BusinessSite;
import cn.gov.zenvimex.portal.pickerview.PopBirthHelper;
import cn.gov.zenvimex.portal.pickerview.PopOneHelper;
import cn.gov.zenvimex.portal.util.RegexUtils;

import com.yongchun.library.view.ImageSelectorActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_place_business)
public class PlaceBusinessActivity extends BaseActivity {
    /**
     * District label shown in the area row and put in front of the typed address when
     * setBusinessSite builds the street address.
     */
    @Extra("districtName")
    String districtName;
    @ViewById(R.id.area)
    TextView areaPlace;
    @ViewById(R.id.area_t)
    TextView area_t;
    @ViewById(R.id.address_val)
    EditText address_val;
    /**
     * Initial text for the address box; a null value is shown as empty.
     */
    @Extra("detailAddress")
    String detailAddress;
    @ViewById(R.id.phone_num)
    EditText phone_num;
    @ViewById(R.id.phone_num_t)
    TextView phone_num_t;
    @ViewById(R.id.ecode_val)
    EditText ecode_val;
    @ViewById(R.id.ecode_val_t)
    TextView ecode_val_t;
    @ViewById(R.id.owner)
    EditText owner;
    @ViewById(R.id.owner_t)
    TextView owner_t;
    @ViewById(R.id.ownerContact)
    TextView ownerContact;
    @ViewById(R.id.ownerContact_t)
    TextView ownerContact_t;
    @ViewById(R.id.place_area)
    EditText place_area;
    @ViewById(R.id.place_area_t)
    TextView place_area_t;

    @ViewById(R.id.cqzs)
    TextView cqzs;
    @ViewById(R.id.certified)
    TextView certified;
    @ViewById(R.id.usageAuth)
    TextView usageAuth;
    @ViewById(R.id.usageAuth_t)
    TextView usageAuth_t;
    /**
     * Date picker whose OK callback writes the chosen string into expiry.
     */
    PopBirthHelper popBirthHelper;
    @ViewById(R.id.expiry)
    TextView expiry;
    @ViewById(R.id.expiry_t)
    TextView expiry_t;
    @ViewById(R.id.hourseUsage)
    TextView usage;
    @ViewById(R.id.hourseUsage_t)
    TextView usage_t;
    private BusinessSite businessSite;
    /**
     * Read once in createview from preferences, defaulting to "2". The value "122" turns on the
     * owner, property and expiry fields for loading, showing, checking and saving.
     */
    private String preferredRegion_id;
    /**
     * Ownership type id from the picker under request code 102. It stays null until a pick
     * returns, and setBusinessSite copies it only when it is non-null.
     */
    private String usageAuthId;
    /**
     * Set from request code 103; while empty, setBusinessSite leaves the BusinessSite's usage id
     * untouched.
     */
    private String usageId = "";//用途id
    @ViewById(R.id.stuffs_type)
    TextView stuffs_type;
    @ViewById(R.id.stuffs_type_t)
    TextView stuffs_type_t;
    @ViewById(R.id.layout1)
    LinearLayout layout1;
    @ViewById(R.id.layout2)
    LinearLayout layout2;
    private PopOneHelper popOneHelper;
    /**
     * Option list shared by both yes/no pickers; it is cleared and refilled before each show.
     */
    private List<String> listItem = new ArrayList<>();
    /**
     * Replaced by each store_pictures broadcast and written into businessSite when saving.
     */
    private String certificateFileIds = "";//已上传图片id
    /**
     * While empty, the upload row starts the image selector; once non-empty, it opens the review
     * screen instead.
     */
    private List<String> pathList = new ArrayList<>();//已上传图片路径

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Runs once the views are bound, sets up the title bar, loads the form and registers the
     * picture receiver. With no BusinessSite extra, a new empty one is created and phone, owner
     * and contact are prefilled from the saved profile. From then on businessSite is non-null for
     * the other methods.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.place_of_business));
        // The complete button returns data only when checkIsEmpty reports success. That check has
        // already run setBusinessSite, so the BusinessSite put in the result holds the current
        // form values.
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("detailAddress", address_val.getText().toString());
                    intent.putExtra("BusinessSite", businessSite);
                    // The list is cast to Serializable for the extra; the caller reads it back
                    // under "pathList".
                    intent.putExtra("pathList", (Serializable) pathList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        businessSite = (BusinessSite) getIntent().getSerializableExtra("BusinessSite");
        preferredRegion_id = preferences.getString("preferredRegion_id", "2");
        areaPlace.setText(districtName);
        //设置地址
        address_val.setText(detailAddress != null ? detailAddress : "");
        if (businessSite != null) {
            ecode_val.setText(businessSite.getZipCode());
            phone_num.setText(businessSite.getPhoneNumber());
            // For other regions these fields keep their layout text and are hidden further down.
            if(preferredRegion_id.equals("122")){
                owner.setText(businessSite.getOwner());
                ownerContact.setText(businessSite.getOwnerContact());
                place_area.setText(businessSite.getArea());
                // Boolean flags are shown as the text "是" or "否", the same strings setBusinessSite
                // compares against when reading them back.
                if(businessSite.getCqzs()){
                    cqzs.setText("是");
                }else{
                    cqzs.setText("否");
                }
                if(businessSite.getCertified()){
                    certified.setText("是");
                }else{
                    certified.setText("否");
                }
                expiry.setText(businessSite.getExpiry());
            }
            // Image paths come from the intent only when a BusinessSite was passed; otherwise the
            // empty list from the field initializer stays.
            pathList = getIntent().getStringArrayListExtra("pathList");
            // The upload label depends only on whether the stored file id string is null or empty.
            if (businessSite.getStuffs() == null || businessSite.getStuffs().isEmpty()) {
                stuffs_type.setText("未上传");
            } else {
                stuffs_type.setText("已上传");
            }

            usage.setText(businessSite.getUsage());
            usageAuth.setText(businessSite.getUsageAuth());
            certificateFileIds = businessSite.getStuffs();
        } else {
            businessSite = new BusinessSite();
            phone_num.setText(preferences.getString("mobile", ""));
            owner.setText(preferences.getString("name",""));
            ownerContact.setText(preferences.getString("mobile",""));
        }

        popOneHelper = new PopOneHelper(context, getWindow());
        popBirthHelper = new PopBirthHelper(this);
        // Hiding both sections matches the region check used when loading, validating and saving.
        if(!preferredRegion_id.equals("122")){
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
        }
        place_area.addTextChangedListener(watcher);
        address_val.requestFocus();	//在布局完成后
        address_val.requestFocusFromTouch();

        // Listens for "store_pictures" broadcasts within the app; the matching unregister is in
        // onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);//获取实例
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("store_pictures");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * Copies the form back into businessSite; it is called only from checkIsEmpty after validation
     * passes. For the street address, city "南京" (also the default when unset), district "A" and
     * typed "B" give "AB". Any other city "C" gives "C市AB".
     */
    void setBusinessSite() {
        String city = preferences.getString("preferredRegion_name", "南京");
        if (city.equals("南京")) {
            businessSite.setStreetAddress(districtName + address_val.getText().toString());
        } else {
            businessSite.setStreetAddress(city + "市" + districtName + address_val.getText().toString());
        }

        businessSite.setPhoneNumber(phone_num.getText().toString());
        businessSite.setZipCode(ecode_val.getText().toString());
        if(preferredRegion_id.equals("122")){
            businessSite.setOwner(owner.getText().toString());
            businessSite.setOwnerContact(ownerContact.getText().toString());
            businessSite.setArea(place_area.getText().toString());
            if(cqzs.getText().toString().equals("是")){
                businessSite.setCqzs(true);
            }else{
                businessSite.setCqzs(false);
            }
            if(certified.getText().toString().equals("是")){
                businessSite.setCertified(true);
            }else{
                businessSite.setCertified(false);
            }
            businessSite.setExpiry(expiry.getText().toString());
        }
        // Ids are overwritten only after a pick in this session. Ids already on a passed-in
        // BusinessSite therefore survive an edit that leaves these rows alone.
        if (usageAuthId != null) {
            businessSite.setOwnershipId(usageAuthId);
        }
        if (usageId != null && !usageId.isEmpty()) {
            businessSite.setUsageId(usageId);
        }
        businessSite.setUsage(usage.getText().toString());
        businessSite.setUsageAuth(usageAuth.getText().toString());
        businessSite.setStuffs(certificateFileIds);
        if (certificateFileIds!= null && !certificateFileIds.isEmpty()) {
            businessSite.setStuffs(certificateFileIds);
        }
    }

    /**
     * Handles taps on the upload row and the picker rows; each case matches one of the view ids in
     * the annotation.
     */
    @Click({R.id.layout_upload, R.id.cqzs, R.id.certified, R.id.usageAuth, R.id.hourseUsage, R.id.expiry})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_upload:
                // With no images yet, this starts the image selector; otherwise it opens
                // SelectResultActivity_ with the current paths for review.
                if (pathList.size() == 0) {
                    ImageSelectorActivity.start(this, 15, 2, true, false, true);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extraImages", (Serializable) pathList);
                    jumpNewActivity(SelectResultActivity_.class, bundle);
                }
                break;
            case R.id.cqzs:
                // Both yes/no pickers share popOneHelper and listItem. The list and the OK
                // listener are reset on each tap so the choice lands in the row that was tapped.
                listItem.clear();
                listItem.add(getResources().getString(R.string.yes));
                listItem.add(getResources().getString(R.string.no));
                popOneHelper.setListItem(listItem);
                popOneHelper.setOnClickOkListener(new PopOneHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String str) {
                        cqzs.setText(str);
                    }
                });
                popOneHelper.show(cqzs);
                // Dims the activity window to 0.7 alpha while the popup is shown.
                WindowManager.LayoutParams lp2 = getWindow().getAttributes();
                lp2.alpha = 0.7f;
                getWindow().setAttributes(lp2);
                break;
            case R.id.certified:
                listItem.clear();
                listItem.add(getResources().getString(R.string.yes));
                listItem.add(getResources().getString(R.string.no));
                popOneHelper.setListItem(listItem);
                popOneHelper.setOnClickOkListener(new PopOneHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String str) {
                        certified.setText(str);
                    }
                });
                popOneHelper.show(certified);
                WindowManager.LayoutParams lp3 = getWindow().getAttributes();
                lp3.alpha = 0.7f;
                getWindow().setAttributes(lp3);
                break;
            case R.id.usageAuth:
                // The current id is passed along; the chosen id and name return in
                // onActivityResult under request code 102.
                Bundle bundle = new Bundle();
                bundle.putString("type","houseOwnership");
                bundle.putString("valueId", usageAuthId);
                jumpNewActivityForResult(SelectTypeActivity_.class, 102, bundle);
                break;
            case R.id.hourseUsage:
                Bundle bundle2 = new Bundle();
                bundle2.putString("type","hourseUsages");
                bundle2.putString("valueId", usageId);
                jumpNewActivityForResult(SelectTypeActivity_.class, 103, bundle2);
                break;
            case R.id.expiry:
                // The listener is replaced on each tap so the picked date always goes into expiry.
                popBirthHelper.setOnClickOkListener(new PopBirthHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String str) {
                        expiry.setText(str);
                    }
                });
                popBirthHelper.show(expiry);
                break;
            default:

                break;
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Returns true only when every required field is filled and the postcode passes
     * RegexUtils.checkPostcode, and in that case the form is already saved into businessSite.
     * Labels are first reset to the finished colour, so labels marked on an earlier attempt clear
     * once fixed.
     */
    private boolean checkIsEmpty(){
        boolean result = false;
        boolean isFinish = true;

        setFinishColor(area_t);
        setFinishColor(phone_num_t);
        setFinishColor(ecode_val_t);
        setFinishColor(usageAuth_t);
        setFinishColor(usage_t);

        if(areaPlace.getText().toString().isEmpty()){
            setUnfinishedColor(area_t);
            isFinish = false;
        }
        if(phone_num.getText().toString().isEmpty()){
            setUnfinishedColor(phone_num_t);
            isFinish = false;
        }
        if(ecode_val.getText().toString().isEmpty()){
            setUnfinishedColor(ecode_val_t);
            isFinish = false;
        }
        // Region fields are reset and checked only for region "122", since they are hidden
        // elsewhere.
        if(preferredRegion_id.equals("122")){
            setFinishColor(owner_t);
            setFinishColor(ownerContact_t);
            setFinishColor(place_area_t);
            setFinishColor(expiry_t);
            if(owner.getText().toString().isEmpty()){
                setUnfinishedColor(owner_t);
                isFinish = false;
            }
            if(ownerContact.getText().toString().isEmpty()){
                setUnfinishedColor(ownerContact_t);
                isFinish = false;
            }
            if(place_area.getText().toString().isEmpty()){
                setUnfinishedColor(place_area_t);
                isFinish = false;
            }
            if(expiry.getText().toString().isEmpty()){
                setUnfinishedColor(expiry_t);
                isFinish = false;
            }
        }
        if(usageAuth.getText().toString().isEmpty()){
            setUnfinishedColor(usageAuth_t);
            isFinish = false;
        }
        if(usage.getText().toString().isEmpty()){
            setUnfinishedColor(usage_t);
            isFinish = false;
        }
        // The postcode is checked only when nothing is empty. With an empty phone and a bad
        // postcode, only input_error is shown and just the phone label is marked.
        if(!isFinish){
            tip(R.string.input_error);
        }else if(!RegexUtils.checkPostcode(ecode_val.getText().toString())){
            tip(R.string.ecode_waring);
            setUnfinishedColor(ecode_val_t);
        }else {
            setBusinessSite();
            result = true;//提交数据
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are applied whenever data is present, without checking resultCode.
        if (requestCode == 102 && data != null) {
            usageAuthId = data.getStringExtra("id");
            String selectedStr = data.getStringExtra("name");
            usageAuth.setText(selectedStr);
        }
        if (requestCode == 103 && data != null) {
            usageId = data.getStringExtra("id");
            String selectedStr = data.getStringExtra("name");
            usage.setText(selectedStr);
        }

        // 66: result of the image selector
        if (resultCode == RESULT_OK && requestCode == 66) {
            // The chosen images go straight to the review screen rather than into pathList;
            // pathList is set only by the broadcast.
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            startActivity(new Intent(this, SelectResultActivity_.class).putExtra("extraImages", images));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes the uploaded file ids and image paths from a "store_pictures" broadcast and updates
     * the upload label and its colour. It also stores the ids in businessSite at once.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("store_pictures")) {
                certificateFileIds = intent.getStringExtra("certificateFileIds");
                pathList = intent.getStringArrayListExtra("extraImages");
                // An empty path list marks the row as not uploaded and colours its label as
                // unfinished.
                if (pathList.size() > 0) {
                    stuffs_type.setText("已上传");
                    setFinishColor(stuffs_type_t);
                } else {
                    stuffs_type.setText("未上传");
                    setUnfinishedColor(stuffs_type_t);
                }
                businessSite.setStuffs(certificateFileIds);
            }
        }
    };

    /**
     * Removes the receiver registered in createview so it no longer gets broadcasts after the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }
}
