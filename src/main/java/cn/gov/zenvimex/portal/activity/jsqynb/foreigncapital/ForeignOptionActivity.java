/*
 * Shows a checkable list of options fetched from a server path chosen by the "type" extra, and
 * returns the options the user checked. For three of the types a search box refetches the list
 * with a keyword, and clearing the box refetches it unfiltered. Checks survive refetches. Before
 * each list replacement keepChecks records the checked options by name into checkedOptions, and
 * setChoosed then re-checks by name and applies the names preselected through the "data" extra. On
 * Complete, getData returns the checked names and ids, each joined by "|", plus the option list
 * itself, or refuses when more than 300 are checked.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.ForeignOptionAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_foreign_option)
public class ForeignOptionActivity extends BaseActivity {

    /**
     * The displayed options. Each fetch clears and refills this same list rather than reassigning
     * it.
     */
    List<ForeignOption> foreignOptionList = new ArrayList<>();
    /**
     * Rebuilt from the checked options on each getData call and returned under "dataArray".
     */
    List<ForeignOption> OptionList = new ArrayList<>();

    private ForeignOptionAdapter foreignOptionAdapter;
    @Extra("type")
    String type;
    @Extra("data")
    String data;
    /**
     * Names from the "data" extra that have not yet matched any fetched option. Built lazily on
     * the first setChoosed call.
     */
    private List<String> datas;
    /**
     * Keyed by option name. Insertion order is kept, so returned values follow the order in which
     * each name was first recorded.
     */
    private final Map<String, ForeignOption> checkedOptions = new LinkedHashMap<>();
    /**
     * Set only for the three searchable types, and makes getCompanyType add a query string to the
     * URL.
     */
    private boolean showKeyword;
    private String url = "";
    private String keyword = "";
    private String params = "";

    @ViewById(R.id.et_search)
    EditText et_search;
    @ViewById(R.id.layout_search)
    LinearLayout layout_search;
    @ViewById(R.id.list_view)
    ListView listView;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        // Any other type leaves the title unset, url empty and the search box in its layout state.
        if (type.equals("companyType")) {
            setTitleText("上市公司类型");
            url = "/corps/reports/get_company_type";
        } else if (type.equals("functionMechanismType")) {
            setTitleText("功能性机构类型");
            url = "/corps/reports/get_functional_mechanism_type";
        } else if (type.equals("specialManagement")) {
            setTitleText("特别管理措施类型");
            url = "/corps/reports/get_special_management_code";
        } else if (type.equals("encourage_industry")) {
            setTitleText(R.string.encourage_industry);
            url = "/corps/reports/get_foreign_investment_industries";

            layout_search.setVisibility(View.VISIBLE);
            showKeyword = true;
        } else if (type.equals("advantage_industry")) {
            setTitleText(R.string.advantage_industry);
            url = "/corps/reports/get_advantageous_industry_code";

            layout_search.setVisibility(View.VISIBLE);
            showKeyword = true;
        } else if (type.equals("entname")) {
            setTitleText("500强企业信息");
            url = "/corps/reports/get_top_enterprises";

            layout_search.setVisibility(View.VISIBLE);
            showKeyword = true;
        }
        getCompanyType(keyword);
        foreignOptionAdapter = new ForeignOptionAdapter(foreignOptionList, this);
        listView.setAdapter(foreignOptionAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The toggle changes only the option object. checkedOptions picks it up at the
                // next keepChecks call.
                if (foreignOptionList.get(position).isChecked()) {
                    foreignOptionList.get(position).setChecked(false);
                } else {
                    foreignOptionList.get(position).setChecked(true);
                }
                foreignOptionAdapter.notifyDataSetChanged();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action fetches, using the trimmed text. Returning
                // true consumes that action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getCompanyType(et_search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box restores the unfiltered list without a search action.
                if (s.length() == 0) {
                    getCompanyType("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Matching is by name against the original "data" extra. For example, "A|B" becomes [A, B] and
     * re-checks the options named A and B. The split takes a regex, so the pipe is escaped. Each
     * name is applied once, when it first arrives; later fetches re-check the kept checks by name.
     */
    public void setChoosed() {
        if (data != null) {
            if (datas == null) {
                datas = new ArrayList<>(Arrays.asList(data.split("\\|")));
            }
            // Every option whose name is in datas gets checked, including repeated names in the
            // list.
            for (int j = 0; j < foreignOptionList.size(); j++) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).equals(foreignOptionList.get(j).getName())) {
                        foreignOptionList.get(j).setChecked(true);
                    }
                }
            }
            for (ForeignOption option : foreignOptionList) {
                datas.remove(option.getName());
            }
        }
        for (ForeignOption option : foreignOptionList) {
            if (checkedOptions.containsKey(option.getName())) {
                option.setChecked(true);
            }
        }
        foreignOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Syncs checkedOptions with the options now on screen: checked names are put in, replacing any
     * older object of that name, and unchecked names are removed. Names absent from the current
     * list are left alone. For example, A checked under one keyword stays recorded after a search
     * whose results lack A.
     */
    private void keepChecks() {
        for (ForeignOption option : foreignOptionList) {
            if (option.isChecked()) {
                checkedOptions.put(option.getName(), option);
            } else {
                checkedOptions.remove(option.getName());
            }
        }
    }

    public void getData() {
        StringBuffer dataValue = new StringBuffer();
        StringBuffer dataValueId = new StringBuffer();
        OptionList.clear();
        // Records toggles made since the last fetch, which are not yet in checkedOptions.
        keepChecks();
        List<ForeignOption> options = new ArrayList<>(checkedOptions.values());

        // Example: checked A (id 3) and B (id 7) yield "A|B" and "3|7" once the trailing separator
        // is dropped.
        int i = 0;
        for (; i < options.size(); i++) {
            if (options.get(i).isChecked()) {
                OptionList.add(options.get(i));
                dataValue.append(options.get(i).getName() + "|");
            }
        }
        for (i = 0; i < options.size(); i++) {
            if (options.get(i).isChecked()) {
                dataValueId.append(options.get(i).getId() + "|");
            }
        }
        // The limit is strict: exactly 300 checked options are still returned.
        if (OptionList.size() > 300) {
            tip("生产条目选择过多！");
        } else {
            // drop the trailing separator, if anything was selected
            if (dataValue.length() > 0) {
                dataValue.deleteCharAt(dataValue.length() - 1);
            }
            if (dataValueId.length() > 0) {
                dataValueId.deleteCharAt(dataValueId.length() - 1);
            }
            Intent intent = new Intent();
            intent.putExtra("dataValue", dataValue.toString());
            intent.putExtra("dataValueId", dataValueId.toString());
            intent.putExtra("dataArray", (Serializable) OptionList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Fetches options for the current url. The signed body carries only access_token. For the
     * search types the URI-encoded keyword, the same sign and the token are also put in the query
     * string, so "a b" is sent as "a%20b".
     */
    void getCompanyType(String keyword) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.signRequestParameters(map);
        map.put("sign", sign);

        if (showKeyword) {
            params = "?key_word=" + Uri.encode(keyword) + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        }

        new OkHttpRequest.Builder()
                .url("https://zenvimex.gov.cn:8081/api" + url + params)
                .params(map)
                .post(new ResultCallback<ResponseDetail<List<ForeignOption>>>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(ResponseDetail<List<ForeignOption>> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    List<ForeignOption> companyList = response.getBody().getData();
                                    // Records checks from the outgoing list before clear discards
                                    // those option objects, so setChoosed can restore them by
                                    // name.
                                    keepChecks();
                                    foreignOptionList.clear();
                                    foreignOptionList.addAll(companyList);
                                    setChoosed();
                                } else {
                                    tip(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                            }
                        }
                    }

                }, this, null);
    }
}
