/*
 * Edits the seven subsidiary amounts of a foreign-capital report and hands them back to the screen
 * that started it. The current values arrive as intent extras and fill the EditTexts; on complete,
 * checkIsEmpty validates them, and only when none is blank are the trimmed values put into a
 * result intent under the same keys as the incoming extras, with RESULT_OK, before the screen
 * closes. Nothing is saved or sent to a server here.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 子公司情况
 */
@EActivity(R.layout.activity_subsidiary)
public class SubsidiaryActivity extends BaseActivity {

    @ViewById(R.id.tv_foreign_equity)
    TextView tvForeignEquity;// 外方股东分得股利
    @ViewById(R.id.tv_foreign_shareholder)
    TextView tvForeignShareholder;// 外方股东享有的股权
    @ViewById(R.id.tv_net_receipts)
    TextView tvNetReceipts;// 接受的净资产
    @ViewById(R.id.tv_capital_surplus)
    TextView tvCapitalSurplus;// 资本公积
    @ViewById(R.id.tv_surplus_reserves)
    TextView tvSurplusReserves;// 盈余公积
    @ViewById(R.id.tv_unallocated)
    TextView tvUnallocated;// 未分配利润
    @ViewById(R.id.tv_other)
    TextView tvOther;// 其他

    @ViewById(R.id.et_foreign_equity)
    EditText etForeignEquity;// 外方股东分得股利
    @ViewById(R.id.et_foreign_shareholder)
    EditText etForeignShareholder;// 外方股东享有的股权
    @ViewById(R.id.et_net_receipts)
    EditText etNetReceipts;// 接受的净资产
    @ViewById(R.id.et_capital_surplus)
    EditText etCapitalSurplus;// 资本公积
    @ViewById(R.id.et_surplus_reserves)
    EditText etSurplusReserves;// 盈余公积
    @ViewById(R.id.et_unallocated)
    EditText etUnallocated;// 未分配利润
    @ViewById(R.id.et_other)
    EditText etOther;// 其他

    /**
     * Injected from the starting intent's extras, keyed by field name; these are the same keys the
     * complete button writes back, so the caller reads the result with the names it sent.
     */
    @Extra
    String subComForDividend;// 外方股东分得股利
    @Extra
    String subCominvsEquity;// 外方股东所享有的股权
    @Extra
    String subComForReccap;// 接受的净资产
    @Extra
    String subComForCapre;// 资本公积
    @Extra
    String subComForsurpres;// 盈余公积
    @Extra
    String subComForUndisprofit;// 未分配利润
    @Extra
    String subComForOther;// 其他

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("子公司情况");
        setRight(R.string.complete, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No result is set while any field is blank, so the screen stays open; leaving
                // with back instead gives the caller RESULT_CANCELED and no data.
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    // Values are trimmed before they are returned, matching the trimmed check in
                    // checkIsEmpty; e.g. " 300 " comes back as "300".
                    intent.putExtra("subComForDividend", etForeignEquity.getText().toString().trim());
                    intent.putExtra("subCominvsEquity", etForeignShareholder.getText().toString().trim());
                    intent.putExtra("subComForReccap", etNetReceipts.getText().toString().trim());
                    intent.putExtra("subComForCapre", etCapitalSurplus.getText().toString().trim());
                    intent.putExtra("subComForsurpres", etSurplusReserves.getText().toString().trim());
                    intent.putExtra("subComForUndisprofit", etUnallocated.getText().toString().trim());
                    intent.putExtra("subComForOther", etOther.getText().toString().trim());

                    setResult(RESULT_OK, intent);
                    finish();


                }
            }
        });
        // Fields show the caller's values, paired by meaning rather than name: etForeignEquity
        // gets subComForDividend and etForeignShareholder gets subCominvsEquity.
        etForeignEquity.setText(subComForDividend);
        etForeignShareholder.setText(subCominvsEquity);
        etNetReceipts.setText(subComForReccap);
        etCapitalSurplus.setText(subComForCapre);
        etSurplusReserves.setText(subComForsurpres);
        etUnallocated.setText(subComForUndisprofit);
        etOther.setText(subComForOther);

        // Same checkCharacterLength arguments 12, 6 and false as the amount fields of
        // InvestmentOperationActivity.
        checkCharacterLength(etForeignEquity, 12, 6, false);
        checkCharacterLength(etForeignShareholder, 12, 6, false);
        checkCharacterLength(etNetReceipts, 12, 6, false);
        checkCharacterLength(etCapitalSurplus, 12, 6, false);
        checkCharacterLength(etSurplusReserves, 12, 6, false);
        checkCharacterLength(etUnallocated, 12, 6, false);
        checkCharacterLength(etOther, 12, 6, false);


    }

    /**
     * Unlike InvestmentOperationActivity's check, blanks are tested after trim, so spaces alone
     * count as empty; all seven fields are checked and each empty one's label marked before
     * returning, and no values are copied anywhere.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;
        // Labels are reset first so any marked on a previous tap go back to the finished style
        // once filled.
        setAnnualFinishColor(tvForeignEquity);
        setAnnualFinishColor(tvForeignShareholder);
        setAnnualFinishColor(tvNetReceipts);
        setAnnualFinishColor(tvCapitalSurplus);
        setAnnualFinishColor(tvSurplusReserves);
        setAnnualFinishColor(tvUnallocated);
        setAnnualFinishColor(tvOther);

        if (etForeignEquity.getText().toString().trim().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(tvForeignEquity);
        }
        if (etForeignShareholder.getText().toString().trim().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(tvForeignShareholder);
        }
        if (etNetReceipts.getText().toString().trim().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(tvNetReceipts);
        }
        if (etCapitalSurplus.getText().toString().trim().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(tvCapitalSurplus);
        }
        if (etSurplusReserves.getText().toString().trim().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(tvSurplusReserves);
        }
        if (etUnallocated.getText().toString().trim().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(tvUnallocated);
        }
        if (etOther.getText().toString().trim().isEmpty()) {
            isFinish = false;
            setUnfinishedColor(tvOther);
        }

        if (!isFinish) {
            tip(R.string.annual_input_empty);
        }
        return isFinish;
    }
}
