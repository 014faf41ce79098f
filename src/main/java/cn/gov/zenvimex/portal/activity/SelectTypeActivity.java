/*
 * Shows a single-choice list of dictionary items and returns the chosen item's text and id to the
 * caller as result extras "name" and "id". The "type" extra picks the data source. Most types read
 * a stored list through SharedPredUtil; "town", "depertment" and "street" load their rows from a
 * server by token-authenticated POST. Every loader appends rows to mMapList as maps with keys
 * "ItemText" and "ItemId", and fills isSelected with one flag per row position. A loader may
 * preselect a row from the "valueId" or "select_name" extra by setting name and typeId, and the
 * adapter's click callback overwrites both when the user taps a row.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.SelectRadioAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.mode.SelectDictTypes;
import cn.gov.zenvimex.portal.mode.Twon;
import cn.gov.zenvimex.portal.mode.TypeValue;
import cn.gov.zenvimex.portal.model.CompositionForm;
import cn.gov.zenvimex.portal.model.DictTMUnit;
import cn.gov.zenvimex.portal.model.IndividualBizParticipantType;
import cn.gov.zenvimex.portal.model.MainPlaceProperty;
import cn.gov.zenvimex.portal.model.PersonnelType;
import cn.gov.zenvimex.portal.model.SetOrg;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.util.SharedPredUtil;
import cn.gov.zenvimex.portal.view.EmptyLayout;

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
 * 描述:选择类型.<br>
 */
@EActivity(R.layout.activity_select_type)
public class SelectTypeActivity extends BaseActivity {

    /**
     * Runs after the layout's views are injected, so select_list is non-null here and initLayout
     * can attach the adapter.
     */
    @AfterViews
    void afterCreateView() {
        setLeft(0, R.drawable.back);
        // The right-hand "complete" button returns the current pick. The id is sent as a String
        // built by concatenation, so typeId 12 becomes "12".
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For "town" the result is returned even when nothing was picked, giving name ""
                // and id "0". Every other type requires a non-empty name first.
                if (type.equals("town")) {
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("id", "" + typeId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (!name.isEmpty()) {
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("id", "" + typeId);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Nothing is returned and the screen stays open until a row is chosen.
                        tip(getString(R.string.select_one));
                    }
                }
            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Tapping the empty or error layout reloads from scratch. The rows are cleared so they are
        // not appended twice. isSelected is not cleared, and the loader overwrites each position
        // it fills again.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mMapList.clear();
                initLayout();
            }
        });
        // Read before initLayout because getLocationType iterates this field; the "area" type
        // would fail if it were still null.
        personnelTypes = SharedPredUtil.getDictTMUnit(context);
        initLayout();

    }

    /**
     * Builds a fresh adapter over the shared row list and selection map, wires the click callback,
     * then dispatches on "type" to one loader. An unmatched type loads nothing and leaves the list
     * empty.
     */
    private void initLayout() {
        radioAdapter = new SelectRadioAdapter(context, mMapList, isSelected);
        select_list.setAdapter(radioAdapter);
        select_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        radioAdapter.setCallbackListener(new SelectRadioAdapter.Callback() {
            @Override
            public void click(Map<String, Object> bean) {
                // A null bean clears the pick back to "" and 0. Otherwise the map values are read
                // back. ItemId is cast to long, so each loader must store an id that unboxes to
                // long.
                name = bean == null ? "" : (String) bean.get("ItemText");
                typeId = bean == null ? 0 : (long) bean.get("ItemId");
            }
        });
        if (type.equals("type")) {
            getType();
        } else if (type.equals("documentsType")) {
            getIdType();
        } else if (type.equals("property")) {
            getPropertyType();
        } else if (type.equals("polity")) {
            setTitleText("政治面貌");
            getPolityType();
        } else if (type.equals("job_status")) {
            setTitleText("职业状态");
            getJobType();
        } else if (type.equals("nature")) {
            getNatureType();
        } else if (type.equals("area")) {
            setTitleText("区域");
            getLocationType();
        } else if (type.equals("property_name")) {
            getPropertyNameType();
        } else if (type.equals("depertment")) {
            // Without area_id the request is skipped entirely and the title is not set, so the
            // list stays empty.
            if (area_id != null) {
                setTitleText("登记机关");
                getDepertment(area_id);
            }
        } else if (type.equals("street")) {
            setTitleText("街道地址");
            // The title is set regardless of area_id, but rows are only requested when an area id
            // was passed in.
            if (area_id != null) {
                getLocation(area_id);
            }
        } else if (type.equals("nation")) {
            setTitleText(getResources().getString(R.string.nation_title));
            getNationType();
        } else if (type.equals("hourseUsages")) {
            setTitleText("房屋用途");
            getHourseUsage();
        } else if (type.equals("houseOwnership")) {
            setTitleText("使用权来源");
            getHouseOwership();
        } else if (type.equals("currency")) {
            setTitleText("币种");
            getCurrency();
        } else if (type.equals("investorType")) {
            setTitleText("投资类别");
            getInvestorType();
        } else if (type.equals("educationLevel_status")) {
            setTitleText("文化程度");
            getEducationDegree();
        } else if (type.equals("town")) {
            setTitleText("乡镇街道");
            getTowns();
        }
        // Refreshes the list for the loaders that fill rows synchronously. The network loaders
        // return before their data arrives and call notifyDataSetChanged again from their
        // callbacks.
        radioAdapter.notifyDataSetChanged();

    }

    /**
     * Checked state per row position, shared with the adapter. Loaders set an entry for every row
     * they add, true only for a preselected row.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    /**
     * Adapter rows; each map holds "ItemText" (display name) and "ItemId" (the id handed back on
     * completion).
     */
    List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
    int[] OperatorType = new int[]{IndividualBizParticipantType.Operator.value(), IndividualBizParticipantType
            .FamilyMember.value()};
    String[] Operator = new String[]{"经营者", "家庭成员"};
    SelectRadioAdapter radioAdapter = null;
    /**
     * Selects which loader initLayout calls and how the complete button behaves.
     */
    @Extra("type")
    String type;
    /**
     * Region id sent to the server by the town, registration-authority and street loaders.
     */
    @Extra("area_id")
    String area_id;
    /**
     * Preselection by display name, compared with equals by the TypeValue loaders that read it.
     */
    @Extra("select_name")
    String select_name;
    /**
     * Preselection by id. It is parsed with Long.parseLong, so a non-numeric value throws
     * NumberFormatException in the loaders that use it.
     */
    @Extra("valueId")
    String valueId;
    @ViewById(R.id.select_list)
    ListView select_list;
    /**
     * Stored list used only by getLocationType. getType declares a local of the same name that
     * hides this field.
     */
    private List<DictTMUnit> personnelTypes;
    /**
     * Current pick returned by the complete button; empty string means nothing chosen.
     */
    String name = "";
    long typeId = 0;

    /**
     * 获取乡镇数据
     */
    private void getTowns() {
        // The access token comes from private shared preferences and defaults to "" when absent,
        // so the request is still sent without one.
        SharedPreferences sharedPreferences = context.getSharedPreferences("JSGS", Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", "");
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("regionId", area_id);
        // The signature is computed over the token and region id before "sign" is added, so the
        // signature never covers itself.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", access_token);

        new OkHttpRequest.Builder().url("https://api.example:8002/api/towns/search").params(map)
                .post(new ResultCallback<Response<List<Twon>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a transport failure the empty layout is shown over whatever rows
                        // exist, which allows a tap to retry.
                        showEmptylayout(mMapList);
                    }

                    @Override
                    public void onResponse(Response<List<Twon>> response) {
                        // A null response is ignored silently, with no tip and no empty layout.
                        if (response != null) {
                            // Only code 1 with a successful body yields data. Other codes and
                            // unsuccessful bodies are turned into a message by ErrorcodeUtil and
                            // shown with tip.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    List<Twon> listTwons = response.getBody().getData();
                                    int i;
                                    // First pass appends one row per town, in server order, so row
                                    // positions match list indexes.
                                    for (i = 0; i < listTwons.size(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("ItemText", listTwons.get(i).getName());
                                        map.put("ItemId", listTwons.get(i).getIdentifier());
                                        mMapList.add(map);
                                    }
                                    // Second pass marks preselection by comparing the parsed
                                    // valueId with each town identifier. For example, with valueId
                                    // "7" and identifiers [3, 7], isSelected becomes {0: false, 1:
                                    // true}, and name and typeId take the second town, so
                                    // completing without a tap returns it.
                                    for (i = 0; i < listTwons.size(); i++) {
                                        if (valueId != null) {
                                            if (Long.parseLong(valueId) == listTwons.get(i).getIdentifier()) {
                                                isSelected.put(i, true);
                                                name = listTwons.get(i).getName();
                                                typeId = Long.parseLong(valueId);
                                            } else {
                                                isSelected.put(i, false);
                                            }
                                        } else {
                                            isSelected.put(i, false);
                                        }
                                    }
                                    radioAdapter.notifyDataSetChanged();
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }

                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                            // Reached after success and after both error branches, so an empty or
                            // failed result shows the empty layout.
                            showEmptylayout(mMapList);
                        }
                    }
                }, null, null);


    }

    /**
     * Fills rows from the stored house-ownership list and preselects by select_name. Every row
     * whose name equals select_name is flagged, but name and typeId keep the last match. An empty
     * stored list leaves the list empty without changing emptyLayout.
     */
    public void getHouseOwership() {
        List<TypeValue> nations = SharedPredUtil.getHouseOwership(context);
        int i;
        for (i = 0; i < nations.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", nations.get(i).getName());
            map.put("ItemId", nations.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < nations.size(); i++) {
            if (select_name != null) {
                if (select_name.equals(nations.get(i).getName())) {
                    isSelected.put(i, true);
                    name = nations.get(i).getName();
                    typeId = nations.get(i).getId();
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
    }

    /**
     * Same fill and select_name preselection as getHouseOwership, over the stored house-usage
     * list.
     */
    public void getHourseUsage() {
        List<TypeValue> nations = SharedPredUtil.getHourseUsages(context);
        int i;
        for (i = 0; i < nations.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", nations.get(i).getName());
            map.put("ItemId", nations.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < nations.size(); i++) {
            if (select_name != null) {
                if (select_name.equals(nations.get(i).getName())) {
                    isSelected.put(i, true);
                    name = nations.get(i).getName();
                    typeId = nations.get(i).getId();
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
    }

    /**
     * Same fill and select_name preselection, over the stored nation list. Its title comes from a
     * string resource rather than a literal.
     */
    public void getNationType() {
        List<TypeValue> nations = SharedPredUtil.getNation(context);
        int i;
        for (i = 0; i < nations.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", nations.get(i).getName());
            map.put("ItemId", nations.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < nations.size(); i++) {
            if (select_name != null) {
                if (select_name.equals(nations.get(i).getName())) {
                    isSelected.put(i, true);
                    name = nations.get(i).getName();
                    typeId = nations.get(i).getId();
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
    }

    /**
     * Requests the registration authorities for a region. The token and region_id are signed
     * before "sign" is added, as in getTowns. Preselection is by valueId against each authority
     * id.
     */
    private void getDepertment(String area_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("JSGS", Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", "");
        Map<String, String> map = new HashMap<>();
        map.put("access_token", access_token);
        map.put("region_id", area_id);
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", access_token);

        // Unlike the other requests, this one passes the activity itself as the post call's third
        // argument.
        new OkHttpRequest.Builder().url("https://api.example:8002/api/register_authorities").params(map)
                .post(new ResultCallback<Response<List<SetOrg>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showEmptylayout(mMapList);
                    }

                    @Override
                    public void onResponse(Response<List<SetOrg>> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    List<SetOrg> listOrg = response.getBody().getData();
                                    int i;
                                    for (i = 0; i < listOrg.size(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("ItemText", listOrg.get(i).getName());
                                        map.put("ItemId", listOrg.get(i).getId());
                                        mMapList.add(map);
                                    }
                                    for (i = 0; i < listOrg.size(); i++) {
                                        if (valueId != null) {
                                            if (Long.parseLong(valueId) == listOrg.get(i).getId()) {
                                                isSelected.put(i, true);
                                                name = listOrg.get(i).getName();
                                                typeId = Long.parseLong(valueId);
                                            } else {
                                                isSelected.put(i, false);
                                            }
                                        } else {
                                            isSelected.put(i, false);
                                        }
                                    }
                                    radioAdapter.notifyDataSetChanged();
                                    // An empty successful result switches the empty layout to
                                    // error type 101 and makes it clickable, so a tap reruns
                                    // initLayout. Error codes only produce a tip, and a null
                                    // response does nothing.
                                    if (mMapList.size() == 0) {
                                        emptyLayout.setErrortype(101);
                                        emptyLayout.setClickEnable(true);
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

    /**
     * Lists the stored DictTMUnit entries read in afterCreateView and preselects by valueId. A row
     * is flagged when its id equals the parsed valueId, and that row's name becomes the pick. It
     * ends by showing the empty layout if no rows were added.
     */
    public void getLocationType() {
        int i;
        for (i = 0; i < personnelTypes.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", personnelTypes.get(i).getName());
            map.put("ItemId", personnelTypes.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < personnelTypes.size(); i++) {
            if (valueId != null) {
                if (Long.parseLong(valueId) == personnelTypes.get(i).getId()) {
                    isSelected.put(i, true);
                    name = personnelTypes.get(i).getName();
                    typeId = Long.parseLong(valueId);
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
        showEmptylayout(mMapList);
    }

    /**
     * Requests child regions of area_id. The body's data object exposes them through getLocation.
     */
    private void getLocation(String area_id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("JSGS", Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", "");
        Map<String, String> map = new HashMap<>();
        // Only the token and parent_id are sent; this request carries no "sign" parameter.
        map.put("access_token", access_token);
        map.put("parent_id", area_id);
        new OkHttpRequest.Builder().url("https://api.example:8002/api/political_regions").params(map)
                .post(new ResultCallback<Response<SelectDictTypes>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showEmptylayout(mMapList);
                    }

                    @Override
                    public void onResponse(Response<SelectDictTypes> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    List<DictTMUnit> listDictTMUnitLists = response.getBody().getData()
                                            .getLocation();
                                    int i;
                                    for (i = 0; i < listDictTMUnitLists.size(); i++) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("ItemText", listDictTMUnitLists.get(i).getName());
                                        map.put("ItemId", listDictTMUnitLists.get(i).getId());
                                        mMapList.add(map);
                                    }
                                    // No preselection for streets: every row starts unchecked, so
                                    // name stays "" until the user taps one.
                                    for (i = 0; i < listDictTMUnitLists.size(); i++) {
                                        isSelected.put(i, false);
                                    }
                                    radioAdapter.notifyDataSetChanged();

                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                            // As in getTowns, this runs for every non-null response, so empty or
                            // failed results show the empty layout.
                            showEmptylayout(mMapList);
                        }
                    }
                }, null, null);
    }

    /**
     * Uses the value and valueId accessors of the stored personnel types. No row is preselected,
     * and the empty layout is shown when the stored list is empty.
     */
    public void getType() {
        // This local list hides the personnelTypes field, so the DictTMUnit list read in
        // afterCreateView is not used here.
        List<PersonnelType> personnelTypes = SharedPredUtil.getPersonnelType(context);
        int i;
        for (i = 0; i < personnelTypes.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", personnelTypes.get(i).getValue());
            map.put("ItemId", personnelTypes.get(i).getValueId());
            mMapList.add(map);
        }
        for (i = 0; i < personnelTypes.size(); i++) {
            isSelected.put(i, false);
        }
        showEmptylayout(mMapList);
    }

    /**
     * Lists the stored agent certificate types with select_name preselection. Unlike the other
     * select_name loaders, it also shows the empty layout when no rows were added.
     */
    public void getIdType() {
        List<TypeValue> nations = SharedPredUtil.getAgentCertificateType(context);
        int i;
        for (i = 0; i < nations.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", nations.get(i).getName());
            map.put("ItemId", nations.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < nations.size(); i++) {
            if (select_name != null) {
                if (select_name.equals(nations.get(i).getName())) {
                    isSelected.put(i, true);
                    name = nations.get(i).getName();
                    typeId = nations.get(i).getId();
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
        showEmptylayout(mMapList);
    }

    /**
     * Lists the stored main-place properties with nothing preselected. An empty list sets error
     * type 101 and makes the empty layout clickable for retry.
     */
    public void getPropertyNameType() {
        List<MainPlaceProperty> mainPlaceProperties = SharedPredUtil.getMainPlaceProperty(context);
        int i;
        for (i = 0; i < mainPlaceProperties.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", mainPlaceProperties.get(i).getValue());
            map.put("ItemId", mainPlaceProperties.get(i).getValueId());
            mMapList.add(map);
        }
        for (i = 0; i < mainPlaceProperties.size(); i++) {
            isSelected.put(i, false);
        }
        if (mMapList.size() == 0) {
            emptyLayout.setErrortype(101);
            emptyLayout.setClickEnable(true);
        }
    }

    /**
     * Reads the same stored main-place property list as getPropertyNameType and builds identical
     * rows, so "nature" and "property_name" show the same choices.
     */
    public void getNatureType() {
        List<MainPlaceProperty> mainPlaceProperties = SharedPredUtil.getMainPlaceProperty(context);
        int i;
        for (i = 0; i < mainPlaceProperties.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", mainPlaceProperties.get(i).getValue());
            map.put("ItemId", mainPlaceProperties.get(i).getValueId());
            mMapList.add(map);
        }
        for (i = 0; i < mainPlaceProperties.size(); i++) {
            isSelected.put(i, false);
        }
        if (mMapList.size() == 0) {
            emptyLayout.setErrortype(101);
            emptyLayout.setClickEnable(true);
        }
    }

    /**
     * Lists the stored composition forms by value and valueId, with nothing preselected, then
     * shows the empty layout if the list came back empty.
     */
    public void getPropertyType() {
        List<CompositionForm> compositionForm = SharedPredUtil.getCompositionForm(context);
        int i;
        for (i = 0; i < compositionForm.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", compositionForm.get(i).getValue());
            map.put("ItemId", compositionForm.get(i).getValueId());
            mMapList.add(map);
        }
        for (i = 0; i < compositionForm.size(); i++) {
            isSelected.put(i, false);
        }
        showEmptylayout(mMapList);
    }

    /**
     * Lists the stored political-outlook values and preselects the row whose id equals the parsed
     * valueId. That row's name and typeId become the pick, so completing works without a tap.
     */
    public void getPolityType() {
        List<TypeValue> politicalOutlook = SharedPredUtil.getPoliticalOutlook(context);
        int i;
        for (i = 0; i < politicalOutlook.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", politicalOutlook.get(i).getName());
            map.put("ItemId", politicalOutlook.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < politicalOutlook.size(); i++) {
            if (valueId != null) {
                if (Long.parseLong(valueId) == politicalOutlook.get(i).getId()) {
                    isSelected.put(i, true);
                    name = politicalOutlook.get(i).getName();
                    typeId = Long.parseLong(valueId);
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
        showEmptylayout(mMapList);
    }

    /**
     * Same valueId preselection as getPolityType, over the stored occupational-status list, then
     * shows the empty layout when no rows were added.
     */
    public void getJobType() {
        List<TypeValue> occupationalStatuses = SharedPredUtil.getOccupationalStatus(context);
        int i;
        for (i = 0; i < occupationalStatuses.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", occupationalStatuses.get(i).getName());
            map.put("ItemId", occupationalStatuses.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < occupationalStatuses.size(); i++) {
            if (valueId != null) {
                if (Long.parseLong(valueId) == occupationalStatuses.get(i).getId()) {
                    isSelected.put(i, true);
                    name = occupationalStatuses.get(i).getName();
                    typeId = Long.parseLong(valueId);
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
        showEmptylayout(mMapList);
    }

    /**
     * Lists the stored investment currencies and preselects by select_name. When names repeat,
     * every matching row is flagged but name and typeId hold the last match.
     */
    public void getCurrency() {
        List<TypeValue> nations = SharedPredUtil.getInvestmentCurrencys(context);
        int i;
        for (i = 0; i < nations.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", nations.get(i).getName());
            map.put("ItemId", nations.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < nations.size(); i++) {
            if (select_name != null) {
                if (select_name.equals(nations.get(i).getName())) {
                    isSelected.put(i, true);
                    name = nations.get(i).getName();
                    typeId = nations.get(i).getId();
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
    }

    /**
     * Lists the stored investor types with the same select_name preselection as getCurrency.
     */
    public void getInvestorType() {
        List<TypeValue> nations = SharedPredUtil.geInvestorTypes(context);
        int i;
        for (i = 0; i < nations.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", nations.get(i).getName());
            map.put("ItemId", nations.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < nations.size(); i++) {
            if (select_name != null) {
                if (select_name.equals(nations.get(i).getName())) {
                    isSelected.put(i, true);
                    name = nations.get(i).getName();
                    typeId = nations.get(i).getId();
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
    }

    /**
     * Lists the stored education degrees with the same select_name preselection. An empty stored
     * list leaves the list empty without changing emptyLayout.
     */
    public void getEducationDegree() {
        List<TypeValue> nations = SharedPredUtil.getEducationDegree(context);
        int i;
        for (i = 0; i < nations.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ItemText", nations.get(i).getName());
            map.put("ItemId", nations.get(i).getId());
            mMapList.add(map);
        }
        for (i = 0; i < nations.size(); i++) {
            if (select_name != null) {
                if (select_name.equals(nations.get(i).getName())) {
                    isSelected.put(i, true);
                    name = nations.get(i).getName();
                    typeId = nations.get(i).getId();
                } else {
                    isSelected.put(i, false);
                }
            } else {
                isSelected.put(i, false);
            }
        }
    }
}
