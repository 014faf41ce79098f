/*
 * Manages the stakeholder records inside a NameDeclarationInfo from the caller, letting the user
 * add, edit and delete them, and returns the updated declaration when leaving. createview reads
 * the declaration, picks the title and people_type from getAdminMain, and getInvestor binds
 * investorList to the adapter. Add and edit both open InvestorActivity_, with request codes 1000
 * and 1001, and onActivityResult appends or replaces the returned record. Both the toolbar back
 * button and the system back key write investorList into the declaration and finish with
 * RESULT_OK.
 */
package cn.gov.zenvimex.portal.activity.declare;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.InverstorAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.NameDeclarationInfo;
import cn.gov.zenvimex.portal.mode.NameStockInfo;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.view.EmptyLayout;
import cn.gov.zenvimex.portal.widget.ListSlideView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(value = R.layout.activity_investor_manage)
public class InvestorManageActivity extends BaseActivity {

    @ViewById(R.id.listView)
    ListSlideView listView;

    private InverstorAdapter adapter;

    /**
     * Replaced in getInvestor by the declaration's own list, so edits change that list directly;
     * setNameStocks on exit reattaches it, which matters when the declaration had none and a new
     * list was made.
     */
    private List<NameStockInfo> investorList = new ArrayList<NameStockInfo>();
    private NameDeclarationInfo nameDeclarationInfo;

    /**
     * Defaults to "1"; createview sets "2" for admin main "01" or "3" for "02". It is forwarded to
     * InvestorActivity_ and picks the delete dialog wording.
     */
    private String people_type = "1";

    @AfterViews
    void createview() {
        ActivityStack.getInstance().addActivityList(this);
        setLeft(0, R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                nameDeclarationInfo.setNameStocks(investorList);
                intent.putExtra("nameDeclarationInfo", nameDeclarationInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        setTitleText(getString(R.string.investor_manage_title));

        setRight(R.string.add_investor, 0, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "add");
                bundle.putString("people_type",people_type);
                jumpNewActivityForResult(InvestorActivity_.class, 1000, bundle);
            }
        });

        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The caller must pass "nameDeclarationInfo"; any getAdminMain value other than "01" or
        // "02" keeps the default title and people_type.
        nameDeclarationInfo = (NameDeclarationInfo) getIntent().getSerializableExtra("nameDeclarationInfo");
        if (nameDeclarationInfo.getAdminMain().equals("01")) {
            setTitleText(getString(R.string.operator_title));
            people_type = "2";
        } else if (nameDeclarationInfo.getAdminMain().equals("02")) {
            setTitleText("设立人");
            people_type = "3";
        }

        getInvestor();
    }

    void getInvestor() {
        investorList = nameDeclarationInfo.getNameStocks();
        // A declaration without records yields null, so a fresh list is used to let additions
        // work.
        if (investorList == null) {
            investorList = new ArrayList<NameStockInfo>();
        }
        adapter = new InverstorAdapter(context, investorList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Swipe removal from the adapter goes through delDialog for confirmation instead of
        // deleting at once.
        adapter.setRemoveListener(new OnRemoveListener() {

            @Override
            public void onRemoveItem(int positon) {
                delDialog(positon);
            }
        });

        showEmptylayout(investorList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码-1表明是处理完成
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null) {
                    NameStockInfo investor = (NameStockInfo) data.getSerializableExtra("investor");

                    // The adapter shares investorList, so appending and calling
                    // notifyDataSetChanged is enough to show the new record at the end.
                    investorList.add(investor);
                    adapter.notifyDataSetChanged();
                    showEmptylayout(investorList);

                }
            }

            if (requestCode == 1001) {
                if (data != null) {
                    String postion = data.getStringExtra("postion");

                    NameStockInfo investor = (NameStockInfo) data.getSerializableExtra("investor");

                    // The position went out as a string and comes back unchanged, e.g. "2"
                    // replaces the third record in place.
                    investorList.set(Integer.parseInt(postion),investor);
                    adapter.notifyDataSetChanged();
                    showEmptylayout(investorList);

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @ItemClick(R.id.listView)
    void itemClickAction(NameStockInfo nameStockInfo) {
        Bundle bundle = new Bundle();
        // indexOf relies on NameStockInfo's equals; the index is sent as a string and returned
        // with the 1001 result.
        int postion = investorList.indexOf(nameStockInfo);
        bundle.putString("type", "update");
        bundle.putString("postion","" + postion);
        bundle.putSerializable("nameStockInfo", nameStockInfo);
        bundle.putString("people_type",people_type);
        jumpNewActivityForResult(InvestorActivity_.class, 1001, bundle);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        nameDeclarationInfo.setNameStocks(investorList);
        intent.putExtra("nameDeclarationInfo", nameDeclarationInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Confirms before deleting the row at position. The listener passed to setPositiveButton only
     * dismisses; the one passed to setNegativeButton dismisses, fetches the row item from the list
     * view and removes that object from investorList, then refreshes the adapter and the empty
     * view.
     */
    public void delDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        String title;
            if(people_type.equals("1")){
                title = "投资人信息删除后无法恢复，请确认是否删除？";
            }else if(people_type.equals("2")){
                title = "经营者信息删除后无法恢复，请确认是否删除？";
            } else {
                title = "设立人信息删除后无法恢复，请确认是否删除？";
            }
        builder.setTitle(title);
        builder.edtshow(false);
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        NameStockInfo bean = (NameStockInfo) listView
                                .getItemAtPosition(position);
                        investorList.remove(bean);
                        adapter.notifyDataSetChanged();
                        showEmptylayout(investorList);

                    }
                });
        builder.create("two").show();
    }
}
