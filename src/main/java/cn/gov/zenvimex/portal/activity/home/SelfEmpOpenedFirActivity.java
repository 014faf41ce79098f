/*
 * This is the first step of a registration flow. The user either composes a new business name or
 * picks one of their previously declared name records. On start it reads the preferred city from
 * preferences, shows a notice dialog, caches that city's districts and attaches a text watcher
 * that rebuilds the full-name preview. Picker screens return the area, town, authority,
 * organization form and industry characteristic through onActivityResult, keyed by request code.
 * Choosing an area resets the fields that depend on it and fetches its registration authorities.
 * The top-right next action checks the new-name fields, copies them into two model objects and
 * forwards them, while selecting the second radio button loads declared records; clicking one
 * forwards it straight to the second step.
 */
package cn.gov.zenvimex.portal.activity.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.SelectTypeActivity_;
import cn.gov.zenvimex.portal.activity.declare.SelectIndustryActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.IndustryActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelectAliasActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelectOrganizationFormActivity_;
import cn.gov.zenvimex.portal.activity.startBusiness.SelfEmpOpenedSndActivity_;
import cn.gov.zenvimex.portal.adapter.DeclareAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.GthRegisterInfo;
import cn.gov.zenvimex.portal.mode.ReportInfo;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.model.DictTMUnit;
import cn.gov.zenvimex.portal.model.RegisterInfo;
import cn.gov.zenvimex.portal.model.SetOrg;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.view.PullToRefreshView;
import cn.gov.zenvimex.portal.widget.CustomListView;

import com.squareup.okhttp.Request;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.activity_self_emp_open_fst)
public class SelfEmpOpenedFirActivity extends BaseActivity {
    /**
     * Used only in itemClickAction, when a declared record's authority id cannot be parsed.
     */
    private final static Logger logger = LoggerFactory.getLogger(SelfEmpOpenedFirActivity.class);
    @ViewById(R.id.area)
    TextView area;//行政区划
    @ViewById(R.id.depertment)
    TextView depertment;//机关
    @ViewById(R.id.chinese_name)
    EditText chinese_name;
    @ViewById(R.id.industry)
    TextView industry;
    @ViewById(R.id.industryCharacteristic)
    TextView industryCharacteristic;
    @ViewById(R.id.organizationForm)
    TextView organizationForm;
    @ViewById(R.id.corp_name_input)
    TextView corp_name_input;//预选名称详细
    @ViewById(R.id.street_val)
    EditText street_val;
    @ViewById(R.id.layout_1)
    LinearLayout layout_1;
    @ViewById(R.id.listView)
    CustomListView listView;
    @ViewById(R.id.radio_group)
    RadioGroup radio_group;
    @ViewById(R.id.radioButton1)
    RadioButton radioButton1;
    @ViewById(R.id.radioButton2)
    RadioButton radioButton2;
    @ViewById(R.id.preferredRegion_name)
    TextView preferredRegion_name;
    @ViewById(R.id.miaoshu)
    TextView miaoshu;
    @ViewById(R.id.area_t)
    TextView area_t;
    @ViewById(R.id.depertment_t)
    TextView depertment_t;
    @ViewById(R.id.chinese_name_t)
    TextView chinese_name_t;
    @ViewById(R.id.organizationForm_t)
    TextView organizationForm_t;
    @ViewById(R.id.industryCharacteristic_t)
    TextView industryCharacteristic_t;
    @ViewById(R.id.tv_town)
    TextView tvTown;
    private DeclareAdapter declareAdapter;
    /**
     * Preferred region id read in afterCreateView, default "2"; also the key under which
     * getLocation caches the district list.
     */
    String cityId;
    /**
     * Id of the chosen registration authority, set either by the authority picker (request 2000)
     * or by the automatic choice in getDepertment; setValue parses it as a BigInteger.
     */
    String depert_id;
    /**
     * Id of the selected area from request 200; while it is null the authority and town pickers
     * refuse to open, and setValue parses it with Integer.parseInt.
     */
    String type_id;
    /**
     * Full list from the last declared-record search, cleared and refilled on each successful
     * response; the adapter receives a filtered copy, not this list.
     */
    private final List<ReportInfo> reportInfoList = new ArrayList<>();
    /**
     * Created once in afterCreateView and filled either by setValue or by itemClickAction before
     * being passed to the next screen.
     */
    private GthRegisterInfo registerInfo;

    /**
     * Last organization form picked, sent back to the picker on the next open.
     */
    private String organizeName = null;
    private String organizeId = null;
    /**
     * Rebuilt from scratch by setValue each time validation passes.
     */
    private RegisterInfo reg;
    /**
     * Cleared whenever a new area is chosen, since a town belongs to one area.
     */
    private String townId;

    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.gthky));
        setLeft(0, R.drawable.back);
        // The same default "2" is used in searchMameReport, so both requests target the same
        // region when nothing is stored.
        cityId = preferences.getString("preferredRegion_id", "2");
        preferredRegion_name.setText("本服务由"+preferences.getString("preferredRegion_name", "南京")+"市市场监督管理局提供");
        ActivityStack.getInstance().addActivityList(this);
        setRight(R.string.next_step, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the new-name mode (radioButton1) proceeds here; in declared-record mode the
                // user moves on by tapping a list item instead.
                if(radioButton1.isChecked()){
                    // checkIsEmpty also calls setValue on success, so reg and registerInfo are
                    // filled only when it returns true.
                    if (checkIsEmpty()){
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("registerInfo",reg);
                        bundle.putSerializable("gthRegisterInfo",registerInfo);
                        bundle.putString("area",area.getText().toString());
                        jumpNewActivity(SelectAliasActivity_.class,bundle);
                    }
                }else{
                    tip("请选择已申报名称");
                }
            }
        });
        // One watcher serves all four fields; its afterTextChanged rebuilds corp_name_input
        // whenever any of them changes.
        tvTown.addTextChangedListener(watcher);
        chinese_name.addTextChangedListener(watcher);
        organizationForm.addTextChangedListener(watcher);
        industryCharacteristic.addTextChangedListener(watcher);
        // Must exist before any item click or setValue writes into it.
        registerInfo = new GthRegisterInfo();
        // The response is only stored in shared preferences under cityId; nothing on this screen
        // reads it directly.
        getLocation(cityId);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Option one shows the manual form; option two hides it, shows the list and
                // requests declared records again each time it is selected, passing null because
                // there is no pull-to-refresh view here.
                switch (checkedId) {
                    case R.id.radioButton1:
                        layout_1.setVisibility(View.VISIBLE);
                        miaoshu.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        break;
                    case R.id.radioButton2:
                        layout_1.setVisibility(View.GONE);
                        miaoshu.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        searchMameReport(null);
                        break;
                }
            }
        });
        // Shown on every creation of the view, because dismissing it records nothing.
        attentionDialog();
    }

    /**
     * Builds a notice with a single button that only dismisses the dialog.
     */
    private void attentionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("电商登记注意事项");
        builder.setMessage("1.申请前，经营者应在电子商务平台先拥有属于其自己的网络经营场所或网店店铺，再申请办理市场主体登记。\n" +
                "2.请根据身份证、居住证等载明的住所所在地或经常居住地信息选择经营者住所（常住地）所在区划。\n" +
                "3.申请人应提交电子商务平台出具的经营场所使用证明，相关材料由申请人自行从电子商务平台获取并打印。\n" +
                "4.在填写经营场所时，应填报电子商务平台名称和网络经营场所网址（如，某某平台：https://www.a1b2c3.com/id22a4b71; 某某平台：www.a3b2c1.com/shop7122a1，其中“https:// ”或“http://”可不写）。申请人在多个电子商务平台从事经营活动的，应当填报多个网络经营场所网址。\n" +
                "5.行业涉及“食品类”的电商不可进行电商登记。\n");
        builder.edtshow(false);
        builder.setNegativeButton("我已阅读", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create("other").show();
    }

    private boolean checkIsEmpty() {
        // Every label is reset first so a label marked on an earlier failed attempt clears once
        // its field is filled; then each empty field marks its own label, so all missing fields
        // show at once. Town and organization form are not checked here.
        boolean isFinish = true;
        setFinishColor(area_t);
        setFinishColor(chinese_name_t);
        setFinishColor(depertment_t);
        setFinishColor(industryCharacteristic_t);
        if (area.getText().toString().isEmpty()) {
            setUnfinishedColor(area_t);
            isFinish = false;
        }
        if (chinese_name.getText().toString().isEmpty()) {
            setUnfinishedColor(chinese_name_t);
            isFinish = false;
        }
        if (depertment.getText().toString().isEmpty()) {
            setUnfinishedColor(depertment_t);
            isFinish = false;
        }
        if (industryCharacteristic.getText().toString().isEmpty()) {
            setUnfinishedColor(industryCharacteristic_t);
            isFinish = false;
        }
        if (!isFinish) {
            tip(R.string.input_error);
            return false;
        } else {
            // Copying happens only when all four checked fields are non-empty.
            setValue();
            return true;
        }
    }

    /**
     * Fills both models from the form; depert_id and type_id must hold numeric strings at this
     * point, otherwise BigInteger or parseInt throws.
     */
    private void setValue() {
        registerInfo.setChineseName(chinese_name.getText().toString());
        // Name takes the composed preview text, while ChineseName takes only the typed part.
        registerInfo.setName(corp_name_input.getText().toString());
        registerInfo.setTown(tvTown.getText().toString().trim());
        registerInfo.setRegisteredAuthorityId(new BigInteger(depert_id));
        registerInfo.setRegionId(Integer.parseInt(type_id));
        registerInfo.setOrganizeMode(organizationForm.getText().toString());
        registerInfo.setIndustryCharacteristic(industryCharacteristic.getText().toString());
        reg = new RegisterInfo();
        reg.setName(corp_name_input.getText().toString());
        reg.setChineseName(chinese_name.getText().toString());
        reg.setRegionId(Integer.parseInt(type_id));
        reg.setRegisteredAuthorityId(new BigInteger(depert_id));
        reg.setOrganizationForm(organizationForm.getText().toString());
        reg.setOrganizeMode(organizationForm.getText().toString());
        reg.setIndustryCharacteristic(industryCharacteristic.getText().toString());
    }

    @Click({R.id.area,R.id.layout_town, R.id.depertment, R.id.layout_organizationForm, R.id.industry_layout, R.id.layout_industryCharacteristic})
    public void clickAction(View v) {
        // Request codes map back in onActivityResult: 200 area, 2000 authority, 2001 industry,
        // 2002 organization form, 2003 industry characteristic, 2004 town.
        switch (v.getId()) {
            case R.id.layout_industryCharacteristic:
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "1");
                jumpNewActivityForResult(SelectIndustryActivity_.class, 2003, bundle3);
                break;
            case R.id.area:
                Bundle bundle = new Bundle();
                bundle.putString("type", "area");
                // The current id is passed as valueId along with the list type.
                bundle.putString("valueId", type_id);
                jumpNewActivityForResult(SelectTypeActivity_.class, 200, bundle);
                break;
            case R.id.layout_organizationForm:
                Bundle bundle2 = new Bundle();
                bundle2.putString("organizeName", organizeName);
                bundle2.putString("organizeId", organizeId);
                bundle2.putString("OrganizeModeType", "1");
                jumpNewActivityForResult(SelectOrganizationFormActivity_.class, 2002, bundle2);
                break;
            case R.id.depertment:
                // Authorities and towns are listed per area, so both pickers need type_id before
                // they can open.
                if (area.getText().toString().equals("") || type_id == null) {
                    tip("请先选择行政区划！");
                    return;
                }
                Bundle depert = new Bundle();
                depert.putString("type", "depertment");
                depert.putString("area_id", type_id);
                depert.putString("valueId", depert_id);
                jumpNewActivityForResult(SelectTypeActivity_.class, 2000, depert);
                break;
            case R.id.industry_layout:
                jumpNewActivityForResult(IndustryActivity_.class, 2001, new Bundle());
                break;
            case R.id.layout_town:
                if (area.getText().toString().equals("") || type_id == null) {
                    tip("请先选择行政区划！");
                    return;
                }
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "town");
                bundle4.putString("area_id", type_id);
                bundle4.putString("valueId", townId);
                jumpNewActivityForResult(SelectTypeActivity_.class, 2004, bundle4);
                break;
        }
    }

    @ItemClick(R.id.listView)
    void itemClickAction(ReportInfo info) {
        registerInfo.setChineseName(info.getChineseName());
        registerInfo.setName(info.getName());
        // A missing or non-numeric authority id is logged, and registerInfo's authority id is
        // cleared so no earlier value is carried over.
        try {
            registerInfo.setRegisteredAuthorityId(new BigInteger(info.getRegisteredAuthorityId()));
        } catch (Exception e) {
            logger.warn("Invalid registered authority id in declared record", e);
            registerInfo.setRegisteredAuthorityId(null);
        }
        registerInfo.setRegisteredAuthorityCode(info.getRegisteredAuthorityCode());
        // Region id arrives as a string and is parsed to an int here.
        registerInfo.setRegionId(Integer.parseInt(info.getRegionId()));
        registerInfo.setOrganizeMode(info.getOrganizeMode());
        registerInfo.setIndustryCharacteristic(info.getIndustryCharacteristic());
        registerInfo.setNameRegNo(info.getNameRegNo());
        registerInfo.setRegisteredCapital(info.getRegisteredCapital());
        registerInfo.setIsOnline(info.getIsOnline());
        Bundle bundle = new Bundle();
        bundle.putSerializable("GthRegisterInfo", registerInfo);
        // The record's region name travels separately from the model as districtName.
        bundle.putString("districtName", info.getRegionName());
        jumpNewActivity(SelfEmpOpenedSndActivity_.class, bundle);
    }

    /**
     * 刷新字眼
     */
    private void reFlashText(TextView area, TextView tvTown, EditText chinese_name, TextView industryCharacteristic, TextView organizationForm) {
        // Concatenates area, town, name, industry characteristic and form in that order; for
        // example area "A区", town "B街道", name "张三", characteristic "服装" and form "店" give
        // "A区B街道张三服装店".
        if (area != null && street_val != null && chinese_name != null) {
            corp_name_input.setText(area.getText().toString() + tvTown.getText().toString() + chinese_name.getText().toString() + industryCharacteristic.getText().toString() + organizationForm.getText().toString());
        }
    }


    /**
     * Removes every character outside the CJK range U+4E00 to U+9FA5, then trims; for example
     * "张三abc 1" becomes "张三".
     */
    public static String stringFilter1(String str) throws PatternSyntaxException {
        //只允许汉字
        String regEx = "[^\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Shared by the four watched views; onTextChanged only acts on the one that has focus, so text
     * set from code in unfocused views passes through unchanged.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // setText here fires the watcher again, but the second pass finds the text already
            // filtered and stops; the cursor is moved to the end because setText resets it.
            if (chinese_name.isFocused()) {
                String strs = chinese_name.getText().toString();
                String str = stringFilter1(strs.toString());
                if (!strs.equals(str)) {
                    chinese_name.setText(str);
                    chinese_name.setSelection(str.length());
                }
            }

            if (industryCharacteristic.isFocused()) {
                // s is the text of whichever view changed, so this check relies on the focus test
                // above. Splitting on spaces and joining drops every space; for example "服装 鞋帽"
                // becomes "服装鞋帽", and the re-entered call finds no space and stops.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    industryCharacteristic.setText(str1);
                }
            }
            if (organizationForm.isFocused()) {
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    organizationForm.setText(str1);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for any of the four watched fields, keeping the preview in step with each edit.
            reFlashText(area, tvTown, chinese_name, industryCharacteristic, organizationForm);
        }
    };


    //获取并缓存城市下的区划数据
    private void getLocation(final String cityId) {
        String access_token = preferences.getString("access_token", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("region_id", cityId);
        String sign = SHA1.signRequestParameters(params);
        params.put("sign", sign);
        params.put("access_token", access_token);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://zenvimex.gov.cn:8002/api/political_regions").params(params).post(new ResultCallback<Response<List<DictTMUnit>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response<List<DictTMUnit>> response) {
                if (null != response) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            List<DictTMUnit> listDictTMUnitLists =  response.getBody().getData();
                            SharedPredUtil.setDictTMUnit(context, listDictTMUnitLists, cityId);
                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);
    }


    /**
     * With one authority it is selected and the field locked. With several, the field is unlocked
     * and the first name containing "行政审批局" is chosen, falling back to index 0; for example
     * ["X市场监督管理局", "Y行政审批局"] selects index 1. An empty list leaves the field as it is.
     */
    private void getDepertment(String area_id, final TextView depertment) {
        String access_token = preferences.getString("access_token", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("region_id", area_id);
        String sign = SHA1.signRequestParameters(params);
        params.put("sign", sign);
        params.put("access_token", access_token);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://zenvimex.gov.cn:8002/api/register_authorities").params(params).post(new ResultCallback<Response<List<SetOrg>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response<List<SetOrg>> response) {
                if (null != response) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            List<SetOrg> listOrg = response.getBody().getData();
                            if (listOrg != null && listOrg.size() == 1) {
                                depertment.setText(listOrg.get(0).getName());
                                // Appending "" turns the id into the string that setValue later
                                // parses.
                                depert_id = listOrg.get(0).getId() + "";
                                depertment.setEnabled(false);
                            } else if (listOrg != null && listOrg.size() > 1) {
                                depertment.setEnabled(true);
                                int flag = -1;
                                for (int i = 0; i < listOrg.size(); i++) {
                                    if (listOrg.get(i).getName().contains("行政审批局")) {
                                        flag = i;
                                        break;
                                    }
                                }
                                if (flag == -1) {
                                    depertment.setText(listOrg.get(0).getName());
                                    depert_id = listOrg.get(0).getId() + "";
                                } else {
                                    depertment.setText(listOrg.get(flag).getName());
                                    depert_id = listOrg.get(flag).getId() + "";
                                }
                            }
                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled pickers, or any result other than RESULT_OK, leave every field untouched.
        if (resultCode == RESULT_OK) {
            // A new area resets the preview to the area name and clears the authority, street,
            // town text and townId, since all depend on the area; it then fetches that area's
            // authorities. Clearing tvTown also fires the watcher, which rebuilds the preview.
            if (requestCode == 200 && data != null) {
                type_id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                area.setText(name);
                corp_name_input.setText(name);
                depertment.setText("");
                street_val.setText("");
                tvTown.setText("");
                townId = null;
                getDepertment(type_id, depertment);
            }
            if (requestCode == 2000 && data != null) {
                depert_id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                depertment.setText(name);
            }
            if (requestCode == 2001 && data != null) {
                String name = data.getStringExtra("name");
                industry.setText(name);
            }
            if (requestCode == 2002 && data != null) {
                organizeName = data.getStringExtra("name");
                organizeId = data.getStringExtra("id");
                organizationForm.setText(organizeName);
            }
            if (requestCode == 2003 && data != null) {
                String name = data.getStringExtra("name");
                industryCharacteristic.setText(name);
            }
            if (requestCode == 2004 && data != null) {
                String name = data.getStringExtra("name");
                townId = data.getStringExtra("id");
                tvTown.setText(name);
            }
        }
        // The base class still receives every result after the codes above are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests declared records for the preferred region and passes pullListView through to the
     * request helper, which receives null from the radio listener.
     */
    void searchMameReport(final PullToRefreshView pullListView) {
        String access_token = preferences.getString("access_token", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("region_id", preferences.getString("preferredRegion_id", "2"));
        String sign = SHA1.signRequestParameters(params);
        params.put("sign", sign);
        params.put("access_token", access_token);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.url("https://zenvimex.gov.cn:8002/api/search_name_report").params(params).post(new ResultCallback<Response<List<ReportInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Response<List<ReportInfo>> response) {
                if (null != response) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            reportInfoList.clear();
                            reportInfoList.addAll(response.getBody().getData());
                            List<ReportInfo> result = new ArrayList<>();
                            for (ReportInfo info : reportInfoList) {
                                // Keeps only records whose regionParentId equals the preferred
                                // region id; records with a null parent are dropped.
                                if (info.getRegionParentId() != null && info.getRegionParentId().equals(preferences.getString("preferredRegion_id", "2"))) {
                                    result.add(info);
                                }
                            }

                            // A new adapter is built from the filtered list on every successful
                            // search, replacing the previous one.
                            declareAdapter = new DeclareAdapter(SelfEmpOpenedFirActivity.this, result);
                            listView.setAdapter(declareAdapter);
                            declareAdapter.notifyDataSetChanged();
                        } else {
                            tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }
                }
            }
        }, this, pullListView);
    }


}
