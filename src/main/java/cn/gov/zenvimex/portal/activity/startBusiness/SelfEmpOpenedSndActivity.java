/*
 * Gathers step two of the sole-proprietor registration by sending the user to sub-screens and
 * keeping what each returns in fields of this activity. Each row opens its screen for a result
 * under its own request code (100 operator, 101 family members, 102 site, 103 online shops, 104
 * business scope). onActivityResult stores the returned extras and turns that row's label to the
 * finished colour. The title-bar submit runs checkIsEmpty first, and only when every required part
 * is present does setValue copy the fields into the registration info from step one. submit then
 * posts it, and on success or on the server's -510 answer finishFlow closes the screens in the
 * activity stack and opens step three.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.BusinessOnline;
import cn.gov.zenvimex.portal.mode.GthDelegate;
import cn.gov.zenvimex.portal.mode.GthRegisterInfo;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.model.BusinessSite;
import cn.gov.zenvimex.portal.model.IndividualBizParticipant;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 个体户开业 step 2: who runs the business (one person, or a family with its members), the capital,
 * the number of employees, the business scope and the place (a site, or online shops). 提交 sends
 * the whole GthRegisterInfo as JSON and opens SelfEmpOpenedThrActivity.
 */
@EActivity(R.layout.activity_self_emp_open_snd)
public class SelfEmpOpenedSndActivity extends BaseActivity {

    @ViewById(R.id.family_layout)
    LinearLayout familyLayout;
    @ViewById(R.id.manage_layout)
    LinearLayout manageLayout;
    @ViewById(R.id.family_yes)
    ImageView familyYes;
    @ViewById(R.id.family_manage_val)
    TextView familyManageVal;
    @ViewById(R.id.manage_val)
    TextView manageVal;
    @ViewById(R.id.manage_val_t)
    TextView manageValT;
    @ViewById(R.id.family_val)
    TextView familyVal;
    @ViewById(R.id.family_val_t)
    TextView familyValT;
    @ViewById(R.id.single_yes)
    ImageView singleYes;
    @ViewById(R.id.single_manage_val)
    TextView singleManageVal;
    @ViewById(R.id.corp_name)
    TextView corpName;
    @ViewById(R.id.total_num)
    EditText totalNum;
    @ViewById(R.id.total_num_t)
    TextView totalNumT;
    @ViewById(R.id.employees_num)
    EditText employeesNum;
    @ViewById(R.id.employees_num_t)
    TextView employeesNumT;
    @ViewById(R.id.range_state)
    TextView rangeState;
    @ViewById(R.id.range_val_t)
    TextView rangeValT;
    @ViewById(R.id.place_business)
    TextView businessT;
    @ViewById(R.id.place_business_state)
    TextView placeBusinessState;
    @ViewById(R.id.rg_type)
    RadioGroup rgType;
    @ViewById(R.id.rb_store)
    RadioButton rbStore;
    @ViewById(R.id.preferredRegion_name)
    TextView preferredRegionName;

    /**
     * Registration info received from step one; setValue writes this step's answers into the same
     * object and submit serializes it as the request body.
     */
    @Extra("GthRegisterInfo")
    GthRegisterInfo mRegisterInfo;
    /**
     * District chosen earlier; it is only passed on to the site screen.
     */
    @Extra("districtName")
    String districtName;

    /** true: run by a family (家庭经营); false: by one person (个人经营). */
    private boolean family = false;
    /** The operator (经营者) and the photos of his ID card. */
    private IndividualBizParticipant manager;
    /**
     * Local paths of the front and back ID photos returned with the operator; they go back to the
     * operator screen when it is opened again.
     */
    private String idCardZmPath;
    private String idCardFmPath;
    /** The family members, as FamilyMembersActivity returns them. */
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Parallel to names: idNos.get(i) is the ID number of names.get(i), which setValue relies on
     * when it pairs them.
     */
    private ArrayList<String> idNos = new ArrayList<>();
    /**
     * Scope name from the industry screen; it stays null until one is chosen, and checkIsEmpty
     * treats null as missing.
     */
    private String businessScope;
    /**
     * Street address, set only by the site screen (request 102).
     */
    private String detailAddress;
    /**
     * Set by both place screens; checkIsEmpty requires it in either mode.
     */
    private BusinessSite businessSite;
    /**
     * Paths returned by a place screen, passed back when that screen is reopened.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Online shops, used only while the online option is checked; in site mode setValue sends null
     * instead.
     */
    private List<BusinessOnline> businessOnlineList = new ArrayList<>();

    @AfterViews
    void afterCreateView() {
        // Registered in the shared stack so finishFlow can close this screen together with the
        // rest of the flow.
        ActivityStack.getInstance().addActivityList(this);
        setTitleText(getResources().getString(R.string.gthky));
        setLeft(0, R.drawable.back);
        // Submit only sends when the form check passes; otherwise the check itself shows the error
        // tip.
        setRight(R.string.submit, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    submit();
                }
            }
        });
        // The region name falls back to the default given in the call when none is stored.
        preferredRegionName.setText("本服务由" + preferences.getString("preferredRegion_name", "南京") + "市市场监督管理局提供");
        corpName.setText(mRegisterInfo.getName());
        // Starts in single-operator mode, which hides the family-members row until the family
        // option is chosen.
        selectType(false);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A site and online shops are different places: changing the kind clears the one
                // filled so far.
                businessSite = null;
                detailAddress = null;
                pathList = new ArrayList<>();
                businessOnlineList = new ArrayList<>();
                placeBusinessState.setText("");
                // A checked online option means the place row is for online shops; otherwise it is
                // for a physical site.
                businessT.setText(rbStore.isChecked() ? R.string.online_store : R.string.place_business);
            }
        });
        // Sets the label once for the initial radio state, since the listener only fires on a
        // change.
        businessT.setText(rbStore.isChecked() ? R.string.online_store : R.string.place_business);
    }

    /**
     * Stores the mode that checkIsEmpty and setValue read, shows the tick on the chosen option and
     * shows the family row only in family mode; the member lists are kept when switching back to
     * single mode.
     */
    private void selectType(boolean family) {
        this.family = family;
        familyYes.setVisibility(family ? View.VISIBLE : View.GONE);
        singleYes.setVisibility(family ? View.GONE : View.VISIBLE);
        familyLayout.setVisibility(family ? View.VISIBLE : View.GONE);
    }

    @Click({R.id.select_type_family, R.id.select_type_manage, R.id.manage_layout, R.id.family_layout, R.id.area,
            R.id.layout_place_business, R.id.layout_range_business})
    void clickAction(View view) {
        // A new bundle per click, so no extras carry over from one sub-screen to another.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.select_type_family:
                selectType(true);
                break;
            case R.id.select_type_manage:
                selectType(false);
                break;
            case R.id.manage_layout:
                bundle.putString("type", "manage");
                // On a first visit nothing is passed; afterwards the screen gets the current
                // operator and photo paths to edit instead of a blank form.
                if (manager != null) {
                    bundle.putSerializable("detail", manager);
                    bundle.putString("id_card_zm_path", idCardZmPath);
                    bundle.putString("id_card_fm_path", idCardFmPath);
                }
                jumpNewActivityForResult(SelfEmpAddMemberActivity_.class, 100, bundle);
                break;
            case R.id.family_layout:
                // The current lists go along so the members screen starts from what was already
                // entered; its result replaces both lists.
                bundle.putStringArrayList("names", names);
                bundle.putStringArrayList("idNos", idNos);
                jumpNewActivityForResult(FamilyMembersActivity_.class, 101, bundle);
                break;
            case R.id.area:
                // Which approval items the business needs before it may start.
                jumpNewActivity(AuditActivity_.class);
                break;
            case R.id.layout_range_business:
                jumpNewActivityForResult(IndustryActivity_.class, 104, bundle);
                break;
            case R.id.layout_place_business:
                // Both place screens receive the current site and paths; the online screen also
                // gets the shop list, the site screen the district and address.
                bundle.putSerializable("BusinessSite", businessSite);
                bundle.putStringArrayList("pathList", pathList);
                if (rbStore.isChecked()) {
                    // The cast is needed because the field is declared as List, which
                    // putSerializable does not accept as it stands.
                    bundle.putSerializable("businessOnlineList", (Serializable) businessOnlineList);
                    jumpNewActivityForResult(OnlineStoreActivity_.class, 103, bundle);
                } else {
                    bundle.putString("districtName", districtName);
                    bundle.putString("detailAddress", detailAddress);
                    jumpNewActivityForResult(PlaceBusinessActivity_.class, 102, bundle);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen, or one that returns no data, leaves every field as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The operator plus the two photo paths returned by SelfEmpAddMemberActivity.
                manager = (IndividualBizParticipant) data.getSerializableExtra("newOperate");
                idCardZmPath = data.getStringExtra("id_card_zm_path");
                idCardFmPath = data.getStringExtra("id_card_fm_path");
                manageVal.setText(manager.getName());
                setFinishColor(manageValT);
                break;
            case 101:
                names = data.getStringArrayListExtra("names");
                idNos = data.getStringArrayListExtra("idNos");
                // The label shows the count, e.g. three names give "3人"; an empty list clears the
                // text.
                familyVal.setText(names.isEmpty() ? "" : names.size() + "人");
                setFinishColor(familyValT);
                break;
            // Site result: address, site and paths; the online shop list is left as it was.
            case 102:
                detailAddress = data.getStringExtra("detailAddress");
                businessSite = (BusinessSite) data.getSerializableExtra("BusinessSite");
                pathList = data.getStringArrayListExtra("pathList");
                placeBusinessState.setText(R.string.filled);
                setFinishColor(businessT);
                break;
            // Online result: site, paths and shop list; detailAddress is left as it was.
            case 103:
                businessSite = (BusinessSite) data.getSerializableExtra("BusinessSite");
                pathList = data.getStringArrayListExtra("pathList");
                businessOnlineList = (List<BusinessOnline>) data.getSerializableExtra("businessOnlineList");
                placeBusinessState.setText(R.string.filled);
                setFinishColor(businessT);
                break;
            case 104:
                // The returned name is both shown and kept as the scope sent to the server.
                businessScope = data.getStringExtra("name");
                rangeState.setText(businessScope);
                setFinishColor(rangeValT);
                break;
        }
    }

    /**
     * Marks every missing part at once; when all are there, fills mRegisterInfo from the form.
     */
    private boolean checkIsEmpty() {
        // Every label is reset to the finished colour first, so a part fixed since the last try no
        // longer shows red; only parts still missing are marked again below.
        boolean isFinish = true;
        setFinishColor(manageValT);
        setFinishColor(familyValT);
        setFinishColor(totalNumT);
        setFinishColor(employeesNumT);
        setFinishColor(rangeValT);
        setFinishColor(businessT);
        if (manager == null) {
            setUnfinishedColor(manageValT);
            isFinish = false;
        }
        // Family members are required only in family mode; in single mode the lists are ignored.
        if (family && (names == null || names.isEmpty())) {
            setUnfinishedColor(familyValT);
            isFinish = false;
        }
        // Checks only that some text remains after trimming; setValue parses it later.
        if (totalNum.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(totalNumT);
            isFinish = false;
        }
        if (employeesNum.getText().toString().trim().isEmpty()) {
            setUnfinishedColor(employeesNumT);
            isFinish = false;
        }
        if (businessScope == null) {
            setUnfinishedColor(rangeValT);
            isFinish = false;
        }
        // A site is required in both modes; online mode also needs at least one shop, e.g. a site
        // with an empty shop list still fails.
        if (businessSite == null || (rbStore.isChecked() && (businessOnlineList == null || businessOnlineList.isEmpty()))) {
            setUnfinishedColor(businessT);
            isFinish = false;
        }
        if (!isFinish) {
            // One tip covers all missing parts; the red labels show which they are.
            tip(R.string.input_error);
            return false;
        }
        setValue();
        return true;
    }

    private void setValue() {
        // The operator always comes first in the list, followed in family mode by one entry per
        // name.
        List<IndividualBizParticipant> participants = new ArrayList<>();
        // The role is set on the stored operator object itself, so the field carries it from then
        // on.
        manager.setType("经营者");
        participants.add(manager);
        if (family) {
            // Loops over names and reads idNos at the same index, so idNos must hold at least as
            // many entries as names.
            for (int i = 0; i < names.size(); i++) {
                IndividualBizParticipant member = new IndividualBizParticipant();
                member.setType("家庭成员");
                member.setName(names.get(i));
                member.setIdNumber(idNos.get(i));
                participants.add(member);
            }
        }
        mRegisterInfo.setParticipants(participants);
        // The trimmed text is parsed as it stands, e.g. "10.5" becomes 10.5 and "30" becomes 30.
        mRegisterInfo.setRegisteredCapital(new BigDecimal(totalNum.getText().toString().trim()));
        mRegisterInfo.setNumberOfMembers(Integer.valueOf(employeesNum.getText().toString().trim()));
        mRegisterInfo.setBusinessScope(businessScope);
        // Online flag and shop list follow the radio button; in site mode businessOnline is sent
        // as null.
        mRegisterInfo.setIsOnline(rbStore.isChecked());
        mRegisterInfo.setBusinessSite(businessSite);
        mRegisterInfo.setBusinessOnline(rbStore.isChecked() ? businessOnlineList : null);
        // The application is filed by the signed-in user.
        GthDelegate delegate = new GthDelegate();
        // Missing preference values become empty strings.
        delegate.setName(preferences.getString("name", ""));
        delegate.setIdNumber(preferences.getString("idNumber", ""));
        delegate.setPhoneNumber(preferences.getString("mobile", ""));
        mRegisterInfo.setDelegate(delegate);
    }

    private void submit() {
        // Signed like the other JSON calls: a digest of the exact body text.
        String registerInfo = new Gson().toJson(mRegisterInfo);
        // The same registerInfo string is used for the digest and for the body; serializing
        // mRegisterInfo again for the body could produce different text from what was signed.
        String sign = SHA1.SHA1Digest(registerInfo + "YOUR_SIGN_SECRET");
        // Token and sign go in the query string; a missing token is sent as an empty value.
        String params = "?&access_token=" + preferences.getString("access_token", "") + "&sign=" + sign;
        new OkHttpRequest.Builder()
                .url("https://portal.example:8002/api/businesses/gth" + params)
                .json(registerInfo)
                .postJson(new ResultCallback<Response<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network or transport failures show only the generic failure tip.
                        tip(R.string.fail_other_msg);
                    }

                    @Override
                    public void onResponse(Response<String> response) {
                        if (response != null) {
                            // Code 1 means the call itself went through; the body then says
                            // whether the registration was accepted.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    finishFlow(null);
                                } else {
                                    // The mapped error text is always shown first; only for -510
                                    // does the flow continue after it.
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    // -510: kept by the server and sent on to the authority later.
                                    if (response.getBody().getError() == -510) {
                                        finishFlow("2");
                                    }
                                }
                            } else {
                                // Any other code is turned into its message text.
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }

    private void finishFlow(String type) {
        // Tells local receivers of "refresh_work" to reload before the flow's screens close.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_work"));
        // Closes the activities registered in the shared stack, this one among them.
        ActivityStack.getInstance().finishActivities();
        Bundle bundle = new Bundle();
        // No type on a plain success; "2" marks the -510 case.
        if (type != null) {
            bundle.putString("type", type);
        }
        jumpNewActivity(SelfEmpOpenedThrActivity_.class, bundle);
    }
}
