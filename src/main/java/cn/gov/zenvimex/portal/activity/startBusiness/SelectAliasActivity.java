/*
 * Builds a self-employed business name from a chosen region alias and has the server check it.
 * createview sets up a single-choice list over the aliases list, then getAliases fills that list.
 * Tapping a row sets alias and shows fullName. The right button runs checkName only after a row is
 * chosen. The name is saved in gthRegisterInfo only when the check finds nothing. Otherwise only
 * the check details are passed on. The region id of gthRegisterInfo is used by both requests.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.CheckWeightActivfity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.GthRegisterInfo;
import cn.gov.zenvimex.portal.mode.NameCheckInfo;
import cn.gov.zenvimex.portal.mode.PoliticalRegionsAlias;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;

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
 * 个体户开业, new name: the user picks how the region is written in the name (its alias, e.g.
 * "南京市玄武区" or "玄武"); the full name is alias + town + 字号 + 行业特点 + 组织形式. 下一步 checks the
 * name against existing names and forbidden words: a hit shows CheckWeightActivfity, a clean name
 * goes on to SelfEmpOpenedSndActivity.
 */
@EActivity(R.layout.activity_select_alias)
public class SelectAliasActivity extends BaseActivity {

    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.corp_name)
    TextView corpName;

    @Extra("gthRegisterInfo")
    GthRegisterInfo gthRegisterInfo;
    @Extra("area")
    String area;

    /**
     * This is the adapter's backing list. It is cleared and refilled in place and never replaced,
     * so notifyDataSetChanged on the adapter built in createview is enough to refresh it.
     */
    private final List<String> aliases = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Stays null until a row is tapped. It gates the next-step button and is the start of every
     * full name.
     */
    private String alias;

    @AfterViews
    void createview() {
        ActivityStack.getInstance().addActivityList(this);
        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.select_alias_title));
        setRight(R.string.next_step, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row chosen, the screen title text is shown as a tip and no request is
                // sent.
                if (alias == null) {
                    tip(R.string.select_alias_title);
                    return;
                }
                checkName();
            }
        });
        // The adapter is built before getAliases runs, so the asynchronous reply can fill it
        // later.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, aliases);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes aliases directly, because the list shows exactly
                // that list.
                alias = aliases.get(position);
                corpName.setText(fullName());
            }
        });
        getAliases();
    }

    /**
     * Missing name parts become empty text, but alias has no null guard, so this is only called
     * after a row has set it. For example, alias "玄武", town null, 字号 "小明", 行业特点 "餐饮" and 组织形式 "店"
     * give "玄武小明餐饮店".
     */
    private String fullName() {
        return alias + nullToEmpty(gthRegisterInfo.getTown()) + nullToEmpty(gthRegisterInfo.getChineseName())
                + nullToEmpty(gthRegisterInfo.getIndustryCharacteristic()) + nullToEmpty(gthRegisterInfo.getOrganizeMode());
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The aliases of the chosen area that individual businesses (个体) may use. */
    private void getAliases() {
        Map<String, String> params = new HashMap<>();
        params.put("region_id", gthRegisterInfo.getRegionId() + "");
        // The sign covers region_id alone. access_token is added after it, so the token is sent
        // but not signed.
        params.put("sign", SHA1.signRequestParameters(params));
        params.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/political_regions/alias").params(params)
                .post(new ResultCallback<Response<List<PoliticalRegionsAlias>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Response<List<PoliticalRegionsAlias>> response) {
                        // A null response or an onError call leaves the list as it was, with no
                        // tip.
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    // Clearing first means a repeated load replaces the rows
                                    // instead of adding duplicates.
                                    aliases.clear();
                                    for (PoliticalRegionsAlias regionsAlias : response.getBody().getData()) {
                                        // Only aliases flagged "1" for 个体 are offered. An area
                                        // with none leaves the list empty, and the next step can
                                        // then never pass.
                                        if ("1".equals(regionsAlias.getIfGeTi())) {
                                            aliases.add(regionsAlias.getChoiceName());
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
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

    private void checkName() {
        final String name = fullName();
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("region_id", gthRegisterInfo.getRegionId() + "");
        // The sign covers name and region_id, and access_token is again added unsigned.
        params.put("sign", SHA1.signRequestParameters(params));
        params.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8002/api/name_check").params(params)
                .post(new ResultCallback<Response<NameCheckInfo>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Response<NameCheckInfo> response) {
                        if (response != null) {
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    NameCheckInfo checkInfo = response.getBody().getData();
                                    Bundle bundle = new Bundle();
                                    // All three hit lists must be null or empty for the name to
                                    // pass. A single duplicate name is enough to send the user to
                                    // CheckWeightActivfity.
                                    if (isEmpty(checkInfo.getNameDuplicates()) && isEmpty(checkInfo.getMatchedForbiddenWords())
                                            && isEmpty(checkInfo.getMatchedTrademark())) {
                                        // The name is written into gthRegisterInfo only on a clean
                                        // check. The next screen gets the object under
                                        // "GthRegisterInfo" and the area under "districtName".
                                        gthRegisterInfo.setName(name);
                                        bundle.putSerializable("GthRegisterInfo", gthRegisterInfo);
                                        bundle.putString("districtName", area);
                                        jumpNewActivity(SelfEmpOpenedSndActivity_.class, bundle);
                                    } else {
                                        bundle.putSerializable("checkInfo", checkInfo);
                                        jumpNewActivity(CheckWeightActivfity_.class, bundle);
                                    }
                                } else {
                                    tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                }
                            } else {
                                tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                            }
                        } else {
                            // Unlike getAliases, a null reply here shows the generic failure tip.
                            tip(R.string.fail_other_msg);
                        }
                    }
                }, this, null);
    }

    /**
     * Treats null like an empty list, so a hit list the server leaves out counts as no hits.
     */
    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
