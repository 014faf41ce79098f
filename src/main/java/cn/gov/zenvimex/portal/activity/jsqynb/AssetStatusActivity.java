/*
 * Edits the property section of an annual report. There are eight amount fields, and each one has
 * a label and a publish checkbox. The fields are loaded from the report's PropertyInfo when one
 * exists and written back when the user completes the screen. The title-bar complete button runs
 * checkIsEmpty. That method checks that every field is filled and is a plain signed decimal, and
 * that main-business income does not exceed sales income; only when all checks pass does it copy
 * the texts into propertyInfo. sendNotification then either saves locally and broadcasts, or posts
 * to the server first, depending on the report status. One text watcher is attached to each field
 * when it gains focus, and it warns while the user types once the focused value reaches the limit.
 */
package cn.gov.zenvimex.portal.activity.jsqynb;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.PropertyInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.ResponseDetail;
import cn.gov.zenvimex.portal.net.OkHttpRequest;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.AnnualErrorcodeUtil;
import cn.gov.zenvimex.portal.util.ShA1Util;
import cn.gov.zenvimex.portal.util.SharedPredUtil;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 资产状况
 */
@EActivity(R.layout.activity_asset_status)
public class AssetStatusActivity extends BaseActivity {
    /**
     * Each of the eight amounts has three views: an EditText that holds the value, a TextView
     * label with the _T id that checkIsEmpty recolors, and a CheckBox with the _PUBLISH id whose
     * state clickPublish copies into propertyInfo.
     */
    @ViewById(R.id.DEBT_AMOUNT)
    EditText debtAmount;

    @ViewById(R.id.NET_AMOUNT)
    EditText netAmount;

    /**
     * Holds the amounts and publish flags being edited. createview sets it to the report's
     * existing object or to a new one. The checkbox listeners change it as they toggle,
     * checkIsEmpty fills it on a successful check, and sendNotification then attaches it to the
     * report.
     */
    private PropertyInfo propertyInfo;

    @ViewById(R.id.SALE_INCOME)
    EditText saleIncome;

    @ViewById(R.id.SERV_FARE_INCOME)
    EditText servFareIncome;

    @ViewById(R.id.TAX_TOTAL)
    EditText taxTotal;

    @ViewById(R.id.TOTAL_EQUITY)
    EditText totalEquity;

    @ViewById(R.id.PROFIT_TOTAL)
    EditText profitTotal;

    @ViewById(R.id.PROFIT_RETA)
    EditText profitReta;

    /**
     * Labels for the amounts. checkIsEmpty resets each one with setAnnualFinishColor, then marks
     * empty or malformed fields with setUnfinishedColor.
     */
    @ViewById(R.id.DEBT_AMOUNT_T)
    TextView debtAmountTv;

    @ViewById(R.id.NET_AMOUNT_T)
    TextView netAmountTv;

    @ViewById(R.id.SALE_INCOME_T)
    TextView saleIncomeTv;

    @ViewById(R.id.SERV_FARE_INCOME_T)
    TextView servFareIncomeTv;

    @ViewById(R.id.TAX_TOTAL_T)
    TextView taxTotalTv;

    @ViewById(R.id.TOTAL_EQUITY_T)
    TextView totalEquityTv;

    @ViewById(R.id.PROFIT_TOTAL_T)
    TextView profitTotalTv;

    @ViewById(R.id.PROFIT_RETA_T)
    TextView profitRetaTv;

    /**
     * Publish toggles. setPublish loads them from the open flags, and clickPublish keeps the flags
     * in step as the user toggles them.
     */
    @ViewById(R.id.DEBT_AMOUNT_PUBLISH)
    CheckBox debtAmountPublish;

    @ViewById(R.id.NET_AMOUNT_PUBLISH)
    CheckBox netAmountPublish;

    @ViewById(R.id.SALE_INCOME_PUBLISH)
    CheckBox saleIncomePublish;

    @ViewById(R.id.SERV_FARE_INCOME_PUBLISH)
    CheckBox servFareIncomePublish;

    @ViewById(R.id.TAX_TOTAL_PUBLISH)
    CheckBox taxTotalPublish;

    @ViewById(R.id.TOTAL_EQUITY_PUBLISH)
    CheckBox totalEquityPublish;

    @ViewById(R.id.PROFIT_RETA_PUBLISH)
    CheckBox profitRetaPublish;

    @ViewById(R.id.PROFIT_TOTAL_PUBLISH)
    CheckBox profitTotalPublish;

    /**
     * One watcher is shared by all eight fields. It ignores the text it is handed and instead
     * reads whichever field currently has focus, so it only checks the field the user is typing
     * into.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each value is multiplied by 10000 before it is compared with 100000000, so the
            // warning appears once the entered number reaches 10000. Typing 9999.99 gives 99999900
            // and passes; typing 10000 gives 100000000 and shows capi_error. The warning does not
            // block further input or completion, because checkIsEmpty never checks magnitude.
            try {
                // Stays 0.0 when no amount field has focus, and 0.0 never triggers the warning.
                Double number = 0.0;
                if(netAmount.isFocused()) number=Double.parseDouble(netAmount.getText().toString())*10000;
                if(totalEquity.isFocused()) number=Double.parseDouble(totalEquity.getText().toString())*10000;
                if(saleIncome.isFocused()) number=Double.parseDouble(saleIncome.getText().toString())*10000;
                if(servFareIncome.isFocused()) number=Double.parseDouble(servFareIncome.getText().toString())*10000;
                if(profitTotal.isFocused()) number=Double.parseDouble(profitTotal.getText().toString())*10000;
                if(profitReta.isFocused()) number=Double.parseDouble(profitReta.getText().toString())*10000;
                if(taxTotal.isFocused()) number=Double.parseDouble(taxTotal.getText().toString())*10000;
                if(debtAmount.isFocused()) number= Double.parseDouble(debtAmount.getText().toString())*10000;
                if(number>=100000000) tip(R.string.capi_error);
            }catch (Exception e){
                // Reached for partial or empty entries, such as a lone "-" or an empty field,
                // which Double.parseDouble rejects with NumberFormatException. The exception is
                // only logged.
                Log.d("AssetStatusActivity","onTextChanged"+e.getMessage().toString());
            }
        }

    };

    /**
     * Runs once the annotated views are injected. The order matters: the fields and checkboxes are
     * filled from stored data before the focus listeners, the watcher and the checkbox listeners
     * are attached. Loading values therefore neither fires the size warning nor calls back into
     * propertyInfo.
     */
    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.asset_title);
        // Saving goes ahead only when checkIsEmpty returns true, and a true result also means
        // propertyInfo has just been filled from the fields.
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    sendNotification();
                }
            }
        });

        // Prefill happens only when the report already carries property data. Otherwise a fresh
        // PropertyInfo is used and the fields keep their layout contents.
        if (annualReportInfo != null && annualReportInfo.getCorporation().getPropertyInfo() != null) {
            propertyInfo = annualReportInfo.getCorporation().getPropertyInfo();

            // Fields and properties are not paired by name: netAmount holds TotalAssets,
            // servFareIncome holds MainSale, profitReta holds NetProfit and taxTotal holds
            // TotalRatal. checkIsEmpty writes the values back with the same pairing.
            netAmount.setText(propertyInfo.getTotalAssets());
            totalEquity.setText(propertyInfo.getTotalEquity());
            saleIncome.setText(propertyInfo.getTotalSale());
            servFareIncome.setText(propertyInfo.getMainSale());
            profitTotal.setText(propertyInfo.getTotalProfit());
            profitReta.setText(propertyInfo.getNetProfit());
            taxTotal.setText(propertyInfo.getTotalRatal());
            debtAmount.setText(propertyInfo.getTotalDebt());

            // Only stored data sets the checkboxes. With a new PropertyInfo they keep their layout
            // state until the user toggles them.
            setPublish();
        } else {
            propertyInfo = new PropertyInfo();
        }

        // The watcher is attached to a field each time it gains focus. Removing it first keeps at
        // most one copy on each field; otherwise addTextChangedListener would add a duplicate on
        // every refocus and run the check several times per keystroke.
        netAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    netAmount.removeTextChangedListener(textWatcher);
                    netAmount.addTextChangedListener(textWatcher);
                }
            }
        });
        totalEquity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    totalEquity.removeTextChangedListener(textWatcher);
                    totalEquity.addTextChangedListener(textWatcher);
                }
            }
        });
        saleIncome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    saleIncome.removeTextChangedListener(textWatcher);
                    saleIncome.addTextChangedListener(textWatcher);
                }
            }
        });
        servFareIncome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    servFareIncome.removeTextChangedListener(textWatcher);
                    servFareIncome.addTextChangedListener(textWatcher);
                }
            }
        });
        profitTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    profitTotal.removeTextChangedListener(textWatcher);
                    profitTotal.addTextChangedListener(textWatcher);
                }

            }
        });
        profitReta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    profitReta.removeTextChangedListener(textWatcher);
                    profitReta.addTextChangedListener(textWatcher);
                }

            }
        });
        taxTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    taxTotal.removeTextChangedListener(textWatcher);
                    taxTotal.addTextChangedListener(textWatcher);
                }
            }
        });
        debtAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    debtAmount.removeTextChangedListener(textWatcher);
                    debtAmount.addTextChangedListener(textWatcher);
                }
            }
        });

        //带符号的小数数字键盘
        netAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        saleIncome.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        servFareIncome.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        totalEquity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        profitTotal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        profitReta.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        taxTotal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        debtAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        // Attached after setPublish, so the setChecked calls made while loading do not reach these
        // listeners.
        clickPublish();

        checkCharacterLength(netAmount, 12, 6, false);
        checkCharacterLength(totalEquity, 12, 6, false);
        checkCharacterLength(saleIncome, 12, 6, false);
        checkCharacterLength(servFareIncome, 12, 6, false);
        checkCharacterLength(profitTotal, 12, 6, false);
        checkCharacterLength(profitReta, 12, 6, false);
        checkCharacterLength(taxTotal, 12, 6, false);
        checkCharacterLength(debtAmount, 12, 6, false);
    }

    /**
     * 向发送广播信息，表示已经填写完毕
     */
    private void sendNotification() {
        // In both branches the report first receives propertyInfo, so the local save and the
        // server request below both see the edited values.
        Intent intent = new Intent();
        annualReportInfo.getCorporation().setPropertyInfo(propertyInfo);
        // Any other status goes through savePropertyInfo, which saves locally only after the
        // server accepts the data.
        if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01")) {
            //如果AnnualReport的status不为Null且不为“01”，则直接调用API保存资产状况。
            savePropertyInfo();
        } else {
            // Persists the whole report, broadcasts the save_annualreportinf action and closes the
            // screen. The server path repeats these same three steps on success.
            SharedPredUtil.save(context, annualReportInfo);
            intent.setAction("save_annualreportinf");
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * 调用保存资产状况的api
     */
    private void savePropertyInfo() {
        // The signature covers only the access token, because the map holds that single entry. The
        // report id and the JSON body are not part of the signed parameters.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(params));
        // The body is the report's PropertyInfo serialized by Gson, which is the object
        // sendNotification has just attached.
        String json = new Gson().toJson(annualReportInfo.getCorporation().getPropertyInfo()).toString();
        // The query carries the report identifier, the signature and the token again. The token is
        // read from preferences with an empty-string default, so a request is still sent when no
        // token is stored.
        String url = "https://portal.example:8081/api/corps/reports/save_property_info"
                + "?report_id=" + annualReportInfo.getIdentifier()
                + "&sign=" + sign
                + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        // On a transport error the exception text is shown. On a response, success needs both code
        // 1 and a successful body before the local save, broadcast and finish follow.
        new OkHttpRequest.Builder().url(url)
                .json(json)
                .postJson(new ResultCallback<ResponseDetail<String>>() {
                              @Override
                              public void onError(Request request, Exception e) {
                                  errorDialog(String.valueOf(e));
                              }

                              @Override
                              public void onResponse(ResponseDetail<String> response) {
                                  // A null response shows nothing and leaves the screen open.
                                  if (response != null) {
                                      if (response.getCode() == 1) {
                                          if (response.getBody().getSuccess()) {
                                              Intent intent = new Intent();
                                              SharedPredUtil.save(context, annualReportInfo);
                                              intent.setAction("save_annualreportinf");
                                              sendBroadcast(intent);
                                              finish();
                                          } else {
                                              //数据保存失败
                                              errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                                          }
                                      } else {
                                          // A code other than 1 is turned into a message by the
                                          // code lookup. This is separate from the body-error
                                          // lookup used when the code is 1 but saving failed.
                                          errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                                      }
                                  }

                              }
                          }, this,
                        null);
    }

    /**
     * 检查填写完整性
     *
     * @return 如果填写完整返回true
     */
    private boolean checkIsEmpty() {
        // Validation runs in three stages and stops at the first stage that fails. First every
        // field must be non-empty, then each must match the number pattern, then main-business
        // income must not exceed sales income. Only after all stages pass are the eight texts
        // copied into propertyInfo, so a failed check leaves the amounts in propertyInfo as they
        // were.
        boolean flag = true;
        // All labels are reset first, so a field that was fixed since the last attempt loses its
        // unfinished color.
        setAnnualFinishColor(netAmountTv);
        setAnnualFinishColor(totalEquityTv);
        setAnnualFinishColor(saleIncomeTv);
        setAnnualFinishColor(servFareIncomeTv);
        setAnnualFinishColor(profitTotalTv);
        setAnnualFinishColor(profitRetaTv);
        setAnnualFinishColor(taxTotalTv);
        setAnnualFinishColor(debtAmountTv);

        // The emptiness checks do not return early, so every empty field is marked before the
        // single tip is shown.
        if (netAmount.getText().toString().isEmpty()) {
            setUnfinishedColor(netAmountTv);
            flag = false;
        }
        if (totalEquity.getText().toString().isEmpty()) {
            setUnfinishedColor(totalEquityTv);
            flag = false;
        }
        if (saleIncome.getText().toString().isEmpty()) {
            setUnfinishedColor(saleIncomeTv);
            flag = false;
        }
        if (servFareIncome.getText().toString().isEmpty()) {
            setUnfinishedColor(servFareIncomeTv);
            flag = false;
        }
        if (profitTotal.getText().toString().isEmpty()) {
            setUnfinishedColor(profitTotalTv);
            flag = false;
        }
        if (profitReta.getText().toString().isEmpty()) {
            setUnfinishedColor(profitRetaTv);
            flag = false;
        }
        if (taxTotal.getText().toString().isEmpty()) {
            setUnfinishedColor(taxTotalTv);
            flag = false;
        }

        if (debtAmount.getText().toString().isEmpty()) {
            setUnfinishedColor(debtAmountTv);
            flag = false;
        }
        if (!flag) {
            tip(R.string.annual_input_empty);
        } else {
            // The pattern accepts an optional sign, digits, and an optional fraction that must
            // contain digits. "+3.25" and "-7" pass, while "12.", ".5" and "1e3" fail. The checks
            // return at the first bad field, so only that field's label is marked.
            if (!netAmount.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(netAmountTv);
                return false;
            }
            if (!totalEquity.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(totalEquityTv);
                return false;
            }
            if (!saleIncome.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(saleIncomeTv);
                return false;
            }
            if (!servFareIncome.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(servFareIncomeTv);
                return false;
            }
            if (!profitTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(profitTotalTv);
                return false;
            }
            if (!profitReta.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(profitRetaTv);
                return false;
            }
            if (!taxTotal.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(taxTotalTv);
                return false;
            }
            if (!debtAmount.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(debtAmountTv);
                return false;
            }
            if (!debtAmount.getText().toString().matches("^[\\-\\+]?\\d+(\\.\\d+)?$")){
                tip(R.string.asset_number_error);
                setUnfinishedColor(debtAmountTv);
                return false;
            }
            //主营业务收入不能大于销售收入
            if(Double.parseDouble(servFareIncome.getText().toString())>Double.parseDouble(saleIncome.getText().toString())){
                tip(R.string.asset_status_warning);
                return false;
            }
            // Values are stored as the raw field text, including any leading sign the user typed.
            propertyInfo.setTotalAssets(netAmount.getText().toString());
            propertyInfo.setTotalEquity(totalEquity.getText().toString());
            propertyInfo.setTotalSale(saleIncome.getText().toString());
            propertyInfo.setMainSale(servFareIncome.getText().toString());
            propertyInfo.setTotalProfit(profitTotal.getText().toString());
            propertyInfo.setNetProfit(profitReta.getText().toString());
            propertyInfo.setTotalRatal(taxTotal.getText().toString());
            propertyInfo.setTotalDebt(debtAmount.getText().toString());
        }

        // Only the empty-field stage returns false from here; every other failure has already
        // returned.
        return flag;
    }

    /**
     * Mirrors each of the eight open flags onto its checkbox. It sets both the checked state and
     * the label text, using the same two labels as the listeners in clickPublish.
     */
    void setPublish() {

        if (propertyInfo.isOpenTotalAssets()) {
            netAmountPublish.setText("公示");
            netAmountPublish.setChecked(true);
        } else {
            netAmountPublish.setText("不公示");
            netAmountPublish.setChecked(false);
        }
        if (propertyInfo.isOpenTotalEquity()) {
            totalEquityPublish.setChecked(true);
            totalEquityPublish.setText("公示");
        } else {
            totalEquityPublish.setChecked(false);
            totalEquityPublish.setText("不公示");
        }
        if (propertyInfo.isOpenTotalSale()) {
            saleIncomePublish.setChecked(true);
            saleIncomePublish.setText("公示");
        } else {
            saleIncomePublish.setChecked(false);
            saleIncomePublish.setText("不公示");
        }
        if (propertyInfo.isOpenMainSale()) {
            servFareIncomePublish.setChecked(true);
            servFareIncomePublish.setText("公示");
        } else {
            servFareIncomePublish.setChecked(false);
            servFareIncomePublish.setText("不公示");
        }
        if (propertyInfo.isOpenTotalProfit()) {
            profitTotalPublish.setChecked(true);
            profitTotalPublish.setText("公示");
        } else {
            profitTotalPublish.setChecked(false);
            profitTotalPublish.setText("不公示");
        }
        if (propertyInfo.isOpenNetProfit()) {
            profitRetaPublish.setChecked(true);
            profitRetaPublish.setText("公示");
        } else {
            profitRetaPublish.setChecked(false);
            profitRetaPublish.setText("不公示");
        }
        if (propertyInfo.isOpenTotalRatal()) {
            taxTotalPublish.setChecked(true);
            taxTotalPublish.setText("公示");
        } else {
            taxTotalPublish.setChecked(false);
            taxTotalPublish.setText("不公示");
        }
        if (propertyInfo.isOpenTotalDebt()) {
            debtAmountPublish.setChecked(true);
            debtAmountPublish.setText("公示");
        } else {
            debtAmountPublish.setChecked(false);
            debtAmountPublish.setText("不公示");
        }
    }

    /**
     * Each listener writes the new state into the matching open flag of propertyInfo at once,
     * without waiting for the complete button, and relabels its checkbox. A toggle therefore
     * changes propertyInfo even when checkIsEmpty later fails.
     */
    void clickPublish() {
        netAmountPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenTotalAssets(isChecked);
                if (isChecked) {
                    netAmountPublish.setText("公示");
                } else {
                    netAmountPublish.setText("不公示");
                }
            }
        });
        totalEquityPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenTotalEquity(isChecked);
                if (isChecked) {
                    totalEquityPublish.setText("公示");
                } else {
                    totalEquityPublish.setText("不公示");
                }
            }
        });
        saleIncomePublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenTotalSale(isChecked);
                if (isChecked) {
                    saleIncomePublish.setText("公示");
                } else {
                    saleIncomePublish.setText("不公示");
                }
            }
        });
        servFareIncomePublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenMainSale(isChecked);
                if (isChecked) {
                    servFareIncomePublish.setText("公示");
                } else {
                    servFareIncomePublish.setText("不公示");
                }
            }
        });
        profitTotalPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenTotalProfit(isChecked);
                if (isChecked) {
                    profitTotalPublish.setText("公示");
                } else {
                    profitTotalPublish.setText("不公示");
                }
            }
        });
        profitRetaPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenNetProfit(isChecked);
                if (isChecked) {
                    profitRetaPublish.setText("公示");
                } else {
                    profitRetaPublish.setText("不公示");
                }
            }
        });
        taxTotalPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenTotalRatal(isChecked);
                if (isChecked) {
                    taxTotalPublish.setText("公示");
                } else {
                    taxTotalPublish.setText("不公示");
                }
            }
        });
        debtAmountPublish.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                propertyInfo.setOpenTotalDebt(isChecked);
                if (isChecked) {
                    debtAmountPublish.setText("公示");
                } else {
                    debtAmountPublish.setText("不公示");
                }
            }
        });

    }


}
