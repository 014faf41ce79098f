/*
 * Shows an editable form of twenty-one balance-sheet amounts for an annual report, pre-filled from
 * the report held by the base activity, and stores the values when the user taps the title bar's
 * right button. Each amount has an EditText for input and a TextView label that validation
 * recolors. A tap first runs checkIfEmpty, which marks blank fields and, only when none is blank,
 * copies every field into the shared assetLiability object. If the report's status is set and
 * differs from "01", that object is posted to the server as JSON and saved locally only on
 * success; otherwise it is saved locally at once. The local save writes the whole report to
 * preferences, broadcasts a refresh action and closes the screen.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.AssetsLiabilities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AssetLiability;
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
 * AndroidAnnotations generates a subclass of this activity that inflates this layout and binds the
 * annotated views, so the generated subclass is the class that must be started.
 */
@EActivity(R.layout.activity_assets_liabilities)
public class AssetsLiabilitiesActivity extends BaseActivity
{

    @ViewById(R.id.currentAssets)
    EditText currentAssets;

    @ViewById(R.id.capre)
    EditText capre;

    @ViewById(R.id.capreTv)
    TextView capreTv;

    @ViewById(R.id.currentAssetsTv)
    TextView currentAssetsTv;

    @ViewById(R.id.nonCurrentAssets)
    EditText nonCurrentAssets;

    @ViewById(R.id.nonCurrentAssetsTv)
    TextView nonCurrentAssetsTv;

    @ViewById(R.id.otherPayables)
    EditText otherPayables;

    @ViewById(R.id.otherPayablesTv)
    TextView otherPayablesTv;

    @ViewById(R.id.loequinv)
    EditText loequinv;

    @ViewById(R.id.loequinvTv)
    TextView loequinvTv;

    @ViewById(R.id.netfixAssets)
    EditText netfixAssets;

    @ViewById(R.id.netfixAssetsTv)
    TextView netfixAssetsTv;

    @ViewById(R.id.intass)
    EditText intass;

    @ViewById(R.id.intassTv)
    TextView intassTv;

    @ViewById(R.id.currentLiabiliTities)
    EditText currentLiabiliTities;

    @ViewById(R.id.currentLiabiliTitiesTv)
    TextView currentLiabiliTitiesTv;

    @ViewById(R.id.nonCurrentLiabilities)
    EditText nonCurrentLiabilities;

    @ViewById(R.id.nonCurrentLiabilitiesTv)
    TextView nonCurrentLiabilitiesTv;

    @ViewById(R.id.forDivIdend)
    EditText forDivIdend;

    @ViewById(R.id.forDivIdendTv)
    TextView forDivIdendTv;

    @ViewById(R.id.othpayables)
    EditText othpayables;

    @ViewById(R.id.othpayablesTv)
    TextView othpayablesTv;

    @ViewById(R.id.reccap)
    EditText reccap;

    @ViewById(R.id.reccapTv)
    TextView reccapTv;

    @ViewById(R.id.surpres)
    EditText surpres;

    @ViewById(R.id.surpresTv)
    TextView surpresTv;

    @ViewById(R.id.undisProfit)
    EditText undisProfit;

    @ViewById(R.id.undisProfitTv)
    TextView undisProfitTv;

    @ViewById(R.id.other)
    EditText other;

    @ViewById(R.id.otherTv)
    TextView otherTv;

    @ViewById(R.id.invsequity)
    EditText invsequity;

    @ViewById(R.id.invsequityTv)
    TextView invsequityTv;

    @ViewById(R.id.forrecCap)
    EditText forrecCap;

    @ViewById(R.id.forrecCapTv)
    TextView forrecCapTv;

    @ViewById(R.id.forcapre)
    EditText forcapre;

    @ViewById(R.id.forcapreTv)
    TextView forcapreTv;

    @ViewById(R.id.forsurpres)
    EditText forsurpres;

    @ViewById(R.id.forsurpresTv)
    TextView forsurpresTv;

    @ViewById(R.id.forRundisprofit)
    EditText forRundisprofit;

    @ViewById(R.id.forRundisprofitTv)
    TextView forRundisprofitTv;

    @ViewById(R.id.forOther)
    EditText forOther;

    @ViewById(R.id.forOtherTv)
    TextView forOtherTv;

    /**
     * Shared by initData, checkIfEmpty, saveAssetLiability and updateLocal. When the report
     * already holds an asset-liability object, this field refers to that same object, so the
     * values written in checkIfEmpty change the in-memory report even if the later server call
     * fails.
     */
    private AssetLiability assetLiability;

    /**
     * Runs after view binding, so every view field can be used here. The click handler is
     * registered before initData fills the form.
     */
    @AfterViews
    void onCreate()
    {
        setLeft(0, R.drawable.back);
        setTitleText(R.string.assets_liabilities_info);
        setRight(R.string.complete, 0, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The order matters: checkIfEmpty is what copies the screen values into
                // assetLiability. Without it, the upload or local save would use the values loaded
                // at start.
                if (checkIfEmpty())
                {
                    // A status that is present and not "01" sends the data to the server first. A
                    // null status or "01" skips the network and only saves on the device. For
                    // example, status "02" uploads, while status null saves locally.
                    if (annualReportInfo.getStatus() != null && !annualReportInfo.getStatus().equals("01"))
                    {
                        saveAssetLiability();
                    } else
                    {
                        updateLocal();
                    }
                }
            }
        });
        // Must follow view binding, because it writes into the bound EditTexts.
        initData();
    }

    private void initData()
    {
        // Every one of the twenty-one inputs gets the same limits, so a change to the allowed size
        // has to be made on each line.
        checkCharacterLength(currentAssets, 12, 6, false);
        checkCharacterLength(nonCurrentAssets, 12, 6, false);
        checkCharacterLength(otherPayables, 12, 6, false);
        checkCharacterLength(loequinv, 12, 6, false);
        checkCharacterLength(netfixAssets, 12, 6, false);
        checkCharacterLength(intass, 12, 6, false);
        checkCharacterLength(currentLiabiliTities, 12, 6, false);
        checkCharacterLength(nonCurrentLiabilities, 12, 6, false);
        checkCharacterLength(forDivIdend, 12, 6, false);
        checkCharacterLength(othpayables, 12, 6, false);
        checkCharacterLength(reccap, 12, 6, false);
        checkCharacterLength(capre, 12, 6, false);
        checkCharacterLength(surpres, 12, 6, false);
        checkCharacterLength(undisProfit, 12, 6, false);
        checkCharacterLength(other, 12, 6, false);
        checkCharacterLength(invsequity, 12, 6, false);
        checkCharacterLength(forrecCap, 12, 6, false);
        checkCharacterLength(forcapre, 12, 6, false);
        checkCharacterLength(forsurpres, 12, 6, false);
        checkCharacterLength(forRundisprofit, 12, 6, false);
        checkCharacterLength(forOther, 12, 6, false);
        // Takes the existing object only when the report is present and its corporation already
        // has one. Otherwise assetLiability stays null and the else branch below creates a blank
        // one.
        if (annualReportInfo != null && annualReportInfo.getCorporation().getAssetLiability() != null)
            assetLiability = annualReportInfo.getCorporation().getAssetLiability();
        if (assetLiability != null)
        {
            // Each amount is written only when it is non-null, so a missing value leaves the field
            // empty and not the text "null". The + "" turns the value into its string form for
            // setText.
            if (assetLiability.getCurrentAssets() != null)
            {
                currentAssets.setText(assetLiability.getCurrentAssets() + "");
                // Moves the cursor to the end of the pre-filled text, so typing appends to the
                // value and does not insert at the start.
                currentAssets.setSelection(currentAssets.getText().length());
            }
            if (assetLiability.getNonCurrentAssets() != null)
            {
                nonCurrentAssets.setText(assetLiability.getNonCurrentAssets() + "");
                nonCurrentAssets.setSelection(nonCurrentAssets.getText().length());
            }
            if (assetLiability.getOtherPayables() != null)
            {
                otherPayables.setText(assetLiability.getOtherPayables() + "");
                otherPayables.setSelection(otherPayables.getText().length());
            }
            if (assetLiability.getLoequinv() != null)
            {
                loequinv.setText(assetLiability.getLoequinv() + "");
                loequinv.setSelection(loequinv.getText().length());
            }
            if (assetLiability.getNetfixAssets() != null)
            {
                netfixAssets.setText(assetLiability.getNetfixAssets() + "");
                netfixAssets.setSelection(netfixAssets.getText().length());
            }
            if (assetLiability.getIntass() != null)
            {
                intass.setText(assetLiability.getIntass() + "");
                intass.setSelection(intass.getText().length());
            }
            if (assetLiability.getCurrentLiabiliTities() != null)
            {
                currentLiabiliTities.setText(assetLiability.getCurrentLiabiliTities() + "");
                currentLiabiliTities.setSelection(currentLiabiliTities.getText().length());
            }
            if (assetLiability.getNonCurrentLiabilities() != null)
            {

                nonCurrentLiabilities.setText(assetLiability.getNonCurrentLiabilities() + "");
                nonCurrentLiabilities.setSelection(nonCurrentLiabilities.getText().length());
            }
            if (assetLiability.getForDivIdend() != null)
            {
                forDivIdend.setText(assetLiability.getForDivIdend() + "");
                forDivIdend.setSelection(forDivIdend.getText().length());
            }
            if (assetLiability.getOthpayables() != null)
            {
                othpayables.setText(assetLiability.getOthpayables() + "");
                othpayables.setSelection(othpayables.getText().length());
            }
            if (assetLiability.getReccap() != null)
            {
                reccap.setText(assetLiability.getReccap() + "");
                reccap.setSelection(reccap.getText().length());
            }
            if (assetLiability.getCapre() != null)
            {
                capre.setText(assetLiability.getCapre() + "");
                capre.setSelection(capre.getText().length());
            }
            if (assetLiability.getSurpres() != null)
            {
                surpres.setText(assetLiability.getSurpres() + "");
                surpres.setSelection(surpres.getText().length());
            }
            if (assetLiability.getUndisProfit() != null)
            {
                undisProfit.setText(assetLiability.getUndisProfit() + "");
                undisProfit.setSelection(undisProfit.getText().length());
            }
            if (assetLiability.getOther() != null)
            {
                other.setText(assetLiability.getOther() + "");
                other.setSelection(other.getText().length());
            }
            if (assetLiability.getInvsequity() != null)
            {
                invsequity.setText(assetLiability.getInvsequity() + "");
                invsequity.setSelection(invsequity.getText().length());
            }
            if (assetLiability.getForrecCap() != null)
            {
                forrecCap.setText(assetLiability.getForrecCap() + "");
                forrecCap.setSelection(forrecCap.getText().length());
            }
            if (assetLiability.getForcapre() != null)
            {
                forcapre.setText(assetLiability.getForcapre() + "");
                forcapre.setSelection(forcapre.getText().length());
            }
            if (assetLiability.getForsurpres() != null)
            {
                forsurpres.setText(assetLiability.getForsurpres() + "");
                forsurpres.setSelection(forsurpres.getText().length());
            }
            if (assetLiability.getForRundisprofit() != null)
            {
                forRundisprofit.setText(assetLiability.getForRundisprofit() + "");
                forRundisprofit.setSelection(forRundisprofit.getText().length());
            }
            if (assetLiability.getForOther() != null)
            {
                forOther.setText(assetLiability.getForOther() + "");
                forOther.setSelection(forOther.getText().length());
            }
        } else
        {
            // A blank object lets checkIfEmpty call its setters without a null check. It stays
            // detached from the report until updateLocal attaches it.
            assetLiability = new AssetLiability();
        }
    }

    private void saveAssetLiability()
    {
        // The map used for signing holds only the access token. The report id is not part of the
        // signed data. A missing token signs and sends an empty string.
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", preferences.getString("ACCESS_TOKEN", ""));
        String sign = ShA1Util.shA1Digest(ShA1Util.signRequestParameters(maps));
        // The query string carries the report id, the digest and the token. They are joined as-is,
        // without URL encoding.
        String params = "?report_id=" + annualReportInfo.getIdentifier() + "&sign=" + sign + "&access_token=" + preferences.getString("ACCESS_TOKEN", "");
        // The body is the Gson JSON of assetLiability as filled by checkIfEmpty. The activity and
        // a null value are passed along with the callback.
        new OkHttpRequest.Builder().url("https://portal.example:8081/api/corps/reports/save_asset_liability" + params).json(new Gson().toJson(assetLiability)).postJson(new ResultCallback<ResponseDetail<String>>()
        {
            // A transport failure shows an error dialog; the screen stays open and the local
            // copy is not updated.
            @Override
            public void onError(Request request, Exception e)
            {
                errorDialog(String.valueOf(e));
            }

            @Override
            public void onResponse(ResponseDetail<String> response)
            {
                // A null response produces no dialog and no save, so the screen simply stays open.
                if (response != null)
                {
                    // Only code 1 is treated as a completed exchange. Any other code is turned
                    // into a message by AnnualErrorcodeUtil.getErrorCodeMsg and shown in a dialog.
                    if (response.getCode() == 1)
                    {
                        // Even with code 1, the body's success flag decides the outcome. True
                        // saves locally and closes the screen. False shows the body's error
                        // translated by AnnualErrorcodeUtil.getErrorMsg.
                        if (response.getBody().getSuccess())
                        {
                            updateLocal();
                        } else
                        {
                            errorDialog(AnnualErrorcodeUtil.getErrorMsg(response.getBody().getError(), context));
                        }
                    } else
                    {
                        errorDialog(AnnualErrorcodeUtil.getErrorCodeMsg(response.getCode(), context));
                    }
                }
            }
        }, this, null);
    }

    private void updateLocal()
    {
        // Attaches the filled object to the report's corporation. This matters when initData
        // created a new object, because that object is not yet part of the report.
        annualReportInfo.getCorporation().setAssetLiability(assetLiability);
        Intent intent = new Intent();
        // The whole report is saved, not only this section. Saving before the broadcast means the
        // stored copy already holds the new values when the broadcast goes out.
        SharedPredUtil.save(context, annualReportInfo);
        intent.setAction("check_annualreportinfo");
        // An implicit broadcast with the action "check_annualreportinfo" and no extras. Only the
        // action tells a receiver that the report changed.
        sendBroadcast(intent);
        // Closes the screen, so the user returns to the previous one only after a local save.
        finish();
    }

    private boolean checkIfEmpty()
    {
        // Resets all twenty-one labels first, so a field filled since the last tap loses its
        // unfinished color before the checks below mark the fields that are still blank.
        setAnnualFinishColor(currentAssetsTv);
        setAnnualFinishColor(nonCurrentAssetsTv);
        setAnnualFinishColor(otherPayablesTv);
        setAnnualFinishColor(loequinvTv);
        setAnnualFinishColor(netfixAssetsTv);
        setAnnualFinishColor(intassTv);
        setAnnualFinishColor(currentLiabiliTitiesTv);
        setAnnualFinishColor(nonCurrentLiabilitiesTv);
        setAnnualFinishColor(forDivIdendTv);
        setAnnualFinishColor(othpayablesTv);
        setAnnualFinishColor(reccapTv);
        setAnnualFinishColor(capreTv);
        setAnnualFinishColor(surpresTv);
        setAnnualFinishColor(undisProfitTv);
        setAnnualFinishColor(otherTv);
        setAnnualFinishColor(invsequityTv);
        setAnnualFinishColor(forrecCapTv);
        setAnnualFinishColor(forcapreTv);
        setAnnualFinishColor(forsurpresTv);
        setAnnualFinishColor(forRundisprofitTv);
        setAnnualFinishColor(forOtherTv);
        // The checks do not stop at the first blank field. Each one runs, so every blank label is
        // marked in one pass. For example, leaving reccap and forOther empty marks both labels and
        // returns false.
        boolean isFinish = true;
        // Only an empty string counts as missing. A field holding just spaces passes this check
        // and is copied as-is.
        if (currentAssets.getText().toString().isEmpty())
        {
            setUnfinishedColor(currentAssetsTv);
            isFinish = false;
        }
        if (nonCurrentAssets.getText().toString().isEmpty())
        {
            setUnfinishedColor(nonCurrentAssetsTv);
            isFinish = false;
        }
        if (otherPayables.getText().toString().isEmpty())
        {
            setUnfinishedColor(otherPayablesTv);
            isFinish = false;
        }
        if (loequinv.getText().toString().isEmpty())
        {
            setUnfinishedColor(loequinvTv);
            isFinish = false;
        }
        if (netfixAssets.getText().toString().isEmpty())
        {
            setUnfinishedColor(netfixAssetsTv);
            isFinish = false;
        }
        if (intass.getText().toString().isEmpty())
        {
            setUnfinishedColor(intassTv);
            isFinish = false;
        }
        if (currentLiabiliTities.getText().toString().isEmpty())
        {
            setUnfinishedColor(currentLiabiliTitiesTv);
            isFinish = false;
        }
        if (nonCurrentLiabilities.getText().toString().isEmpty())
        {
            setUnfinishedColor(nonCurrentLiabilitiesTv);
            isFinish = false;
        }
        if (forDivIdend.getText().toString().isEmpty())
        {
            setUnfinishedColor(forDivIdendTv);
            isFinish = false;
        }
        if (othpayables.getText().toString().isEmpty())
        {
            setUnfinishedColor(othpayablesTv);
            isFinish = false;
        }
        if (reccap.getText().toString().isEmpty())
        {
            setUnfinishedColor(reccapTv);
            isFinish = false;
        }
        if (capre.getText().toString().isEmpty())
        {
            setUnfinishedColor(capreTv);
            isFinish = false;
        }
        if (surpres.getText().toString().isEmpty())
        {
            setUnfinishedColor(surpresTv);
            isFinish = false;
        }
        if (undisProfit.getText().toString().isEmpty())
        {
            setUnfinishedColor(undisProfitTv);
            isFinish = false;
        }
        if (other.getText().toString().isEmpty())
        {
            setUnfinishedColor(otherTv);
            isFinish = false;
        }
        if (invsequity.getText().toString().isEmpty())
        {
            setUnfinishedColor(invsequityTv);
            isFinish = false;
        }
        if (forrecCap.getText().toString().isEmpty())
        {
            setUnfinishedColor(forrecCapTv);
            isFinish = false;
        }
        if (forcapre.getText().toString().isEmpty())
        {
            setUnfinishedColor(forcapreTv);
            isFinish = false;
        }
        if (forsurpres.getText().toString().isEmpty())
        {
            setUnfinishedColor(forsurpresTv);
            isFinish = false;
        }
        if (forRundisprofit.getText().toString().isEmpty())
        {
            setUnfinishedColor(forRundisprofitTv);
            isFinish = false;
        }
        if (forOther.getText().toString().isEmpty())
        {
            setUnfinishedColor(forOtherTv);
            isFinish = false;
        }
        if (!isFinish)
        {
            // One shared message is shown no matter how many fields are blank. assetLiability
            // keeps its earlier values in this case.
            tip(R.string.annual_input_empty);
        } else
        {
            // Runs only when every field has text. It stamps the report id and copies all
            // twenty-one strings, overwriting whatever initData loaded.
            assetLiability.setReportId(annualReportInfo.getIdentifier());
            assetLiability.setCurrentAssets(currentAssets.getText().toString());
            assetLiability.setNonCurrentAssets(nonCurrentAssets.getText().toString());
            assetLiability.setOtherPayables(otherPayables.getText().toString());
            assetLiability.setLoequinv(loequinv.getText().toString());
            assetLiability.setNetfixAssets(netfixAssets.getText().toString());
            assetLiability.setIntass(intass.getText().toString());
            assetLiability.setCurrentLiabiliTities(currentLiabiliTities.getText().toString());
            assetLiability.setNonCurrentLiabilities(nonCurrentLiabilities.getText().toString());
            assetLiability.setForDivIdend(forDivIdend.getText().toString());
            assetLiability.setOthpayables(othpayables.getText().toString());
            assetLiability.setReccap(reccap.getText().toString());
            assetLiability.setCapre(capre.getText().toString());
            assetLiability.setSurpres(surpres.getText().toString());
            assetLiability.setUndisProfit(undisProfit.getText().toString());
            assetLiability.setOther(other.getText().toString());
            assetLiability.setInvsequity(invsequity.getText().toString());
            assetLiability.setForrecCap(forrecCap.getText().toString());
            assetLiability.setForcapre(forcapre.getText().toString());
            assetLiability.setForsurpres(forsurpres.getText().toString());
            assetLiability.setForRundisprofit(forRundisprofit.getText().toString());
            assetLiability.setForOther(forOther.getText().toString());
        }
        // True tells the click handler it may save. False means nothing was copied and the tip has
        // already been shown.
        return isFinish;
    }
}
