/*
 * Lists the cities fetched from the server and returns the one the user picks to the calling
 * screen. After views are bound it shows the passed-in city name and posts a signed request; on
 * success the returned regions fill the list. Tapping a region sets RESULT_OK with its short name
 * and id and finishes; failures become toasts or a dialog, depending on the error code.
 */
package cn.gov.zenvimex.portal.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.PoliticalRegionAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.PoliticalRegion;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.DialogUtil;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_city)
public class SelectCitysActivity extends BaseActivity {
    @ViewById(R.id.select_list)
    ListView select_list;
    @ViewById(R.id.city_name)
    TextView city;
    @Extra("city")
    String cityName;
    @Extra("type")
    String type;

    String name = "";
    private PoliticalRegionAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by the server's list on a successful response.
     */
    private List<PoliticalRegion> politicalRegionList = new ArrayList<PoliticalRegion>();

    @AfterViews
    void afterCreateView() {

        setLeft(0, R.drawable.back);
        setTitleText(getString(R.string.select_city));
        city.setText(cityName);
        searchAvailableCities();
    }

    void searchAvailableCities() {
        Map<String, String> map = new HashMap<>();
        map.put("region_id", "1");
        // The signature covers only region_id, i.e. the map {region_id=1}, because sign and
        // access_token are added after it is computed.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        map.put("access_token", preferences.getString("access_token", ""));
        new OkHttpRequest.Builder().url("https://portal.example:8002/api/available_cities").params(map).post(new ResultCallback<Response<List<PoliticalRegion>>>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(R.string.fail_other_msg);
            }

            @Override
            public void onResponse(Response<List<PoliticalRegion>> response) {
                // A null response is ignored, so the list stays empty with no message.
                if (response != null) {
                    // Code 1 means a response was received, and the body's success flag decides
                    // the rest; e.g. code 1, success false, error -534 with a message shows that
                    // message in a dialog, other body errors are mapped by ErrorcodeUtil, and any
                    // code other than 1 is mapped by getErrorMsg.
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            politicalRegionList = response.getBody().getData();
                            // Each successful response builds a new adapter over the returned list
                            // and attaches it to the ListView.
                            adapter = new PoliticalRegionAdapter(context, politicalRegionList);
                            select_list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (response.getBody().getError() == -534 && response.getBody().getMessage() != null) {
                                DialogUtil.showDialog(SelectCitysActivity.this, response.getBody().getMessage(), true);
                            } else {
                                tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                            }
                        }
                    } else {
                        tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                    }

                }
            }

        }, this, null);
    }

    /**
     * AndroidAnnotations passes the tapped adapter item, typed as PoliticalRegion.
     */
    @ItemClick(R.id.select_list)
    void itemClick(PoliticalRegion bean) {
        Intent intent = new Intent();
        intent.putExtra("politicalRegion_name", bean.getShortName());
        intent.putExtra("politicalRegion_id", bean.getId());
        // The caller reads the choice from the "politicalRegion_name" and "politicalRegion_id"
        // extras in its result callback.
        this.setResult(RESULT_OK, intent);
        SelectCitysActivity.this.finish();
    }

}
