/*
 * Shows a single-choice list for the annual report and returns the chosen entry to the screen that
 * opened it. When the views are ready, the type extra picks a title and a source of options: a
 * fixed list built in place, the years extra, or a POST whose response fills the list. Every
 * source writes into the one shared selectTypeList and then wraps it in a fresh SelectTypeAdapter
 * bound to the ListView. For some types a search box is shown, and its text filters that adapter
 * as the user types. Tapping an entry puts two values into a result Intent, sets RESULT_OK and
 * closes the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.SelectTypeAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.SelectType;
import cn.gov.zenvimex.portal.mode.jsqynb.GeneralOptions;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.SelectOption;
import cn.gov.zenvimex.portal.mode.jsqynb.StockType;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.widget.ClearEditText;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 【年报】选择页
 */
@EActivity(R.layout.activity_select)
public class SelectActivity extends BaseActivity {

    /**
     * List that shows the options; its adapter is replaced each time a source finishes loading.
     */
    @ViewById(R.id.select_type_list)
    ListView listView;
    /**
     * Search box, shown only for the types whose options come from the shareholder-type and
     * foreign-option requests; its text filters the current adapter.
     */
    @ViewById(R.id.et_search)
    ClearEditText etSearch;
    /**
     * Key that chooses which option set to show. It must be present, because every branch calls
     * type.equals on it.
     */
    @Extra("type")
    String type;
    /**
     * Report years passed in by the caller; read only for the NBND type, where each year becomes
     * both values of an entry.
     */
    @Extra("years")
    String[] years;
    /**
     * Single backing list shared by every adapter built here. Network callbacks add to it; only
     * getJjqh and getCodeType clear it first.
     */
    private final List<SelectType> selectTypeList = new ArrayList<>();
    /**
     * Null until a list is first bound; the search watcher checks for this before filtering.
     */
    private SelectTypeAdapter selectTypeAdapter;
    /**
     * Path suffix set just before queryForeignOption runs, choosing which option endpoint that
     * call posts to.
     */
    private String foreignUrl;

    /**
     * Runs after view injection. It sets the back button, then tests type against each key in
     * turn. Keys are compared exactly, so only the one block whose key equals type runs. For
     * example, "FZRZJLX2" does not equal "FZRZJLX" and reaches only its own block. A value
     * matching no key leaves the title unset and the list empty.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        // Fixed lists are built synchronously: fill selectTypeList, then create and bind the
        // adapter in the same pass.
        if (type.equals("JYZT")) {
            setTitleText(R.string.corp_status_title);
            selectTypeList.add(new SelectType("0101", getString(R.string.corp_status_0101)));
            selectTypeList.add(new SelectType("0102", getString(R.string.corp_status_0102)));
            selectTypeList.add(new SelectType("0103", getString(R.string.corp_status_0103)));
            selectTypeList.add(new SelectType("0104", getString(R.string.corp_status_0104)));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("ZZQZL")) {//担保债权类型
            setTitleText(R.string.guarantee_debt_title);
            selectTypeList.add(new SelectType("合同", getString(R.string.guarantee_debt_1)));
            selectTypeList.add(new SelectType("其他", getString(R.string.guarantee_debt_2)));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("BZFS")) {//担保方式
            setTitleText(R.string.guarantee_type_title);
            selectTypeList.add(new SelectType("一般保证", getString(R.string.guarantee_type_1)));
            selectTypeList.add(new SelectType("连带保证", getString(R.string.guarantee_type_2)));
            selectTypeList.add(new SelectType("未约定", getString(R.string.guarantee_type_3)));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("DZZJZ")) {// 党组织建制
            setTitleText(R.string.party_info_system_title);
            selectTypeList.add(new SelectType("1", getString(R.string.party_info_system_1)));
            selectTypeList.add(new SelectType("2", getString(R.string.party_info_system_2)));
            selectTypeList.add(new SelectType("3", getString(R.string.party_info_system_3)));
            selectTypeList.add(new SelectType("4", getString(R.string.party_info_system_4)));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("QYKGQK")) {// 企业控股情况
            setTitleText(R.string.corp_controlling_status_title);
            selectTypeList.add(new SelectType("1", getString(R.string.corp_controlling_status_1)));
            selectTypeList.add(new SelectType("2", getString(R.string.corp_controlling_status_2)));
            selectTypeList.add(new SelectType("3", getString(R.string.corp_controlling_status_3)));
            selectTypeList.add(new SelectType("4", getString(R.string.corp_controlling_status_4)));
            selectTypeList.add(new SelectType("5", getString(R.string.corp_controlling_status_5)));
            selectTypeList.add(new SelectType("9", getString(R.string.corp_controlling_status_9)));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("ZJLX")) {// 企业联系人证件类型
            setTitleText(R.string.corp_contact_identifier_status_title);
            selectTypeList.add(new SelectType("1", getString(R.string.corp_contact_identifier_status_1)));
            selectTypeList.add(new SelectType("2", getString(R.string.corp_contact_identifier_status_2)));
            selectTypeList.add(new SelectType("3", getString(R.string.corp_contact_identifier_status_3)));
            selectTypeList.add(new SelectType("4", getString(R.string.corp_contact_identifier_status_4)));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        // Shareholder types come from the network, so the list stays empty until the response
        // arrives.
        if (type.equals("GGFQRLX")) {// 股东（发起人）类型
            setTitleText(R.string.shareholder_type_title);
            etSearch.setVisibility(View.VISIBLE);
            // The request is only started here and its callback runs later, so the watcher
            // installed on the next line may fire before any adapter exists.
            queryStockType();
            intiEditView();
        }
        // Each year string becomes both values of its entry; a null or empty years array still
        // binds an adapter, just over an empty list.
        if (type.equals("NBND")) {// 年报年度
            setTitleText(R.string.select_report_year_title);
            if (years != null && years.length > 0) {
                for (int i = 0; i < years.length; i++) {
                    selectTypeList.add(new SelectType(years[i], years[i]));
                }
            }
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("LXKS")) {//是否连续3年亏损
            setTitleText("最近三年是否连续亏损");
            selectTypeList.add(new SelectType("1", "是"));
            selectTypeList.add(new SelectType("2", "否"));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        // Economic areas and ID types both come from the same get_option response; each loader
        // takes a different list out of it.
        if (type.equals("JJQH")) {
            setTitleText("经济区划");
            getJjqh();
        }
        if (type.equals("FZRZJLX")) {
            setTitleText("证件类型");
            getCodeType();
        }
        if (type.equals("JYCS")) {
            setTitleText("经营场所性质");
            /*自有    1
                        租赁    2
                        借用    3
                        其他    4*/
            selectTypeList.add(new SelectType("1", "自有"));
            selectTypeList.add(new SelectType("2", "租赁"));
            selectTypeList.add(new SelectType("3", "借用"));
            selectTypeList.add(new SelectType("4", "其他"));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("JJFS")) {
            setTitleText("记账方式");
           /* 自理记账   1
            委托代理记账    2*/
            selectTypeList.add(new SelectType("1", "自理记账"));
            selectTypeList.add(new SelectType("2", "委托代理记账"));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("WBPS")) {
            setTitleText("年度内是否开展内外部审计");
          /*  内审     1
            外审      2*/
            selectTypeList.add(new SelectType("1", "内审"));
            selectTypeList.add(new SelectType("2", "外审"));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        if (type.equals("WSTZ")) {
            setTitleText("外商投资性公司类型");
           /* 外商投资的投资性公司   1
            外商投资的创业投资公司    2
            外商投资的以投资为主要业务的合伙企业   3*/
            selectTypeList.add(new SelectType("1", "外商投资的投资性公司"));
            selectTypeList.add(new SelectType("2", "外商投资的创业投资公司"));
            selectTypeList.add(new SelectType("3", "外商投资的以投资为主要业务的合伙企业"));
            selectTypeAdapter = new SelectTypeAdapter(this, selectTypeList);
            listView.setAdapter(selectTypeAdapter);
            selectTypeAdapter.notifyDataSetChanged();
        }
        // For these four keys, foreignUrl must be set before queryForeignOption is called, since
        // that method builds its URL from the field.
        if (type.equals("GB")) {
            setTitleText("国别");
            etSearch.setVisibility(View.VISIBLE);
            foreignUrl = "/corps/reports/get_countries";
            queryForeignOption();
            intiEditView();
        }
        if (type.equals("ZRZJLX")) {
            setTitleText("证件类型");
            etSearch.setVisibility(View.VISIBLE);
            foreignUrl = "/corps/reports/get_natural_person_certificate_type";
            queryForeignOption();
            intiEditView();
        }
        if (type.equals("FZRZJLX2")) {
            setTitleText("证件类型");
            etSearch.setVisibility(View.VISIBLE);
            foreignUrl = "/corps/reports/get_nonnatural_person_certificate_type";
            queryForeignOption();
            intiEditView();
        }

        if (type.equals("ZJLYD")) {
            setTitleText("资金来源地");
            etSearch.setVisibility(View.VISIBLE);
            foreignUrl = "/corps/reports/get_source_of_funds";
            queryForeignOption();
            intiEditView();
        }
        // These six keys share one general-options request; its callback checks type again to
        // choose which list in the response to use.
        if (type.equals("KZRLB")) {
            setTitleText("类别");
            queryGeneralOption();
        }

        if (type.equals("KZRFS")) {
            setTitleText("实际控制方式");
            queryGeneralOption();
        }

        if (type.equals("JNTZZ")) {
            setTitleText("投资者类型");
            queryGeneralOption();
        }

        if (type.equals("JWTZZ")) {
            setTitleText("投资者类型");
            queryGeneralOption();
        }


        if (type.equals("JNHHR")) {
            setTitleText("合伙人类型");
            queryGeneralOption();
        }

        if (type.equals("JWHHR")) {
            setTitleText("合伙人类型");
            queryGeneralOption();
        }

    }

    /**
     * 接口查询
     */
    private void queryForeignOption() {
        // Builds the signed form for the foreign-option endpoint chosen by foreignUrl and appends
        // the returned id/name pairs to the list.
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        // Sends whatever is in the search box when the call starts; it is called straight after
        // the box is made visible, so this is the box's current text. Typing later filters locally
        // through the adapter and does not send a new request.
        paramsMap.put("key_word", etSearch.getText().toString());
        // The signature is computed while the map holds only the token and keyword, so those are
        // the only entries it is given; the sign entry is added afterwards.
        String sign = ShA1Util.signRequestParameters(paramsMap);
        paramsMap.put("sign", sign);

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api" + foreignUrl)
                .params(paramsMap);
        // The second argument to post is this activity; the callback's result is applied to this
        // screen's list and adapter.
        builder.post(new ResultCallback<ResponseDetail<List<StockType>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<List<StockType>> response) {
                if (response != null) {
                    // A code of 1 means the request went through; the body's success flag then
                    // decides between data and a business error.
                    if (response.getCode() == 1) {
                        if ((response.getBody()).getSuccess()) {
                            List<StockType> result = response.getBody().getData();
                            // Each returned item adds one entry, appended after anything already
                            // in the list.
                            for (int i = 0; i < result.size(); i++) {
                                selectTypeList.add(new SelectType(result.get(i).getId(), result.get(i).getName()));
                            }
                            selectTypeAdapter = new SelectTypeAdapter(SelectActivity.this, selectTypeList);
                            listView.setAdapter(selectTypeAdapter);
                            selectTypeAdapter.notifyDataSetChanged();
                        } else {
                            // The body carries its error as a value that is parsed with
                            // Integer.valueOf before it is turned into a message; a value that is
                            // not a number makes that call throw.
                            tip(AnnualErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getBody().getError()), context));
                        }
                    } else {
                        // Any code other than 1 is mapped to a message shown with tip.
                        tip(AnnualErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getCode()), context));
                    }
                }
            }
        }, this, null);
    }

    /**
     * 接口查询
     */
    private void queryGeneralOption() {
        // Requests the general options with only the token and its signature, then keeps the
        // single list that matches the current type.
        final Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.signRequestParameters(paramsMap);
        paramsMap.put("sign", sign);

        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/get_general_options")
                .params(paramsMap);
        // The response holds several option lists in one GeneralOptions object.
        builder.post(new ResultCallback<ResponseDetail<GeneralOptions>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<GeneralOptions> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if ((response.getBody()).getSuccess()) {
                            GeneralOptions result = response.getBody().getData();
                            List<StockType> list = new ArrayList<>();
                            // Exactly one of these checks can match the current type, so list
                            // collects a single category. Each branch then copies its items into
                            // selectTypeList as id/name entries.
                            if (type.equals("KZRLB")) {
                                list.addAll(result.getActuallyControlHumanRaces());
                                for (int i = 0; i < list.size(); i++) {
                                    selectTypeList.add(new SelectType(list.get(i).getId(), list.get(i).getName()));
                                }

                            }
                            if (type.equals("KZRFS")) {
                                list.addAll(result.getActualControlMode());
                                for (int i = 0; i < list.size(); i++) {
                                    selectTypeList.add(new SelectType(list.get(i).getId(), list.get(i).getName()));
                                }
                            }

                            if (type.equals("JNTZZ")) {
                                list.addAll(result.getDomesticInvestorsType());
                                for (int i = 0; i < list.size(); i++) {
                                    selectTypeList.add(new SelectType(list.get(i).getId(), list.get(i).getName()));
                                }
                            }

                            if (type.equals("JWTZZ")) {
                                list.addAll(result.getForeignInvestorsType());
                                for (int i = 0; i < list.size(); i++) {
                                    selectTypeList.add(new SelectType(list.get(i).getId(), list.get(i).getName()));
                                }
                            }
                            if (type.equals("JWHHR")) {
                                list.addAll(result.getForeignPartnerType());
                                for (int i = 0; i < list.size(); i++) {
                                    selectTypeList.add(new SelectType(list.get(i).getId(), list.get(i).getName()));
                                }
                            }
                            if (type.equals("JNHHR")) {
                                list.addAll(result.getDomesticPartnerType());
                                for (int i = 0; i < list.size(); i++) {
                                    selectTypeList.add(new SelectType(list.get(i).getId(), list.get(i).getName()));
                                }
                            }

                            // A new adapter is bound even when no branch matched; in that case it
                            // shows the list as it was.
                            selectTypeAdapter = new SelectTypeAdapter(SelectActivity.this, selectTypeList);
                            listView.setAdapter(selectTypeAdapter);
                            selectTypeAdapter.notifyDataSetChanged();
                        } else {
                            tip(AnnualErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getBody().getError()), context));
                        }
                    } else {
                        tip(AnnualErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getCode()), context));
                    }
                }
            }
        }, this, null);
    }


    /**
     * 获取股东类型列表
     */
    void queryStockType() {
        // Fetches shareholder types with an empty request body, so no token or signature is sent,
        // unlike the other loaders here.
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().
                url("https://portal.example:8081/api/corps/shareholders/types")
                .content("");
        builder.post(new ResultCallback<ResponseDetail<List<StockType>>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<List<StockType>> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        // The same code-then-success check as the other loaders; results are
                        // appended to the list, and failures are shown with tip.
                        if (response.getBody().getSuccess()) {
                            List<StockType> result = response.getBody().getData();
                            for (int i = 0; i < result.size(); i++) {
                                selectTypeList.add(new SelectType(result.get(i).getId(), result.get(i).getName()));
                            }
                            selectTypeAdapter = new SelectTypeAdapter(SelectActivity.this, selectTypeList);
                            listView.setAdapter(selectTypeAdapter);
                            selectTypeAdapter.notifyDataSetChanged();
                        } else {
                            tip(AnnualErrorcodeUtil.getErrorMsg(Integer.valueOf(response.getBody().getError()), context));
                        }
                    } else {
                        tip(AnnualErrorcodeUtil.getErrorCodeMsg(Integer.valueOf(response.getCode()), context));
                    }
                }
            }
        }, this, null);
    }

    /**
     * 初始化输入框
     */
    private void intiEditView() {

        // Adds a listener that filters on every text change; it is added once per screen, right
        // after the matching load is started.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 列表尚未加载完成时没有适配器
                if (selectTypeAdapter == null) {
                    return;
                }
                // Filtering goes through the adapter's own Filter, so it applies to whichever
                // adapter is bound at that moment, including one replaced by a later response.
                selectTypeAdapter.getFilter().filter(s);
                selectTypeAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取经济区划
     */
    private void getJjqh() {
        // Loads the economic-area options from get_option; failures here are shown with
        // errorDialog rather than tip.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.signRequestParameters(paramsMap);
        paramsMap.put("sign", sign);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/get_option")
                .params(paramsMap);
        builder.post(new ResultCallback<ResponseDetail<SelectOption>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<SelectOption> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if ((response.getBody()).getSuccess()) {
                            // Only the economic-area list is taken from the shared option
                            // response.
                            List<StockType> result = response.getBody().getData().getEconomicArea();
                            // Clearing first makes the list hold only this response, even if it
                            // already had entries.
                            selectTypeList.clear();
                            for (int i = 0; i < result.size(); i++) {
                                selectTypeList.add(new SelectType(result.get(i).getId(), result.get(i).getName()));
                            }
                            selectTypeAdapter = new SelectTypeAdapter(SelectActivity.this, selectTypeList);
                            listView.setAdapter(selectTypeAdapter);
                            selectTypeAdapter.notifyDataSetChanged();
                        } else {
                            // Unlike the tip paths, the error value is passed straight to the
                            // message helper without parsing.
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);
    }

    /**
     * 获取证件类型
     */
    private void getCodeType() {
        // Same request as getJjqh; only the ID-type list is taken from the response.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.signRequestParameters(paramsMap);
        paramsMap.put("sign", sign);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder()
                .url("https://portal.example:8081/api/corps/reports/get_option")
                .params(paramsMap);
        builder.post(new ResultCallback<ResponseDetail<SelectOption>>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(ResponseDetail<SelectOption> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if ((response.getBody()).getSuccess()) {
                            // Picks the ID-type list from the shared option object; the list is
                            // cleared and refilled as in getJjqh.
                            List<StockType> result = response.getBody().getData().getIdType();
                            selectTypeList.clear();
                            for (int i = 0; i < result.size(); i++) {
                                selectTypeList.add(new SelectType(result.get(i).getId(), result.get(i).getName()));
                            }
                            selectTypeAdapter = new SelectTypeAdapter(SelectActivity.this, selectTypeList);
                            listView.setAdapter(selectTypeAdapter);
                            selectTypeAdapter.notifyDataSetChanged();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);
    }

    /**
     * The ListView hands over the clicked item as a SelectType, so every source must fill the list
     * with that type.
     */
    @ItemClick(R.id.select_type_list)
    void itemClick(SelectType selectType) {
        Intent intent = new Intent();
        // The caller reads the two values under the keys "Value" and "ValueId".
        intent.putExtra("Value", selectType.getDictValue());
        intent.putExtra("ValueId", selectType.getDictValueId());
        // The result is set before finish so that it reaches the screen that opened this one.
        setResult(RESULT_OK, intent);
        finish();
    }
}
