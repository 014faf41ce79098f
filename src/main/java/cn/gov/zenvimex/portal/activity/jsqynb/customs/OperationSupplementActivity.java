/*
 * Edits six money amounts and a sustained-losses answer for the CorporationCustomInfo passed in
 * under the intent extra "corporationCustomInfo", then hands the edited object back as the
 * activity result. createview loads the object into the views and wires the listeners. The losses
 * answer reaches the model in one of two ways: from the radio group as "1" or "2", or from a
 * SelectActivity_ pick returned under request 5001. Pressing complete runs checkIsFinsh, which
 * highlights empty fields and parses each amount into BigDecimal. Only when it passes is the
 * object put into the result intent with RESULT_OK and the screen finished.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.jsqynb.SelectActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.layout_operation_supplement)
public class OperationSupplementActivity extends BaseActivity {

    /**
     * Maximum count of digits after the decimal point; lengthFilter uses it, and it is passed to
     * checkCharacterLength for every amount field.
     */
    private static final int DECIMAL_DIGITS = 4;
    @ViewById(R.id.radioGroup)
    RadioGroup radioGroup;
    @ViewById(R.id.cashLiability)
    EditText cashLiability;
    @ViewById(R.id.circulatingAssets)
    EditText circulatingAssets;
    @ViewById(R.id.goodsInStock)
    EditText goodsInStock;
    @ViewById(R.id.layout_sustainedLosses)
    LinearLayout layoutSustainedLosses;
    @ViewById(R.id.netCashFlow)
    EditText netCashFlow;
    @ViewById(R.id.operatingProfit)
    EditText operatingProfit;
    @ViewById(R.id.ownersEquity)
    EditText ownersEquity;
    @ViewById(R.id.cashLiability_t)
    TextView cashLiabilityTv;
    @ViewById(R.id.circulatingAssets_t)
    TextView circulatingAssetsTv;
    @ViewById(R.id.goodsInStock_t)
    TextView goodsInStockTv;
    @ViewById(R.id.netCashFlow_t)
    TextView netCashFlowTv;
    @ViewById(R.id.operatingProfit_t)
    TextView operatingProfitTv;
    @ViewById(R.id.ownersEquity_t)
    TextView ownersEquityTv;
    /**
     * Shows the label of the losses answer picked in SelectActivity_; checkIsFinsh accepts
     * non-empty text here in place of a checked radio button.
     */
    @ViewById(R.id.sustainedLosses)
    TextView sustainedLosses;
    @ViewById(R.id.sustainedLosses_t)
    TextView sustainedLossesTv;

    /**
     * Model received from the starting intent and returned as the result; radio changes, picks and
     * a passing checkIsFinsh all write into this one object.
     */
    private CorporationCustomInfo corporationCustomInfo;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("经营补充信息");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkIsFinsh writes the parsed amounts into corporationCustomInfo before
                // returning true, so the object put into the intent carries the edited values.
                if (checkIsFinsh()){
                    Intent intent = new Intent();
                    intent.putExtra("corporationCustomInfo", corporationCustomInfo);
                    setResult(Activity.RESULT_OK, intent);
                    OperationSupplementActivity.this.finish();
                }
            }
        });
        // The listener dereferences corporationCustomInfo, which is assigned only further down;
        // this works because nothing is checked until the check() calls below the assignment,
        // which fire this listener and rewrite the same code.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_yes:
                        corporationCustomInfo.setSustainedLosses("1");
                        break;
                    case R.id.radio_no:
                        corporationCustomInfo.setSustainedLosses("2");
                        break;
                    default:
                        break;
                }
            }
        });
        // Precondition: the starting intent must carry this extra, otherwise the getters below
        // throw NullPointerException.
        corporationCustomInfo = (CorporationCustomInfo) getIntent().getSerializableExtra("corporationCustomInfo");
        // Null amounts are shown as empty text, so checkIsFinsh flags them until they are filled.
        goodsInStock.setText(corporationCustomInfo.getGoodsInStock()==null?"":corporationCustomInfo.getGoodsInStock().toString());
        cashLiability.setText(corporationCustomInfo.getCashLiability()==null?"":corporationCustomInfo.getCashLiability().toString());
        circulatingAssets.setText(corporationCustomInfo.getCirculatingAssets()==null?"":corporationCustomInfo.getCirculatingAssets().toString());
        netCashFlow.setText(corporationCustomInfo.getNetCashFlow()==null?"":corporationCustomInfo.getNetCashFlow().toString());
        operatingProfit.setText(corporationCustomInfo.getOperatingProfit()==null?"":corporationCustomInfo.getOperatingProfit().toString());
        ownersEquity.setText(corporationCustomInfo.getOwnersEquity()==null?"":corporationCustomInfo.getOwnersEquity().toString());
        // Any stored code other than "1", including "2", checks the no button.
        if (corporationCustomInfo.getSustainedLosses() != null) {
            if (corporationCustomInfo.getSustainedLosses().equals("1")){
                radioGroup.check(R.id.radio_yes);
            }else{
                radioGroup.check(R.id.radio_no);
            }
        }else {
            // With no stored answer, the model takes "1" while neither radio button is checked.
            corporationCustomInfo.setSustainedLosses("1");
        }
        promptingDialog();
        checkCharacterLength(goodsInStock, 15, DECIMAL_DIGITS, false);
        checkCharacterLength(cashLiability, 15, DECIMAL_DIGITS, false);
        checkCharacterLength(circulatingAssets, 15, DECIMAL_DIGITS, false);
        checkCharacterLength(netCashFlow, 15, DECIMAL_DIGITS, false);
        checkCharacterLength(operatingProfit, 15, DECIMAL_DIGITS, false);
        checkCharacterLength(ownersEquity, 15, DECIMAL_DIGITS, false);
    }

    /**
     * 限制输入的金额
     */
    private final InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source,
                                   int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Logs every call's arguments under an empty tag.
            Log.i("",
                    "source=" + source + ",start=" + start
                            + ",end=" + end + ",dest="
                            + dest.toString() + ",dstart=" + dstart
                            + ",dend=" + dend);
            // Typing "." into an empty field inserts "0." instead.
            if ((dest.length() == 0)
                    && (source.equals("."))) {
                return "0.";
            }
            // Only the existing text is split, not the incoming source; with DECIMAL_DIGITS 4,
            // dest "12.3456" splits into "12" and "3456", whose length 4 returns "" and drops the
            // keystroke, while dest "12.34" gives length 2 and falls through.
            String[] splitArray = dest.toString().split(
                    "\\.");
            if (splitArray.length > 1) {
                String s = splitArray[1];
                if (s.length() == DECIMAL_DIGITS) {
                    return "";
                }
            }
            // Returning null tells Android to keep the source text as typed.
            return null;
        }
    };

    /**
     * Returns true only when all six amounts are non-empty and parse as BigDecimal and a losses
     * answer is chosen. Every field is examined with no early exit, so all empty ones are
     * highlighted in one pass.
     */
    private boolean checkIsFinsh(){
        boolean isFinsh=true;
        // Every label is reset to the finished colour first, so highlights left by an earlier
        // failed attempt are cleared before the checks run again.
        setAnnualFinishColor(goodsInStockTv);
        setAnnualFinishColor(cashLiabilityTv);
        setAnnualFinishColor(circulatingAssetsTv);
        setAnnualFinishColor(netCashFlowTv);
        setAnnualFinishColor(operatingProfitTv);
        setAnnualFinishColor(ownersEquityTv);
        setAnnualFinishColor(sustainedLossesTv);
        // Empty means zero characters; text such as "." or "-" passes this test and is caught by
        // the BigDecimal parse below.
        if (goodsInStock.getText().toString().isEmpty()) {
            setUnfinishedColor(goodsInStockTv);
            isFinsh=false;
        }
        if (cashLiability.getText().toString().isEmpty()) {
            setUnfinishedColor(cashLiabilityTv);
            isFinsh=false;
        }
        if (circulatingAssets.getText().toString().isEmpty()) {
            setUnfinishedColor(circulatingAssetsTv);
            isFinsh=false;
        }
        if (netCashFlow.getText().toString().isEmpty()) {
            setUnfinishedColor(netCashFlowTv);
            isFinsh=false;
        }
        if (operatingProfit.getText().toString().isEmpty()) {
            setUnfinishedColor(operatingProfitTv);
            isFinsh=false;
        }
        if (ownersEquity.getText().toString().isEmpty()) {
            setUnfinishedColor(ownersEquityTv);
            isFinsh=false;
        }
        // The "1" default set for a missing answer is not shown, so one must be chosen.
        if (radioGroup.getCheckedRadioButtonId() == View.NO_ID && sustainedLosses.getText().toString().isEmpty()) {
            setUnfinishedColor(sustainedLossesTv);
            isFinsh=false;
        }
        // When a field is empty, the generic tip is shown and parsing is skipped, so the model
        // keeps its old amounts.
        if (!isFinsh){
            tip(R.string.annual_input_empty);
        }else{
            try {
                // new BigDecimal throws NumberFormatException on text such as "." or "-"; amounts
                // set before the failing one stay written in corporationCustomInfo even though
                // false is returned.
                corporationCustomInfo.setGoodsInStock(new BigDecimal(goodsInStock.getText().toString()));
                corporationCustomInfo.setCashLiability(new BigDecimal(cashLiability.getText().toString()));
                corporationCustomInfo.setCirculatingAssets(new BigDecimal(circulatingAssets.getText().toString()));
                corporationCustomInfo.setNetCashFlow(new BigDecimal(netCashFlow.getText().toString()));
                corporationCustomInfo.setOperatingProfit(new BigDecimal(operatingProfit.getText().toString()));
                corporationCustomInfo.setOwnersEquity(new BigDecimal(ownersEquity.getText().toString()));
            } catch (Exception e) {
                tip("金额格式填写错误");
                return false;
            }
        }
        return  isFinsh;
    }


    @Click(R.id.layout_sustainedLosses)
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_sustainedLosses:
                Bundle bundle = new Bundle();
                bundle.putString("type", "LXKS");
                // Opens the shared option list with type "LXKS" under request 5001; the pick comes
                // back in onActivityResult.
                jumpNewActivityForResult(SelectActivity_.class, 5001, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any return carrying data under 5001 is applied; the code
        // from "ValueId" replaces whatever the radio group stored, and whichever input came last
        // wins.
        if (requestCode == 5001 && data != null) {
            sustainedLosses.setText(data.getStringExtra("Value"));
            corporationCustomInfo.setSustainedLosses(data.getStringExtra("ValueId"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
