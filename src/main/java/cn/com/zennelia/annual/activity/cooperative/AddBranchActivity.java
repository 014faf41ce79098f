/*
 * Form screen that creates or edits one branch's name and registration number and hands the result
 * back to the calling activity. When started with a "branchDetail" extra it prefills both fields
 * and echoes the "postion" extra back, so the caller knows which entry to overwrite; without it
 * the result is a new branch. The right-hand complete button validates first, and that validation
 * also copies the field text into branchDetail before the result intent is built.
 */
package cn.com.zennelia.annual.activity.cooperative;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.BranchDetail;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_branch)
public class AddBranchActivity extends BaseActivity {

    @ViewById(R.id.BRANCH_NAME)
    EditText BRANCH_NAME;
    @ViewById(R.id.BRANCH_REG_NO)
    EditText BRANCH_REG_NO;
    @ViewById(R.id.BRANCH_NAME_T)
    TextView BRANCH_NAME_T;
    @ViewById(R.id.BRANCH_REG_NO_T)
    TextView BRANCH_REG_NO_T;

    @Extra("branchDetail")
    BranchDetail detail;
    @Extra("postion")
    int postion;
    /**
     * A fresh object is filled only by checkIsEmpty, and the incoming detail is never changed, so
     * the caller gets a new BranchDetail in both add and edit modes.
     */
    private BranchDetail branchDetail = new BranchDetail();

    @AfterViews
    void createview() {
        //动态设置标题名字
        setTitleText(R.string.branch_detail_title);
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This returns true only when both fields are non-empty, and by then branchDetail
                // already holds their text.
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("new_branch", branchDetail);
                    //更新
                    if (detail != null) {
                        // The position is attached only in edit mode, where the caller uses it to
                        // find the list entry to update.
                        intent.putExtra("postion", postion);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        setLeft(0, R.drawable.back);

        // Prefill happens only when editing an existing branch.
        if (detail != null) {
            BRANCH_NAME.setText(detail.getBRANCH_NAME());
            BRANCH_REG_NO.setText(detail.getBRANCH_REG_NO());
        }
    }

    /**
     * 检查输入项是否填写
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;

        // Both labels are reset first, so a label flagged on an earlier attempt returns to normal
        // once its field is filled.
        setFinishColor(BRANCH_NAME_T);
        setFinishColor(BRANCH_REG_NO_T);
        // Only a length of zero fails, so whitespace counts as filled. Both checks always run, so
        // every empty field is flagged, not just the first.
        if (BRANCH_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(BRANCH_NAME_T);
            isFinish = false;
        }
        if (BRANCH_REG_NO.getText().toString().isEmpty()) {
            setUnfinishedColor(BRANCH_REG_NO_T);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.input_empty);
            return false;
        }

        branchDetail.setBRANCH_NAME(BRANCH_NAME.getText().toString());
        branchDetail.setBRANCH_REG_NO(BRANCH_REG_NO.getText().toString());

        return true;
    }
}
