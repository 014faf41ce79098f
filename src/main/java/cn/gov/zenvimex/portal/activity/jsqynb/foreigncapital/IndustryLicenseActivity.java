/*
 * Edits a list of industry licence entries received under "industryLicenseList" and returns it
 * under the same key when Complete is pressed with at least one entry. Adding opens
 * AddIndustryLicenseActivity_ with request 1001. Tapping a row opens the same screen with request
 * 1002 and that entry under "detail", and onActivityResult appends or replaces the entry
 * accordingly. Swipe removal only changes the local list.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.foreigncapital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.IndustryLicenseAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.IndustryLicense;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_industy_license)
public class IndustryLicenseActivity extends BaseActivity {
    @ViewById(R.id.slide_list)
    AnnualListSlideView slideListView;
    @ViewById(R.id.layout_list)
    LinearLayout empty;

    private IndustryLicenseAdapter industryLicenseAdapter;

    List<IndustryLicense> licenseList = new ArrayList<>();
    /**
     * Row index from the last item click, used when request 1002 returns to replace that row.
     */
    private int selectPosition;

    @AfterViews
    void createview() {
        setTitleText("行业许可情况");
        setLeft(0, R.drawable.back);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list blocks Complete with a tip, so the caller never receives an empty
                // list from this button.
                if (licenseList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("industryLicenseList", (Serializable) licenseList);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    tip("请至少添加一条行业许可情况");
                }
            }
        });

        // A missing or empty extra leaves licenseList empty, and the empty view is shown.
        List<IndustryLicense> industryLicenseList = (List<IndustryLicense>) getIntent().getSerializableExtra("industryLicenseList");
        if (industryLicenseList != null && industryLicenseList.size() > 0) {
            licenseList.addAll(industryLicenseList);
        }

        industryLicenseAdapter = new IndustryLicenseAdapter(this, licenseList);
        slideListView.setAdapter(industryLicenseAdapter);
        industryLicenseAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                licenseList.remove(position);
                industryLicenseAdapter.notifyDataSetChanged();
                slideListView.slideBack();
            }
        });
        // layout_list is both the empty view and an add button, so tapping the empty placeholder
        // opens the add screen.
        slideListView.setEmptyView(empty);
    }

    @Click({R.id.layout_add, R.id.layout_list})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_add:
            case R.id.layout_list:
                jumpNewActivityForResult(AddIndustryLicenseActivity_.class, 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 appends an entry, and 1002 replaces the
        // entry at selectPosition.
        if (resultCode == RESULT_OK && data != null) {
            // The added or edited entry comes back under "industry_license".
            IndustryLicense result = (IndustryLicense) data.getSerializableExtra("industry_license");
            if (requestCode == 1001) {
                licenseList.add(result);
                industryLicenseAdapter.notifyDataSetChanged();
            }
            if (requestCode == 1002) {
                licenseList.set(selectPosition, result);
                industryLicenseAdapter.notifyDataSetChanged();
            }
        }
    }

    @ItemClick(R.id.slide_list)
    void onClick(int position) {
        selectPosition = position;
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail", licenseList.get(position));
        jumpNewActivityForResult(AddIndustryLicenseActivity_.class, 1002, bundle);
    }
}
