/*
 * Shows and edits one social-security record as a form of nineteen text fields, each with a label,
 * plus three images that toggle a Y/N flag. The record lives in the shared detail field. When
 * status is "01" the record comes from the starting intent, and the edited copy is handed back by
 * broadcast. Otherwise it is fetched from the server and saved back with a post. createview
 * chooses the path. setValue pushes detail into the views, and clickPublish and setSheBaoInfo pull
 * edits back into it. checkIsEmpty must pass before either saving path runs.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.mode.SecurityDetail;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_social_security)
public class SocialSecurityActivity extends BaseActivity {

    /**
     * Only the value "01" selects the local-edit path, in both createview and the completion
     * listener; any other value fetches from and saves to the server.
     */
    @Extra("status")
    String status;
    /**
     * Sent as the ID parameter by both findSheBaoInfo and the payload of addSheBaoInfo.
     */
    @Extra("ID")
    String ID;
    /**
     * Used only by addSheBaoInfo, as the reportYear entry of the encoded payload.
     */
    @Extra("year")
    String year;
    /**
     * Each EditText has a matching label ending in _T. checkIsEmpty recolors that label to mark
     * the field as filled or empty.
     */
    @ViewById(R.id.ENDOWMENT_NUM)
    EditText ENDOWMENT_NUM;
    @ViewById(R.id.ENDOWMENT_NUM_T)
    TextView ENDOWMENT_NUM_T;

    @ViewById(R.id.UNEMPLOYED_NUM)
    EditText UNEMPLOYED_NUM;
    @ViewById(R.id.UNEMPLOYED_NUM_T)
    TextView UNEMPLOYED_NUM_T;

    @ViewById(R.id.MEDICARE_NUM)
    EditText MEDICARE_NUM;
    @ViewById(R.id.MEDICARE_NUM_T)
    TextView MEDICARE_NUM_T;

    @ViewById(R.id.EMPLOYMENT_INJURY_NUM)
    EditText EMPLOYMENT_INJURY_NUM;
    @ViewById(R.id.EMPLOYMENT_INJURY_NUM_T)
    TextView EMPLOYMENT_INJURY_NUM_T;

    @ViewById(R.id.MATERNITY_NUM)
    EditText MATERNITY_NUM;
    @ViewById(R.id.MATERNITY_NUM_T)
    TextView MATERNITY_NUM_T;

    @ViewById(R.id.WAGES_JBYL)
    EditText WAGES_JBYL;
    @ViewById(R.id.WAGES_JBYL_T)
    TextView WAGES_JBYL_T;

    @ViewById(R.id.WAGES_SYBX)
    EditText WAGES_SYBX;
    @ViewById(R.id.WAGES_SYBX_T)
    TextView WAGES_SYBX_T;

    @ViewById(R.id.WAGES_YLBX)
    EditText WAGES_YLBX;
    @ViewById(R.id.WAGES_YLBX_T)
    TextView WAGES_YLBX_T;

    @ViewById(R.id.WAGES_SY)
    EditText WAGES_SY;
    @ViewById(R.id.WAGES_SY_T)
    TextView WAGES_SY_T;

    @ViewById(R.id.SOCIALINS_JBYL)
    EditText SOCIALINS_JBYL;
    @ViewById(R.id.SOCIALINS_JBYL_T)
    TextView SOCIALINS_JBYL_T;

    @ViewById(R.id.SOCIALINS_SYBX)
    EditText SOCIALINS_SYBX;
    @ViewById(R.id.SOCIALINS_SYBX_T)
    TextView SOCIALINS_SYBX_T;

    @ViewById(R.id.SOCIALINS_YLBX)
    EditText SOCIALINS_YLBX;
    @ViewById(R.id.SOCIALINS_YLBX_T)
    TextView SOCIALINS_YLBX_T;

    @ViewById(R.id.SOCIALINS_GSBX)
    EditText SOCIALINS_GSBX;
    @ViewById(R.id.SOCIALINS_GSBX_T)
    TextView SOCIALINS_GSBX_T;

    @ViewById(R.id.SOCIALINS_SY)
    EditText SOCIALINS_SY;
    @ViewById(R.id.SOCIALINS_SY_T)
    TextView SOCIALINS_SY_T;

    @ViewById(R.id.PAYMENT_JBYL)
    EditText PAYMENT_JBYL;
    @ViewById(R.id.PAYMENT_JBYL_T)
    TextView PAYMENT_JBYL_T;

    @ViewById(R.id.PAYMENT_SYBX)
    EditText PAYMENT_SYBX;
    @ViewById(R.id.PAYMENT_SYBX_T)
    TextView PAYMENT_SYBX_T;

    @ViewById(R.id.PAYMENT_YLBX)
    EditText PAYMENT_YLBX;
    @ViewById(R.id.PAYMENT_YLBX_T)
    TextView PAYMENT_YLBX_T;

    @ViewById(R.id.PAYMENT_GSBX)
    EditText PAYMENT_GSBX;
    @ViewById(R.id.PAYMENT_GSBX_T)
    TextView PAYMENT_GSBX_T;

    @ViewById(R.id.PAYMENT_SY)
    EditText PAYMENT_SY;
    @ViewById(R.id.PAYMENT_SY_T)
    TextView PAYMENT_SY_T;

    /**
     * These three images act as toggles for the TOTAL_WAGES, UNPAID_SOCIALINS and TOTAL_PAYMENT
     * flags of detail. clickPublish keeps each image in step with its flag.
     */
    @ViewById(R.id.TOTAL_WAGES)
    ImageView TOTAL_WAGES;
    @ViewById(R.id.UNPAID_SOCIALINS)
    ImageView UNPAID_SOCIALINS;
    @ViewById(R.id.TOTAL_PAYMENT)
    ImageView TOTAL_PAYMENT;

    /**
     * The one record shared by every method here. It is replaced wholesale by the intent extra or
     * by a server reply, and the toggles and setSheBaoInfo write into it in place.
     */
    private SecurityDetail detail = new SecurityDetail();

    /**
     * Runs once the annotated views are bound, so setValue can write into them. It sets up the
     * title bar and picks the data source from status.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.social_security_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither saving path runs unless every text field is non-empty. checkIsEmpty has
                // already marked the empty labels and shown a tip.
                if (checkIsEmpty()) {
                    // On the local path nothing goes to the network. setSheBaoInfo copies the text
                    // fields into detail, while the three flags are already there from
                    // clickPublish. The record is then broadcast before the screen closes.
                    if (status.equals("01")) {
                        setSheBaoInfo();
                        sendNotification();
                        finish();
                    } else {
                        addSheBaoInfo();
                    }
                    // The post started by addSheBaoInfo is asynchronous, so the screen is closed
                    // by its callback once the server has taken the figures.
                }
            }
        });
        if (status.equals("01")) {
            // Replaces the default record with the one passed by the caller under
            // "securityDetail", so the form opens with those figures.
            detail = (SecurityDetail) getIntent().getSerializableExtra("securityDetail");
            setValue();
        } else {
            // setValue runs before the fetch so that a record without ENDOWMENT_NUM gets "N" for
            // all three flags. clickPublish and addSheBaoInfo then have flag values to read even
            // if the server reply never arrives or is null.
            setValue();
            findSheBaoInfo();
        }
    }

    /**
     * Broadcasts the edited detail under the "securityDetail" key with the action
     * REFRESH_UPDATE_SOCIAL_SECURITY. setPackage limits delivery to receivers in this app's own
     * package.
     */
    void sendNotification() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("securityDetail", detail);
        intent.putExtras(bundle);
        intent.setAction("REFRESH_UPDATE_SOCIAL_SECURITY");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Posts a lookup keyed by ID. On a non-null reply it adopts the reply as detail and refills
     * the form. A null reply leaves the form and the default flags as they were.
     */
    void findSheBaoInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("findSheBaoInfo", "true");
        map.put("ID", ID);
        // The current date string makes the parameters differ on every call.
        map.put("tmp", new Date().toString());
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(new ResultCallback<SecurityDetail>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed lookup only shows the exception text, and the form keeps whatever
                // setValue already put in it.
                Toast.makeText(SocialSecurityActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SecurityDetail response) {
                if (response != null) {
                    detail = response;
                    setValue();
                }
            }
        }, this, null);
    }

    /**
     * A non-null ENDOWMENT_NUM is taken to mean the record is filled in. Only then are the
     * nineteen fields and three images written. When it is null, the text fields are left
     * untouched and only the flags are set to "N".
     */
    void setValue() {
        if (detail.getENDOWMENT_NUM() != null) {
            ENDOWMENT_NUM.setText(detail.getENDOWMENT_NUM());
            UNEMPLOYED_NUM.setText(detail.getUNEMPLOYED_NUM());
            MEDICARE_NUM.setText(detail.getMEDICARE_NUM());
            EMPLOYMENT_INJURY_NUM.setText(detail.getEMPLOYMENT_INJURY_NUM());

            MATERNITY_NUM.setText(detail.getMATERNITY_NUM());
            WAGES_JBYL.setText(detail.getWAGES_JBYL());
            WAGES_SYBX.setText(detail.getWAGES_SYBX());
            WAGES_YLBX.setText(detail.getWAGES_YLBX());
            WAGES_SY.setText(detail.getWAGES_SY());
            SOCIALINS_JBYL.setText(detail.getSOCIALINS_JBYL());
            SOCIALINS_SYBX.setText(detail.getSOCIALINS_SYBX());
            SOCIALINS_YLBX.setText(detail.getSOCIALINS_YLBX());
            SOCIALINS_GSBX.setText(detail.getSOCIALINS_GSBX());
            SOCIALINS_SY.setText(detail.getSOCIALINS_SY());
            PAYMENT_JBYL.setText(detail.getPAYMENT_JBYL());
            PAYMENT_SYBX.setText(detail.getPAYMENT_SYBX());
            PAYMENT_YLBX.setText(detail.getPAYMENT_YLBX());
            PAYMENT_GSBX.setText(detail.getPAYMENT_GSBX());
            PAYMENT_SY.setText(detail.getPAYMENT_SY());
            // The comparison is exact and case-sensitive. "Y" shows visible_yes, while "N", "y" or
            // any other value shows visible_no.
            if (detail.getTOTAL_WAGES().equals("Y")) {
                TOTAL_WAGES.setImageResource(R.drawable.visible_yes);
            } else {
                TOTAL_WAGES.setImageResource(R.drawable.visible_no);
            }
            if (detail.getUNPAID_SOCIALINS().equals("Y")) {
                UNPAID_SOCIALINS.setImageResource(R.drawable.visible_yes);
            } else {
                UNPAID_SOCIALINS.setImageResource(R.drawable.visible_no);
            }
            if (detail.getTOTAL_PAYMENT().equals("Y")) {
                TOTAL_PAYMENT.setImageResource(R.drawable.visible_yes);
            } else {
                TOTAL_PAYMENT.setImageResource(R.drawable.visible_no);
            }
        } else {
            detail.setTOTAL_WAGES("N");
            detail.setUNPAID_SOCIALINS("N");
            detail.setTOTAL_PAYMENT("N");
        }
    }

    /**
     * Each click flips one flag between "Y" and "N" and swaps its image in the same step, so the
     * image always shows what addSheBaoInfo or the broadcast will carry. For example, "N" becomes
     * "Y" with visible_yes. Any value other than "Y" also becomes "Y".
     */
    @Click({R.id.TOTAL_WAGES, R.id.UNPAID_SOCIALINS, R.id.TOTAL_PAYMENT})
    void clickPublish(View view) {
        switch (view.getId()) {
            case R.id.TOTAL_WAGES:
                if (detail.getTOTAL_WAGES().equals("Y")) {
                    detail.setTOTAL_WAGES("N");
                    TOTAL_WAGES.setImageResource(R.drawable.visible_no);
                } else {
                    detail.setTOTAL_WAGES("Y");
                    TOTAL_WAGES.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.UNPAID_SOCIALINS:
                if (detail.getUNPAID_SOCIALINS().equals("Y")) {
                    detail.setUNPAID_SOCIALINS("N");
                    UNPAID_SOCIALINS.setImageResource(R.drawable.visible_no);
                } else {
                    detail.setUNPAID_SOCIALINS("Y");
                    UNPAID_SOCIALINS.setImageResource(R.drawable.visible_yes);
                }
                break;
            case R.id.TOTAL_PAYMENT:
                if (detail.getTOTAL_PAYMENT().equals("Y")) {
                    detail.setTOTAL_PAYMENT("N");
                    TOTAL_PAYMENT.setImageResource(R.drawable.visible_no);
                } else {
                    detail.setTOTAL_PAYMENT("Y");
                    TOTAL_PAYMENT.setImageResource(R.drawable.visible_yes);
                }
                break;
        }
    }

    /**
     * Returns true only when all nineteen text fields are non-empty. Text made only of spaces
     * counts as filled, because it is not trimmed.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;
        // Every label is reset to the finished color first, so a label marked on an earlier
        // attempt recovers once its field has been filled.
        setFinishColor(ENDOWMENT_NUM_T);
        setFinishColor(UNEMPLOYED_NUM_T);
        setFinishColor(MEDICARE_NUM_T);
        setFinishColor(EMPLOYMENT_INJURY_NUM_T);
        setFinishColor(MATERNITY_NUM_T);
        setFinishColor(WAGES_JBYL_T);
        setFinishColor(WAGES_SYBX_T);
        setFinishColor(WAGES_YLBX_T);
        setFinishColor(WAGES_SY_T);
        setFinishColor(SOCIALINS_JBYL_T);
        setFinishColor(SOCIALINS_SYBX_T);
        setFinishColor(SOCIALINS_YLBX_T);
        setFinishColor(SOCIALINS_GSBX_T);
        setFinishColor(SOCIALINS_SY_T);
        setFinishColor(PAYMENT_JBYL_T);
        setFinishColor(PAYMENT_SYBX_T);
        setFinishColor(PAYMENT_YLBX_T);
        setFinishColor(PAYMENT_GSBX_T);
        setFinishColor(PAYMENT_SY_T);

        // The checks do not stop at the first empty field. Every empty label is marked in one
        // pass. For example, if WAGES_SY and PAYMENT_SY are empty, both labels turn to the
        // unfinished color, one tip appears, and false is returned.
        if (ENDOWMENT_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(ENDOWMENT_NUM_T);
            isFinish = false;
        }
        if (UNEMPLOYED_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(UNEMPLOYED_NUM_T);
            isFinish = false;
        }
        if (MEDICARE_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(MEDICARE_NUM_T);
            isFinish = false;
        }
        if (EMPLOYMENT_INJURY_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(EMPLOYMENT_INJURY_NUM_T);
            isFinish = false;
        }
        if (MATERNITY_NUM.getText().toString().isEmpty()) {
            setUnfinishedColor(MATERNITY_NUM_T);
            isFinish = false;
        }
        if (WAGES_JBYL.getText().toString().isEmpty()) {
            setUnfinishedColor(WAGES_JBYL_T);
            isFinish = false;
        }
        if (WAGES_SYBX.getText().toString().isEmpty()) {
            setUnfinishedColor(WAGES_SYBX_T);
            isFinish = false;
        }
        if (WAGES_YLBX.getText().toString().isEmpty()) {
            setUnfinishedColor(WAGES_YLBX_T);
            isFinish = false;
        }
        if (WAGES_SY.getText().toString().isEmpty()) {
            setUnfinishedColor(WAGES_SY_T);
            isFinish = false;
        }
        if (SOCIALINS_JBYL.getText().toString().isEmpty()) {
            setUnfinishedColor(SOCIALINS_JBYL_T);
            isFinish = false;
        }
        if (SOCIALINS_SYBX.getText().toString().isEmpty()) {
            setUnfinishedColor(SOCIALINS_SYBX_T);
            isFinish = false;
        }
        if (SOCIALINS_YLBX.getText().toString().isEmpty()) {
            setUnfinishedColor(SOCIALINS_YLBX_T);
            isFinish = false;
        }
        if (SOCIALINS_GSBX.getText().toString().isEmpty()) {
            setUnfinishedColor(SOCIALINS_GSBX_T);
            isFinish = false;
        }
        if (SOCIALINS_SY.getText().toString().isEmpty()) {
            setUnfinishedColor(SOCIALINS_SY_T);
            isFinish = false;
        }
        if (PAYMENT_JBYL.getText().toString().isEmpty()) {
            setUnfinishedColor(PAYMENT_JBYL_T);
            isFinish = false;
        }
        if (PAYMENT_SYBX.getText().toString().isEmpty()) {
            setUnfinishedColor(PAYMENT_SYBX_T);
            isFinish = false;
        }
        if (PAYMENT_YLBX.getText().toString().isEmpty()) {
            setUnfinishedColor(PAYMENT_YLBX_T);
            isFinish = false;
        }
        if (PAYMENT_GSBX.getText().toString().isEmpty()) {
            setUnfinishedColor(PAYMENT_GSBX_T);
            isFinish = false;
        }
        if (PAYMENT_SY.getText().toString().isEmpty()) {
            setUnfinishedColor(PAYMENT_SY_T);
            isFinish = false;
        }
        // The tip is shown once per attempt, however many fields are empty.
        if (!isFinish) {
            tip(R.string.input_empty);
        }
        return isFinish;
    }

    /**
     * Copies the nineteen text fields into detail for the broadcast path. The three flags are not
     * touched here, because clickPublish has already written them.
     */
    void setSheBaoInfo() {
        detail.setENDOWMENT_NUM(ENDOWMENT_NUM.getText().toString());
        detail.setUNEMPLOYED_NUM((UNEMPLOYED_NUM.getText().toString()));
        detail.setMEDICARE_NUM(MEDICARE_NUM.getText().toString());
        detail.setEMPLOYMENT_INJURY_NUM(EMPLOYMENT_INJURY_NUM.getText().toString());
        detail.setMATERNITY_NUM(MATERNITY_NUM.getText().toString());
        detail.setWAGES_JBYL(WAGES_JBYL.getText().toString());
        detail.setWAGES_SYBX(WAGES_SYBX.getText().toString());
        detail.setWAGES_YLBX(WAGES_YLBX.getText().toString());
        detail.setWAGES_SY(WAGES_SY.getText().toString());
        detail.setSOCIALINS_JBYL(SOCIALINS_JBYL.getText().toString());
        detail.setSOCIALINS_SYBX(SOCIALINS_SYBX.getText().toString());
        detail.setSOCIALINS_YLBX(SOCIALINS_YLBX.getText().toString());
        detail.setSOCIALINS_GSBX(SOCIALINS_GSBX.getText().toString());
        detail.setSOCIALINS_SY(SOCIALINS_SY.getText().toString());
        detail.setPAYMENT_JBYL(PAYMENT_JBYL.getText().toString());
        detail.setPAYMENT_SYBX(PAYMENT_SYBX.getText().toString());
        detail.setPAYMENT_YLBX(PAYMENT_YLBX.getText().toString());
        detail.setPAYMENT_GSBX(PAYMENT_GSBX.getText().toString());
        detail.setPAYMENT_SY(PAYMENT_SY.getText().toString());
    }

    /**
     * Two maps are built. map holds ID, the nineteen field values, the three flags taken from
     * detail, "update" and reportYear. map2 holds only the outer parameters and is the one
     * actually posted.
     */
    void addSheBaoInfo() {
        Map<String, String> map = new HashMap<String, String>();
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("addSheBaoInfo", "true");
        map.put("ID", ID);
        map.put("ENDOWMENT_NUM", ENDOWMENT_NUM.getText().toString());
        map.put("UNEMPLOYED_NUM", UNEMPLOYED_NUM.getText().toString());
        map.put("MEDICARE_NUM", MEDICARE_NUM.getText().toString());
        map.put("EMPLOYMENT_INJURY_NUM", EMPLOYMENT_INJURY_NUM.getText().toString());
        map.put("MATERNITY_NUM", MATERNITY_NUM.getText().toString());
        map.put("WAGES_JBYL", WAGES_JBYL.getText().toString());
        map.put("WAGES_SYBX", WAGES_SYBX.getText().toString());
        map.put("WAGES_YLBX", WAGES_YLBX.getText().toString());
        map.put("WAGES_SY", WAGES_SY.getText().toString());
        // The flags are read from detail rather than from the views, so they carry whatever
        // setValue or clickPublish last stored.
        map.put("TOTAL_WAGES", detail.getTOTAL_WAGES());
        map.put("SOCIALINS_JBYL", SOCIALINS_JBYL.getText().toString());
        map.put("SOCIALINS_SYBX", SOCIALINS_SYBX.getText().toString());
        map.put("SOCIALINS_YLBX", SOCIALINS_YLBX.getText().toString());
        map.put("SOCIALINS_GSBX", SOCIALINS_GSBX.getText().toString());
        map.put("SOCIALINS_SY", SOCIALINS_SY.getText().toString());
        map.put("UNPAID_SOCIALINS", detail.getUNPAID_SOCIALINS());
        map.put("PAYMENT_JBYL", PAYMENT_JBYL.getText().toString());
        map.put("PAYMENT_SYBX", PAYMENT_SYBX.getText().toString());
        map.put("PAYMENT_YLBX", PAYMENT_YLBX.getText().toString());
        map.put("PAYMENT_GSBX", PAYMENT_GSBX.getText().toString());
        map.put("PAYMENT_SY", PAYMENT_SY.getText().toString());
        map.put("TOTAL_PAYMENT", detail.getTOTAL_PAYMENT());
        map.put("update", "1");
        map.put("reportYear", year);
        // the form fields are sent as one Base64-encoded JSON parameter
        Gson gson = new Gson();
        String PARAMS_SHEBAO = Base64Util.encodeData(gson.toJson(map));
        // The outer request carries three entries: the addSheBaoInfo marker, DATE_SOURCE and the
        // encoded payload.
        map2.put("DATE_SOURCE", "1");
        map2.put("PARAMS_SHEBAO", PARAMS_SHEBAO);
        new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map2).post(new ResultCallback<SaveResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed post shows the exception text and leaves the screen open, so the user
                // can tap complete again with the same figures.
                Toast.makeText(SocialSecurityActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(SaveResult response) {
                // The screen closes only on a true result. A refused save leaves it open with the figures.
                if (response != null && response.isResult()) {
                    // On success the tip is shown before finish. Unlike the local path, no
                    // broadcast is sent here.
                    tip(R.string.save_success);
                    finish();
                }
            }
        }, this, null);
    }
}
