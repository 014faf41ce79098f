/*
 * Edits one guarantee (debt) entry of an annual report, new or prefilled from the "detail" extra,
 * and returns it to the caller. createview fills the form, wires two yes/no checkbox pairs that
 * act as exclusive choices, and attaches an amount warning. The two type fields are chosen in
 * SelectActivity_ and the dates in a time picker. On "complete", checkIsEmpty validates the form,
 * checks date order and writes everything into the shared guarantee object as codes. If the report
 * status is not "01", saveDebtItem posts it and finishes after the server returns an id; otherwise
 * it goes back directly under "new_guarantee", with the position when editing.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.Debt;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.MaxTextLengthFilter;
import cn.gov.zenvimex.portal.util.PickTimeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_guarantee)
public class AddGuaranteeActivity extends BaseActivity {

    @ViewById(R.id.CRED_NAME)
    EditText credName;// 债权人
    @ViewById(R.id.DEBT_NAME)
    EditText debtName;// 债务人
    @ViewById(R.id.CRED_TYPE)
    TextView credType;//债权种类
    @ViewById(R.id.CRED_AMOUNT)
    EditText credAmount;//债权数额
    @ViewById(R.id.START_DATE)
    TextView startDate;//履行债务 开始时间
    @ViewById(R.id.END_DATE)
    TextView endDate;// 履行债务结束时间
    @ViewById(R.id.GUAR_TYPE)
    TextView guarType;// 保证方式
    /**
     * Guarantee period yes/no pair, kept exclusive by the listeners set in createview.
     */
    @ViewById(R.id.w_checkbox_y)
    CheckBox guarPeriodYes;
    @ViewById(R.id.w_checkbox_n)
    CheckBox guarPeriodNo;
    /**
     * Publicity yes/no pair; its state is mirrored into guarantee.open.
     */
    @ViewById(R.id.publicity_y)
    CheckBox publicityYes;
    @ViewById(R.id.publicity_n)
    CheckBox publicityNo;
    /**
     * Row containers whose clicks flip the matching checkbox pair.
     */
    @ViewById(R.id.layout_w_checkbox_y)
    LinearLayout layoutCheckboxYes;
    @ViewById(R.id.layout_w_checkbox_n)
    LinearLayout layoutCheckboxNo;
    @ViewById(R.id.layout_publicity_y)
    LinearLayout layoutPublicityYes;
    @ViewById(R.id.layout_publicity_n)
    LinearLayout layoutPublicityNo;

    /**
     * Labels recoloured by checkIsEmpty to mark missing fields.
     */
    @ViewById(R.id.CRED_NAME_T)
    TextView credNameTv;
    @ViewById(R.id.DEBT_NAME_T)
    TextView debtNameTv;
    @ViewById(R.id.CRED_TYPE_T)
    TextView credTypeTv;
    @ViewById(R.id.CRED_AMOUNT_T)
    TextView credAmountTv;
    @ViewById(R.id.START_DATE_T)
    TextView startDateTv;
    @ViewById(R.id.END_DATE_T)
    TextView endDateTv;
    @ViewById(R.id.GUAR_TYPE_T)
    TextView guarTypeTv;

    /**
     * Existing entry when editing; null means a new one, which starts with publicity turned on.
     */
    @Extra("detail")
    Debt detail;
    @Extra("postion")
    int postion;


    /**
     * Handed to PickTimeUtil each time a date row is clicked.
     */
    private TimePickerView pvTime;


    /**
     * A single object updated both by the publicity listeners and by checkIsEmpty, then serialized
     * or returned.
     */
    private final Debt guarantee = new Debt();


    @AfterViews
    void createview() {

        setLeft(0, R.drawable.back);
        setTitleText(R.string.guarantee_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission stops unless checkIsEmpty passes; status "01" returns the entry
                // directly instead of saving it first.
                if (checkIsEmpty()) {
                    if (!annualReportInfo.getStatus().equals("01")) {
                        saveDebtItem();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("new_guarantee", guarantee);
                        if (detail != null)
                            intent.putExtra("postion", postion);
                        setResult(RESULT_OK, intent);
                        AddGuaranteeActivity.this.finish();
                    }
                }

            }
        });

        if (detail != null) {
            // Id and publicity go straight into guarantee; the other fields go to the views and
            // are read back from them on submit.
            guarantee.setId(detail.getId());
            guarantee.setOpen(detail.isOpen());
            credName.setText(detail.getCreditor());
            debtName.setText(detail.getDebtor());
            credAmount.setText(detail.getDebtAmount());
            // Dates are shown in the text form produced by changeChinese; compareTime and
            // changeFormat later parse that displayed text back.
            startDate.setText(changeChinese(detail.getStartDate()));
            endDate.setText(changeChinese(detail.getEndDate()));
            // Code "1" shows 合同 and any other code shows 其他; on submit the mapping is reversed, so
            // any non-"1" code is saved as "2".
            if (detail.getDebtType().equals("1")) {
                credType.setText("合同");
            } else {
                credType.setText("其他");
            }
            // A null method leaves the field blank, which then fails the empty check; "1" and "2"
            // map to the two named methods, and anything else maps to 未约定, which is saved as "3".
            if (detail.getMethod() != null) {
                if (detail.getMethod().equals("1")) {
                    guarType.setText("一般保证");
                } else if (detail.getMethod().equals("2")) {
                    guarType.setText("连带保证");
                } else {
                    guarType.setText("未约定");
                }
            }

            // Period "1" ticks yes and any other value ticks no.
            if (detail.getPeriod().equals("1")) {
                guarPeriodYes.setChecked(true);
                guarPeriodNo.setChecked(false);
            } else {
                guarPeriodYes.setChecked(false);
                guarPeriodNo.setChecked(true);
            }

            if (detail.isOpen()) {
                publicityYes.setChecked(true);
                publicityNo.setChecked(false);
            } else {
                publicityNo.setChecked(true);
                publicityYes.setChecked(false);
            }

        } else {
            // A new entry defaults to public.
            guarantee.setOpen(true);
        }

        // Clicking either row flips the pair: checking the opposite box fires its listener, which
        // clears this one. For example, with yes checked, a click on either row checks no and yes
        // is then cleared.
        layoutCheckboxYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guarPeriodYes.isChecked()) {
                    guarPeriodNo.setChecked(true);
                } else {
                    guarPeriodYes.setChecked(true);
                }
            }
        });

        layoutCheckboxNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guarPeriodNo.isChecked()) {
                    guarPeriodYes.setChecked(true);
                } else {
                    guarPeriodNo.setChecked(true);
                }
            }
        });

        // These listeners make the two boxes exclusive; checking one clears the other, while
        // unchecking never re-checks anything.
        guarPeriodYes.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    guarPeriodNo.setChecked(false);
                }
            }
        });
        guarPeriodNo.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    guarPeriodYes.setChecked(false);
                }
            }
        });

        // The publicity rows work like the period rows but also record the choice in
        // guarantee.open; the checkbox listeners below do the same, so the object stays in step
        // whichever view is tapped.
        layoutPublicityYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publicityYes.isChecked()) {
                    publicityNo.setChecked(true);
                    guarantee.setOpen(false);
                } else {
                    publicityYes.setChecked(true);
                    guarantee.setOpen(true);
                }
            }
        });
        layoutPublicityNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publicityNo.isChecked()) {
                    publicityYes.setChecked(true);
                    guarantee.setOpen(true);
                } else {
                    publicityNo.setChecked(true);
                    guarantee.setOpen(false);
                }
            }
        });

        publicityYes.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publicityNo.setChecked(false);
                    guarantee.setOpen(true);
                }
            }
        });
        publicityNo.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publicityYes.setChecked(false);
                    guarantee.setOpen(false);
                }
            }
        });

        // The watcher is removed before it is added, so repeated focus gains never register it
        // more than once.
        credAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    credAmount.removeTextChangedListener(textWatcher);
                    credAmount.addTextChangedListener(textWatcher);
                }
            }
        });

        startDate.setTag("11");
        endDate.setTag("12");


        //输入框- 范围控制
        checkCharacterLength(credAmount, 12, 6, false);


        // Creditor and debtor names are limited to 50 characters each.
        credName.setFilters(new InputFilter[]{new MaxTextLengthFilter(50, credName)});
        debtName.setFilters(new InputFilter[]{new MaxTextLengthFilter(50, debtName)});

    }

    /**
     * Only shows a warning; it neither changes the text nor blocks saving.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The amount is treated as units of 10,000. Entering 10000 gives 100,000,000 and shows
            // capi_error, while 9999.99 gives 99,999,900 and does not. Text that does not parse as
            // a double, such as an empty field, is only logged.
            try {
                Double num = Double.parseDouble(credAmount.getText().toString());
                num = num * 10000;//输入千万=1亿 (万元的单位）
                if (num >= 100000000)
                    tip(R.string.capi_error);
            } catch (Exception e) {
                Log.d("AddGuaranteeActivity", "onTextChanged" + e.getMessage().toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Resets all seven labels to the finished colour, marks each empty one and shows a single
     * empty-input tip if any is blank. With everything filled, it still returns false when the end
     * date is before the start. Only then are the values copied into guarantee, with the choices
     * converted to codes.
     */
    public boolean checkIsEmpty() {//检查是否为空
        boolean isFinsh = true;
        setAnnualFinishColor(credNameTv);
        setAnnualFinishColor(debtNameTv);
        setAnnualFinishColor(credTypeTv);
        setAnnualFinishColor(credAmountTv);
        setAnnualFinishColor(startDateTv);
        setAnnualFinishColor(endDateTv);
        setAnnualFinishColor(guarTypeTv);


        if (credName.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(credNameTv);
        }
        if (debtName.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(debtNameTv);
        }
        if (credType.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(credTypeTv);
        }
        if (credAmount.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(credAmountTv);
        }
        if (startDate.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(startDateTv);
        }
        if (endDate.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(endDateTv);
        }
        if (guarType.getText().toString().isEmpty()) {
            isFinsh = false;
            setUnfinishedColor(guarTypeTv);
        }


        if (!isFinsh) {
            tip(R.string.annual_input_empty);
            return false;
        } else {
            if (compareTime()) {//开始时间、结束时间比较
                guarantee.setCreditor(credName.getText().toString());
                guarantee.setDebtor(debtName.getText().toString());
                guarantee.setDebtAmount(credAmount.getText().toString());
                // Stored in the hyphen form from changeFormat, not as the displayed text.
                guarantee.setStartDate(changeFormat(startDate.getText().toString()));
                guarantee.setEndDate(changeFormat(endDate.getText().toString()));
                // Period is "1" when yes is ticked and "2" otherwise, including when neither box
                // is ticked.
                if (guarPeriodYes.isChecked()) {
                    guarantee.setPeriod("1");//有
                } else {
                    guarantee.setPeriod("2");//无
                }

                if (credType.getText().toString().equals("合同")) {
                    guarantee.setDebtType("1");//   string 债权种类
                } else {
                    guarantee.setDebtType("2");
                }

                if (guarType.getText().toString().equals("一般保证")) {
                    guarantee.setMethod("1");   //    string 保证方式
                } else if (guarType.getText().toString().equals("连带保证")) {
                    guarantee.setMethod("2");
                } else {
                    guarantee.setMethod("3");
                }


                return true;
            }
        }
        return false;
    }

    /**
     * Signs a map holding only the access token, then sends token, sign and report identifier in
     * the query string, with the serialized guarantee as the JSON body.
     */
    private void saveDebtItem() {
        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(dataParams));
        dataParams.put("sign", sign);
        String jsonBody = new Gson().toJson(guarantee).toString();
        String url = "https://annual-portal.example:8081/api/corps/reports/save_debt" + "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        new OkHttpRequest.Builder().url(url).json(jsonBody).postJson(new ResultCallback<ResponseDetail<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response) {
                // A null response does nothing. Code 1 with a successful body stores the returned
                // data as the id and finishes with RESULT_OK; otherwise the AnnualErrorcodeUtil
                // message is shown and the screen stays open.
                if (response != null)
                    if (response.getCode() == 1) {
                        if (response.getBody().getSuccess()) {
                            guarantee.setId(response.getBody().getData());
                            Intent intent = new Intent();
                            intent.putExtra("new_guarantee", guarantee);
                            if (detail != null) {
                                intent.putExtra("postion", postion);
                            }
                            setResult(RESULT_OK, intent);
                            AddGuaranteeActivity.this.finish();
                        } else {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), AddGuaranteeActivity.this.context));
                        }
                    } else {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), AddGuaranteeActivity.this.context));
                    }
            }
        }, this, null);
    }


    /**
     * Takes characters 0-3, 5-6 and 8-9 of each date text, so it relies on a four-digit year and a
     * two-digit month and day with one separator after each, and rebuilds them as yyyy-MM-dd for
     * parsing. Equal dates pass; an end before the start shows time_compare and returns false. A
     * parse failure is only printed, and the dates are then accepted.
     */
    private boolean compareTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        String starttime = startDate.getText().toString();//开始时间
        String start1 = starttime.substring(0, 4);
        String start2 = starttime.substring(5, 7);
        String start3 = starttime.substring(8, 10);
        starttime = start1 + "-" + start2 + "-" + start3;


        String endtime = endDate.getText().toString();
        String end1 = endtime.substring(0, 4);
        String end2 = endtime.substring(5, 7);
        String end3 = endtime.substring(8, 10);
        endtime = end1 + "-" + end2 + "-" + end3;


        Date datestart = null;
        Date enddate = null;
        try {
            datestart = df.parse(starttime);
            enddate = df.parse(endtime);
            long diff = enddate.getTime() - datestart.getTime();
            if (diff < 0) {
                tip(R.string.time_compare);
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Turns text of the form Y年M月D日 into Y-M-D by cutting at the three markers; an empty string
     * yields null.
     */
    public String changeFormat(String str) {
        String returnStr = null;
        if (!str.isEmpty()) {
            int one = str.indexOf("年");
            int two = str.indexOf("月");
            int three = str.indexOf("日");
            returnStr = str.substring(0, one) + "-" + str.substring(one + 1, two) + "-" + str.substring(two + 1, three);
        }
        return returnStr;
    }

    /**
     * Date rows open the picker bound to the tapped TextView. Type rows open SelectActivity_ with
     * a list code and a request code, and onActivityResult uses that request code to choose the
     * field to fill.
     */
    @Click(value = {R.id.ll_START_DATE, R.id.ll_CRED_TYPE, R.id.ll_END_DATE, R.id.ll_GUAR_TYPE})
    void clickAction(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.ll_END_DATE:
                PickTimeUtil.initTimePicker(pvTime, this, endDate);
                break;
            case R.id.ll_START_DATE:
                PickTimeUtil.initTimePicker(pvTime, this, startDate);
                break;
            case R.id.ll_GUAR_TYPE:
                bundle = new Bundle();
                bundle.putString("type", "BZFS");
                jumpNewActivityForResult(SelectActivity_.class, 10001, bundle);
                break;
            case R.id.ll_CRED_TYPE:
                bundle = new Bundle();
                bundle.putString("type", "ZZQZL");
                jumpNewActivityForResult(SelectActivity_.class, 10002, bundle);
                break;
        }
    }


    /**
     * The chosen text under "Value" fills the guarantee method for 10001 or the debt type for
     * 10002, whenever the returned intent is non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001 && data != null) {
            guarType.setText(data.getStringExtra("Value"));
        }
        if (requestCode == 10002 && data != null) {
            credType.setText(data.getStringExtra("Value"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
