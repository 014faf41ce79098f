/*
 * Read-only detail screen for one AuditItem passed in the intent under "auditItem". It fills four
 * text fields from it, and only the audit type gets a placeholder text when null.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.AuditItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_audit_detail)
public class AuditDetailActivity extends BaseActivity {
    @ViewById(R.id.auditDept)
    TextView auditDept;
    @ViewById(R.id.aduitType)
    TextView aduitType;
    @ViewById(R.id.itemName)
    TextView itemName;
    @ViewById(R.id.itemType)
    TextView itemType;
    private AuditItem auditItem; //审批事项

    @AfterViews
    void createview(){
        setLeft(0, R.drawable.back);
        setTitleText("审批事项详情");
        // Read under the same "auditItem" key that AuditActivity puts into its bundle.
        auditItem=(AuditItem)getIntent().getSerializableExtra("auditItem");
        auditDept.setText(auditItem.getAuditDept());
        // Only the audit type is checked for null; the other three fields are set as they are.
        if(auditItem.getAuditType()==null){
            aduitType.setText("暂无");
        }else{
            aduitType.setText(auditItem.getAuditType());
        }

        itemName.setText(auditItem.getItemName());
        itemType.setText(auditItem.getItemType());
    }
}
