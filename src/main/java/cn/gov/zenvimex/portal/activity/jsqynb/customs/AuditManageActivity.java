/*
 * Manages the list of audit-executing institutions held by a CorporationCustomInfo passed in as
 * "corporationCustomInfo". The list shown by AuditAdapter is edited in place. Rows are removed
 * through the adapter's remove listener, added from AddAuditActivity results with request code
 * 1001, and updated from results with code 1002. Pressing complete stores the list back into the
 * info object and returns it with RESULT_OK, without any validation.
 */
package cn.gov.zenvimex.portal.activity.jsqynb.customs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.jsqynb.AuditAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.jsqynb.AuditInfo;
import cn.gov.zenvimex.portal.mode.jsqynb.CorporationCustomInfo;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.widget.AnnualListSlideView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_audit_manage)
public class AuditManageActivity extends BaseActivity {

    @ViewById(R.id.silideList)
    AnnualListSlideView list;

    @ViewById(R.id.layout_list)
    LinearLayout empty;


    /**
     * Starts empty and is replaced by the info object's own list when that is non-null, so
     * in-place edits change that list directly.
     */
    private List<AuditInfo> auditInfoList = new ArrayList<>();
    AuditAdapter adapter;

    private CorporationCustomInfo corporationCustomInfo;

    @AfterViews
    void createview() {
        setLeft(0, R.drawable.back);
        setTitleText("审计执行机构");
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                corporationCustomInfo.setAuditInfoList(auditInfoList);
                Intent intent = new Intent();
                intent.putExtra("corporationCustomInfo", corporationCustomInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        corporationCustomInfo = (CorporationCustomInfo) getIntent().getSerializableExtra("corporationCustomInfo");
        if (corporationCustomInfo.getAuditInfoList() != null) {
            auditInfoList = corporationCustomInfo.getAuditInfoList();
        }
        // The adapter is built only after auditInfoList is chosen. Later changes mutate this same
        // list and are followed by notifyDataSetChanged, rather than assigning a new list.
        adapter = new AuditAdapter(context, auditInfoList);
        adapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int postion) {
                auditInfoList.remove(postion);
                adapter.notifyDataSetChanged();
                list.slideBack();
            }
        });
        list.setAdapter(adapter);
        TextView textView = (TextView) empty.findViewById(R.id.empty);
        textView.setText("添加审计执行机构");
        // The layout_list container serves as the empty view. It is also a click target below, so
        // tapping the empty prompt opens the add screen.
        list.setEmptyView(empty);
        promptingDialog();
    }

    /**
     * All three targets open AddAuditActivity in add mode with request code 1001, so no detail or
     * position extra is sent.
     */
    @Click({R.id.layout_add, R.id.addWebsite, R.id.layout_list})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.layout_add:
                jumpNewActivityForResult(AddAuditActivity_.class, 1001);
                break;
            case R.id.addWebsite:
                jumpNewActivityForResult(AddAuditActivity_.class, 1001);
                break;
            case R.id.layout_list:
                jumpNewActivityForResult(AddAuditActivity_.class, 1001);
                break;

        }
    }

    @ItemClick(R.id.list)
    void listClick(AuditInfo detail) {
        Bundle bundle = new Bundle();
        // indexOf returns the first element equal to detail. That index travels to
        // AddAuditActivity and comes back as "postion" for request code 1002.
        int postion = auditInfoList.indexOf(detail);
        bundle.putInt("postion", postion);
        bundle.putSerializable("detail", detail);
        jumpNewActivityForResult(AddAuditActivity_.class, 1002, bundle);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuditInfo reslut = null;
        if (data != null) {
            reslut = (AuditInfo) data.getSerializableExtra("new_website");
        }
        // A new entry is appended only when a returned AuditInfo is present, so a result with no
        // data adds nothing.
        if (requestCode == 1001 && reslut != null) {
            auditInfoList.add(reslut);
            adapter.notifyDataSetChanged();
        }
        if (requestCode == 1002 && data != null) {
            // The position defaults to 0 when the extra is absent. The existing element's fields
            // are overwritten from the returned AuditInfo instead of replacing the element, so the
            // same object stays in auditInfoList.
            int postion = data.getIntExtra("postion", 0);
            AuditInfo oldAuidt = auditInfoList.get(postion);
            oldAuidt.setAuditinstitution(reslut.getAuditinstitution());
            oldAuidt.setAuditPeriod(reslut.getAuditPeriod());
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
