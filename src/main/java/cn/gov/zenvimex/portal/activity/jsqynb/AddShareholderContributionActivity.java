/*
 * Lets the user add or edit one shareholder's contribution in an annual report: name, shareholder
 * type, promised and actual amounts, dates and contribution forms, plus rate and converted-amount
 * fields for the foreign-invested enterprise type. The view setup prefills the form from an
 * optional incoming Shareholder, fetches the type list to show a type name, and installs digit
 * limits. Pickers and selection screens report back through onActivityResult, which stores chosen
 * ids into the shared mtShareholder. The text fields are copied into it only when checkIsEmpty
 * passes, after which the Complete action either posts the object to the server or hands it
 * straight back as the activity result.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Corporation;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.mode.jsqynb.Shareholder;
import cn.gov.zenvimex.portal.mode.jsqynb.StockType;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.pickerview.PopBirthHelper;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.PickTimeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_gdcz)
public class AddShareholderContributionActivity extends BaseActivity {
    /**
     * Each input view is paired with a label view whose id ends in _T; checkIsEmpty recolours the
     * label, not the input, to flag a missing value.
     */
    @ViewById(R.id.STOCK_NAME)
    EditText stockName;
    @ViewById(R.id.STOCK_NAME_T)
    TextView stockNameTv;
    @ViewById(R.id.STOCK_TYPE_NAME)
    TextView stockTypeName;
    @ViewById(R.id.STOCK_TYPE_NAME_T)
    TextView stockTypeNameTv;
    @ViewById(R.id.SHOULD_CAPI)
    EditText shouldCapi;
    @ViewById(R.id.SHOULD_CAPI_T)
    TextView shouldCapiTv;
    @ViewById(R.id.SHOULD_CAPI_DATE)
    TextView shouldCapiDate;
    @ViewById(R.id.SHOULD_CAPI_DATE_T)
    TextView shouldCapiDateTv;
    @ViewById(R.id.SHOULD_CAPI_TYPE_NAME)
    TextView shouldCapiTypeName;
    @ViewById(R.id.SHOULD_CAPI_TYPE_NAME_T)
    TextView shouldCapiTypeNameTv;
    @ViewById(R.id.REAL_CAPI)
    EditText realCapi;
    @ViewById(R.id.REAL_CAPI_T)
    TextView realCapiTv;
    @ViewById(R.id.REAL_CAPI_DATE)
    TextView realCapiDate;
    @ViewById(R.id.REAL_CAPI_DATE_T)
    TextView realCapiDateTv;
    @ViewById(R.id.REAL_CAPI_TYPE_NAME)
    TextView realCapiTypeName;
    @ViewById(R.id.REAL_CAPI_TYPE_NAME_T)
    TextView realCapiTypeNameTv;
    @Extra("STATUS")
    String status;
    /**
     * Null when adding a new entry; when set, createview prefills the form from it and the
     * returned intent also carries postion.
     */
    @Extra("detail")
    Shareholder detail;
    /**
     * Echoed back unchanged in the result intent, and only when detail is set.
     */
    @Extra("postion")
    int postion;
    /**
     * Read from preferences in createview; the foreign-invested value switches on the currency
     * layout, the extra required fields and their copying into mtShareholder.
     */
    private String enterpriseType;
    private TimePickerView pvTime;
    private PopBirthHelper popBirthHelper;
    /**
     * The single outgoing record: ids and codes arrive from detail, queryStockType and
     * onActivityResult, while text values are written by checkIsEmpty just before it is sent or
     * returned.
     */
    private final Shareholder mtShareholder = new Shareholder();
    @ViewById(R.id.CURTYPE)
    TextView curType;
    //USD
    @ViewById(R.id.FOREIGN_CAPI_DOLLAR)
    EditText foreignCapiDollar;
    @ViewById(R.id.FOREIGN_CAPI_DOLLAR_T)
    TextView foreignCapiDollarTv;
    @ViewById(R.id.RJCURTYPE)
    TextView rjcurtype;
    @ViewById(R.id.RATE_DOLLAR)
    EditText rateDollar;
    @ViewById(R.id.RATE_DOLLAR_T)
    TextView rateDollarTv;
    @ViewById(R.id.RATE_RMB)
    EditText rateRmb;
    @ViewById(R.id.RATE_RMB_T)
    TextView rateRmbTv;
    @ViewById(R.id.FOREIGN_CAPI_RMB)
    EditText foreignCapiRmb;
    @ViewById(R.id.FOREIGN_CAPI_RMB_T)
    TextView foreignCapiRmbTv;
    @ViewById(R.id.layout_cze)
    LinearLayout layoutCze;
    /**
     * Registration currency name taken from the corporation; stays empty outside the
     * foreign-invested branch and is stored into mtShareholder on a successful check.
     */
    private String curtype = "";
    private Corporation corporation;

    @AfterViews
    void createview() {
        setLeft(0,R.drawable.back);
        setTitleText(R.string.shareholder_contribution_detail);
        // A missing preference gives an empty string, which matches neither branch that tests for
        // the foreign-invested type.
        enterpriseType = preferences.getString("EnterpriseType", "");
        popBirthHelper = new PopBirthHelper(this);
        // Validation runs first and fills mtShareholder; only a passing check reaches the choice
        // between a server save and returning the object directly.
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    // For any status other than "01" the record is saved remotely and the activity
                    // finishes from the save callback; with "01" it returns at once, keeping
                    // whatever id detail supplied.
                    if (!annualReportInfo.getStatus().equals("01")) {
                        saveShareHolderItem();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("new_gdczdDetail", mtShareholder);
                        if (detail != null) {
                            intent.putExtra("postion", postion);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        // Must run before the foreign-invested branch below, which reads the registration currency
        // from corporation.
        if (annualReportInfo != null && annualReportInfo.getCorporation() != null) {
            corporation = annualReportInfo.getCorporation();
        }
        //初始化数据
        if (detail != null) {
            stockName.setText(detail.getName());
            shouldCapi.setText(detail.getPromisedCoC());
            shouldCapiDate.setText(changeChinese(detail.getPromisedCoCDate()));
            shouldCapiTypeName.setText(getStrForTypeCode(detail.getPromisedCoCForm()));
            // Concatenating with an empty string turns the actual amount into a String for
            // setText.
            realCapi.setText("" + detail.getActualCoC());
            realCapiDate.setText(changeChinese(detail.getActualCoCDate()));
            realCapiTypeName.setText(getStrForTypeCode(detail.getActualCoCForm()));

            // This call only resolves the display name; the type id is copied into mtShareholder
            // just below, unlike the new-entry path where the callback stores it.
            queryStockType(detail.getType());

            // Ids and form codes are copied so an edit that never reopens a picker still sends
            // them; text fields are copied later by checkIsEmpty.
            mtShareholder.setId(detail.getId());
            mtShareholder.setType(detail.getType());
            mtShareholder.setActualCoCForm(detail.getActualCoCForm());
            mtShareholder.setPromisedCoCForm(detail.getPromisedCoCForm());
            if (enterpriseType.equals("外商投资企业")) {
                rateRmb.setText(detail.getRateRmb());
                rateDollar.setText(detail.getRateDollar());
                foreignCapiDollar.setText(detail.getForeignCapiDollar());
                foreignCapiRmb.setText(detail.getForeignCapiRmb());
            }
        } else {
            // New entries default to the type named 境内中国公民, whose name and id are set when the
            // response arrives.
            queryStockType(null);
        }

        if (enterpriseType.equals("外商投资企业")) {
            layoutCze.setVisibility(View.VISIBLE);
            curType.setVisibility(View.VISIBLE);
            rjcurtype.setVisibility(View.VISIBLE);
            curtype = corporation.getCapiTypeName();

            // The labels keep their layout text when the corporation has no currency name.
            if (curtype != null && !curtype.isEmpty()) {
                curType.setText("注册时币种：" + curtype);
                rjcurtype.setText("注册时币种：" + curtype);
                shouldCapiTv.setText("出资额(" + curtype + ")");
            }

            // Integer and decimal digit limits are 16 and 6 for foreignCapiDollar and 12 and 6 for
            // foreignCapiRmb; autoFocus defers them until the field is focused again.
            autoFocus(foreignCapiDollar, 16, 6, false, null, null, null, null);
            autoFocus(foreignCapiRmb, 12, 6, false, null, null, null, null);
            // shouldCapi is linked to both rate fields and both converted amounts, while each rate
            // field is linked to shouldCapi and only its own converted amount, with nulls filling
            // the unused pair.
            checkLenth(shouldCapi, 12, 6, true, rateDollar, foreignCapiDollar, rateRmb, foreignCapiRmb);
            checkLenth(rateDollar, 16, 6, false, shouldCapi, foreignCapiDollar, null, null);
            checkLenth(rateRmb, 16, 6, false, null, null, shouldCapi, foreignCapiRmb);
        } else {
            // Other enterprise types get only the 12 and 6 digit limit on shouldCapi, with no
            // linked fields.
            checkCharacterLength(shouldCapi, 12, 6, true);
        }
        checkCharacterLength(realCapi, 12, 6, true);
        // Caps the shareholder name at 80 characters through the project's filter.
        stockName.setFilters(new InputFilter[]{new MaxTextLengthFilter(80, stockName)});
    }

    /**
     * Turns a comma-separated list of contribution-form codes into comma-separated display names;
     * each known code maps to one string resource and unknown codes are dropped. For
     * "20511,x,20512" the loop appends two names each followed by a comma, and the final step cuts
     * the last comma; if nothing matches the result is null rather than an empty string.
     */
    public String getStrForTypeCode(String type) {

        // type must not be null; an empty string splits into one empty entry, which matches no
        // code and so yields null.
        String[] names = type.split(",");
        StringBuffer str = new StringBuffer("");
        for (int i = 0; i < names.length; i++) {
            String value = names[i];

            if (value.equals("20511")) {
                str.append(getResources().getString(R.string.huobi) + ",");
            } else if (value.equals("20512")) {
                str.append(getResources().getString(R.string.shiwu) + ",");
            } else if (value.equals("92213106")) {
                str.append(getResources().getString(R.string.zscq) + ",");
            } else if (value.equals("92213108")) {
                str.append(getResources().getString(R.string.zhaiquan) + ",");
            } else if (value.equals("20513")) {
                str.append(getResources().getString(R.string.tdsyq) + ",");
            } else if (value.equals("92213107")) {
                str.append(getResources().getString(R.string.guquan) + ",");
            } else if (value.equals("20516")) {
                str.append(getResources().getString(R.string.other) + ",");
            }
        }
        return (str.toString().length() > 0) ? str.toString().substring(0, str.toString().length() - 1) : null;
    }


    //股东类型
    public void queryStockType(final String type) {
        // Posts an empty body to fetch the shareholder types and resolves a name when the response
        // arrives; network errors are ignored and a null response does nothing. With type null the
        // entry named 境内中国公民 is shown and its id stored, otherwise the entry whose id equals type
        // supplies only the displayed name.
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8081/api/corps/shareholders/types").content("")
                .post(new ResultCallback<ResponseDetail<List<StockType>>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(ResponseDetail<List<StockType>> response) {
                        if (response != null) {
                            // Only code 1 with a success body touches the views; any other code or
                            // an error body is shown through errorDialog instead.
                            if (response.getCode() == 1) {
                                if (response.getBody().getSuccess()) {
                                    List<StockType> result = response.getBody().getData();
                                    if (type == null) {
                                        for (int i = 0; i < result.size(); i++) {
                                            if (result.get(i).getName().equals("境内中国公民")) {
                                                stockTypeName.setText(result.get(i).getName());
                                                mtShareholder.setType(result.get(i).getId());
                                                // Stops at the first match, so if names repeat the
                                                // earliest entry wins.
                                                break;
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < result.size(); i++) {
                                            if (type.equals(result.get(i).getId())) {
                                                stockTypeName.setText(result.get(i).getName());
                                                break;
                                            }
                                        }
                                    }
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
     * Request codes 4001 to 4003 launched here are matched in onActivityResult, while the two date
     * rows hand their target TextView to PickTimeUtil and produce no activity result.
     */
    @Click({R.id.ll_STOCK_TYPE_NAME, R.id.ll_SHOULD_CAPI_DATE, R.id.ll_SHOULD_CAPI_TYPE_NAME, R.id.ll_REAL_CAPI_DATE, R.id.ll_REAL_CAPI_TYPE_NAME})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.ll_STOCK_TYPE_NAME:
                Bundle bundle = new Bundle();
                bundle.putString("type", "GGFQRLX");
                jumpNewActivityForResult(SelectActivity_.class, 4001, bundle);
                break;
            case R.id.ll_SHOULD_CAPI_DATE:
                PickTimeUtil.initTimePicker1(pvTime, this, shouldCapiDate);
                break;
            case R.id.ll_SHOULD_CAPI_TYPE_NAME:
                Bundle bundle2 = new Bundle();
                // The currently displayed form names are passed along under "data".
                bundle2.putString("data", shouldCapiTypeName.getText().toString());
                jumpNewActivityForResult(SelectContributiveTypeActivity_.class, 4002,
                        bundle2);
                break;
            case R.id.ll_REAL_CAPI_DATE:
                PickTimeUtil.initTimePicker(pvTime, this, realCapiDate);
                break;
            case R.id.ll_REAL_CAPI_TYPE_NAME:
                Bundle bundle3 = new Bundle();
                bundle3.putString("data", realCapiTypeName.getText().toString());
                jumpNewActivityForResult(SelectContributiveTypeActivity_.class, 4003,
                        bundle3);
                break;

        }
    }

    /**
     * Validates the form and, only when every required field is filled and the actual amount does
     * not exceed the promised one, copies the text fields into mtShareholder. All labels are reset
     * first so a label flagged on an earlier attempt clears once filled, and no check returns
     * early, so every empty field is marked in one pass.
     */
    private boolean checkIsEmpty() {
        setAnnualFinishColor(stockNameTv);
        setAnnualFinishColor(stockTypeNameTv);
        setAnnualFinishColor(shouldCapiTv);
        setAnnualFinishColor(shouldCapiDateTv);
        setAnnualFinishColor(shouldCapiTypeNameTv);
        setAnnualFinishColor(realCapiTv);
        setAnnualFinishColor(realCapiDateTv);
        setAnnualFinishColor(realCapiTypeNameTv);
        boolean isFinish = true;
        if (stockName.getText().toString().isEmpty()) {
            setUnfinishedColor(stockNameTv);
            isFinish = false;
        }
        if (stockTypeName.getText().toString().isEmpty()) {
            setUnfinishedColor(stockTypeNameTv);
            isFinish = false;
        }
        if (shouldCapi.getText().toString().isEmpty()) {
            setUnfinishedColor(shouldCapiTv);
            isFinish = false;
        }
        if (shouldCapiDate.getText().toString().isEmpty()) {
            setUnfinishedColor(shouldCapiDateTv);
            isFinish = false;
        }
        if (shouldCapiTypeName.getText().toString().isEmpty()) {
            setUnfinishedColor(shouldCapiTypeNameTv);
            isFinish = false;
        }
        if (realCapi.getText().toString().isEmpty()) {
            setUnfinishedColor(realCapiTv);
            isFinish = false;
        }
        if (realCapiDate.getText().toString().isEmpty()) {
            setUnfinishedColor(realCapiDateTv);
            isFinish = false;
        }
        if (realCapiTypeName.getText().toString().isEmpty()) {
            setUnfinishedColor(realCapiTypeNameTv);
            isFinish = false;
        }

        // The four currency fields are required only for the foreign-invested type, and their
        // labels are reset only in that case.
        if (enterpriseType.equals("外商投资企业")) {

            setAnnualFinishColor(rateDollarTv);
            setAnnualFinishColor(foreignCapiDollarTv);

            setAnnualFinishColor(rateRmbTv);
            setAnnualFinishColor(foreignCapiRmbTv);

            if (foreignCapiDollar.getText().toString().isEmpty()) {
                setUnfinishedColor(foreignCapiDollarTv);
                isFinish = false;
            }
            if (rateRmb.getText().toString().isEmpty()) {
                setUnfinishedColor(rateRmbTv);
                isFinish = false;
            }
            if (rateDollar.getText().toString().isEmpty()) {
                setUnfinishedColor(rateDollarTv);
                isFinish = false;
            }

            if (foreignCapiRmb.getText().toString().isEmpty()) {
                setUnfinishedColor(foreignCapiRmbTv);
                isFinish = false;
            }
        }
        if (!isFinish) {
            tip(R.string.annual_input_empty);
        } else if (Double.parseDouble(realCapi.getText().toString()) > Double.parseDouble(shouldCapi.getText().toString())) {
            tip(R.string.shareholders_warning);
            isFinish = false;
        } else {
            mtShareholder.setName(stockName.getText().toString());
            mtShareholder.setPromisedCoC(shouldCapi.getText().toString());
            // The displayed dates are converted to hyphen form; both date fields are non-empty
            // here, so changeFormat does not return null.
            String promisedDate = changeFormat(shouldCapiDate.getText().toString());
            mtShareholder.setPromisedCoCDate(promisedDate);
            mtShareholder.setActualCoC(realCapi.getText().toString());
            String actualDate = changeFormat(realCapiDate.getText().toString());
            mtShareholder.setActualCoCDate(actualDate);
            if (enterpriseType.equals("外商投资企业")) {
                mtShareholder.setForeignCapiRmb(foreignCapiRmb.getText().toString());
                mtShareholder.setForeignCapiDollar(foreignCapiDollar.getText().toString());
                mtShareholder.setCurtype(curtype);
                mtShareholder.setRateRmb(rateRmb.getText().toString());
                mtShareholder.setRateDollar(rateDollar.getText().toString());
            }
            isFinish = true;
        }


        return isFinish;
    }

    /**
     * Rebuilds text holding 年, 月 and 日 markers, in that order, into three hyphen-separated parts,
     * keeping the digits as written; empty input gives null. With 年 at index 4, 月 at 6 and 日 at 8
     * it joins substrings [0,4), [5,6) and [7,8), so all three markers must be present.
     */
    public String changeFormat(String dateChinese) {
        String s;
        if (!dateChinese.isEmpty()) {

            int oneIndex = dateChinese.indexOf("年");
            int twoIndex = dateChinese.indexOf("月");
            int thrIndex = dateChinese.indexOf("日");
            s = dateChinese.substring(0, oneIndex) + "-" + dateChinese.substring(oneIndex + 1, twoIndex) + "-" + dateChinese.substring(twoIndex + 1, thrIndex);
        } else {
            s = null;
        }
        return s;
    }

    /**
     * Only a non-null result intent is used; the shown text comes from the Value or dictValue
     * extra, while the id from ValueId or dictValueId is what mtShareholder keeps and sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4001 && data != null) {
            stockTypeName.setText(data.getStringExtra("Value"));
            String stockType = data.getStringExtra("ValueId");
            mtShareholder.setType(stockType);
        }
        if (requestCode == 4002 && data != null) {
            shouldCapiTypeName.setText(data.getStringExtra("dictValue"));
            mtShareholder.setPromisedCoCForm(data.getStringExtra("dictValueId"));
        }
        if (requestCode == 4003 && data != null) {
            realCapiTypeName.setText(data.getStringExtra("dictValue"));
            String dictValueId = data.getStringExtra("dictValueId");
            mtShareholder.setActualCoCForm(dictValueId);
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Signs a map holding only the access token, then sends the token, signature and report id as
     * query parameters with mtShareholder serialized by Gson as the JSON body. On a success body
     * the returned data becomes the record's id before the object is returned, so the caller
     * receives the server-assigned id.
     */
    private void saveShareHolderItem() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(map));
        // The sign entry is added after the digest, so it is not part of what was signed; the map
        // itself is never sent, only the query string built below.
        map.put("sign", sign);
        String shareHolder = new Gson().toJson(mtShareholder).toString();
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url("https://zenvimex.gov.cn:8081/api/corps/reports/save_shareholder" + params).json(shareHolder).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Falls back to the exception's string form when it carries no message.
                errorDialog(e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                if (response != null) {
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            String shareId = response.getBody().getData();
                            // The returned data must parse as a long; it replaces any id that came
                            // from detail.
                            mtShareholder.setId(Long.parseLong(shareId));
                            Intent intent = new Intent();
                            intent.putExtra("new_gdczdDetail", mtShareholder);
                            if (detail != null) {
                                intent.putExtra("postion", postion);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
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

    // The first focus change only installs the listener that runs the length check on later focus gains
    private void autoFocus(final EditText editText, final int integerLength, final int decimalLenth,
                           final boolean isToast,final  EditText atEdtext, final EditText editText1, final EditText btEdtext, final EditText editText2) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The replacement listener ignores focus loss, so checkLenth runs only on later
                // focus gains, using the limits and linked fields captured from the autoFocus
                // arguments.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            checkLenth(editText, integerLength, decimalLenth, isToast, atEdtext, editText1, btEdtext, editText2);
                        }

                    }
                });
            }
        });


    }
}
