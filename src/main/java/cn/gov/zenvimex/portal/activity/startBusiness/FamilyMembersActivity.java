/*
 * Lets the user edit a list of family members, each a name and an ID number, which arrive and
 * leave as two parallel string lists in the "names" and "idNos" extras. afterCreateView turns the
 * extras into IndividualBizParticipant objects in mIndividualBizParticipants, binds that list to
 * the sliding list, and wires the back, add and remove actions. Adding and editing go through
 * SelfEmpAddMemberActivity_ with request codes 100 and 101, and onActivityResult merges the
 * results into the same list. Each change to the list is followed by notifyDataSetChanged, and
 * most are followed by reflashLayout so the list and the empty prompt stay in step. Leaving by the
 * back arrow or the back key returns RESULT_OK with the current lists.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.adapter.OperPersonAdapter;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.model.IndividualBizParticipant;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.OnRemoveListener;
import cn.gov.zenvimex.portal.widget.ListSlideView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_self_emp_family_mbs)
public class FamilyMembersActivity extends BaseActivity {
    @ViewById(R.id.list_members)
    ListSlideView list_members;
    @ViewById(R.id.promot_layout)
    LinearLayout promot_layout;
    @ViewById(R.id.slideList)
    LinearLayout slideList;
    @ViewById(R.id.empty)
    TextView empty;
    @ViewById(R.id.layout_list)
    LinearLayout layout_list;
    @Extra("names")
    ArrayList<String> names;
    @Extra("idNos")
    ArrayList<String> idNos;

    OperPersonAdapter mOperPersonAdapter =null;
    /**
     * The single list that every handler here reads and changes; the adapter is built over it, so
     * each change is followed by notifyDataSetChanged.
     */
    List<IndividualBizParticipant> mIndividualBizParticipants =new ArrayList<IndividualBizParticipant>();

    @AfterViews
    void afterCreateView() {
        setTitleText(getResources().getString(R.string.family_manage_member));
        ActivityStack.getInstance().addActivityList(this);
        // Does the same as onBackPressed: it flattens the members into two lists where index i of
        // names pairs with index i of idNos, and it returns RESULT_OK even when nothing was
        // changed.
        setLeft(0, R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> mIndiBiParticipantName =new ArrayList<>();
                ArrayList<String> mIndiBiParticipantIdNo =new ArrayList<>();
                for(int i = 0 ;i<mIndividualBizParticipants.size();i++) {
                    mIndiBiParticipantName.add(mIndividualBizParticipants.get(i).getName());
                    mIndiBiParticipantIdNo.add(mIndividualBizParticipants.get(i).getIdNumber());
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra("names",mIndiBiParticipantName);
                intent.putStringArrayListExtra("idNos",mIndiBiParticipantIdNo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mOperPersonAdapter = new OperPersonAdapter(context,mIndividualBizParticipants);
        list_members.setAdapter(mOperPersonAdapter);

        mOperPersonAdapter.setRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemoveItem(int position) {
                // The row's object is looked up and then removed by value, so remove drops the
                // first element that equals it, not the element at a given index.
                IndividualBizParticipant mOperate = (IndividualBizParticipant) list_members.getItemAtPosition(position);
                mIndividualBizParticipants.remove(mOperate);
                mOperPersonAdapter.notifyDataSetChanged();
                list_members.slideBack();
                // Runs after the removal so that deleting the last member switches the screen to
                // the empty prompt.
                reflashLayout();
            }
        });

        setRight(R.string.tj,0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below the limit, the add screen opens with type "family" and request code 100,
                // and onActivityResult appends what it returns.
                if(mIndividualBizParticipants.size()==4)//主要成员不超过4人
                    tip(getResources().getString(R.string.family_members_warning));
                else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type","family");
                    jumpNewActivityForResult(SelfEmpAddMemberActivity_.class,100,bundle1);
                }
            }
        });
        // The extras are paired by index, so idNos needs at least as many entries as names; a
        // shorter idNos makes get throw IndexOutOfBoundsException. Members loaded here get the
        // family_manage_member string as their type, while members added later get family_str.
        if (names !=null && names.size()!=0 && idNos !=null) {
            for (int i = 0; i < names.size(); i++) {
                IndividualBizParticipant mIndividualBizParticipant = new IndividualBizParticipant();
                mIndividualBizParticipant.setName(names.get(i));
                mIndividualBizParticipant.setType(getResources().getString(R.string.family_manage_member));
                mIndividualBizParticipant.setIdNumber(idNos.get(i));
                mIndividualBizParticipants.add(mIndividualBizParticipant);
            }
            mOperPersonAdapter.notifyDataSetChanged();
        }
        // The context menu is attached before the first reflashLayout, which picks the list or the
        // prompt for the loaded data.
        ItemOnLongClick1();
        reflashLayout();
    }

    @ItemClick(R.id.list_members)
    void listClick(IndividualBizParticipant mIndividualBizParticipant) {
        Bundle bundle = new Bundle();
        // The index travels as a string under "postion" and comes back under the same key for
        // request 101, where Integer.parseInt reads it. For example, the third member is sent as
        // "2".
        int postion=mIndividualBizParticipants.indexOf(mIndividualBizParticipant);
        bundle.putString("type","family");
        bundle.putString("postion",postion+"");
        bundle.putSerializable("detail" ,mIndividualBizParticipant);
        jumpNewActivityForResult(SelfEmpAddMemberActivity_.class, 101, bundle);
    }


    /**
     * Size is never negative, so exactly one branch runs: with members, the prompt and the list
     * are shown; with none, only layout_list is shown, with the remark_member text.
     */
    private void reflashLayout(){
        if(mIndividualBizParticipants.size()>0){
            promot_layout.setVisibility(View.VISIBLE);
            slideList.setVisibility(View.VISIBLE);
            layout_list.setVisibility(View.GONE);
        }
        if(mIndividualBizParticipants.size()==0){
            promot_layout.setVisibility(View.GONE);
            slideList.setVisibility(View.GONE);
            layout_list.setVisibility(View.VISIBLE);
            empty.setText(getResources().getString(R.string.remark_member));
        }
    }

    private void ItemOnLongClick1(){
        list_members.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item id 0 is delete and id 1 is cancel; onContextItemSelected acts only on id 0.
                menu.add(0, 0, 0, getResources ().getString( R.string.del ));

                menu.add(0, 1, 0, getResources ().getString( R.string.cancel));

            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // info.position is the row that was long-pressed; the adapter maps it to the member
        // object, which is then removed by value.
        IndividualBizParticipant  memberFamily = (IndividualBizParticipant) mOperPersonAdapter.getItem(info.position); // 取得选中的Item的那行所属的对象
        switch(item.getItemId()){
            case 0:
                mIndividualBizParticipants.remove(memberFamily);
                mOperPersonAdapter.notifyDataSetChanged();
                list_members.slideBack();
                reflashLayout();
                break;
            default:
                break;
        }
        // The superclass result is returned for every item, including after a delete.
        return super.onContextItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled add or edit leaves the list as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (data != null && data != null) {
                    IndividualBizParticipant intentOperate = (IndividualBizParticipant)data.getSerializableExtra("newOperate");
                    // A newly added member is typed with family_str before it is appended at the
                    // end of the list.
                    intentOperate.setType(getResources().getString(R.string.family_str));
                    mIndividualBizParticipants.add(intentOperate);
                    mOperPersonAdapter.notifyDataSetChanged();
                }
            } else if (requestCode ==101) {
                String postion = data.getStringExtra("postion");
                IndividualBizParticipant  newIndividualBizRegisterInfo = (IndividualBizParticipant)data.getSerializableExtra("newOperate");
                // The edit changes the existing object in place and copies only the name and the
                // ID number, so its type stays as it was set on load or on add.
                IndividualBizParticipant  oldIndividualBizParticipant = mIndividualBizParticipants.get(Integer.parseInt(postion));
                oldIndividualBizParticipant.setName(newIndividualBizRegisterInfo.getName());
                oldIndividualBizParticipant.setIdNumber(newIndividualBizRegisterInfo.getIdNumber());
                mOperPersonAdapter.notifyDataSetChanged();
            }
            reflashLayout();
        }
        // The superclass is called for every request and result code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public void onBackPressed() {
        ArrayList<String> mIndiBiParticipantName =new ArrayList<>();
        ArrayList<String> mIndiBiParticipantIdNo =new ArrayList<>();
        for(int i = 0 ;i<mIndividualBizParticipants.size();i++) {
            mIndiBiParticipantName.add(mIndividualBizParticipants.get(i).getName());
            mIndiBiParticipantIdNo.add(mIndividualBizParticipants.get(i).getIdNumber());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("names",mIndiBiParticipantName);
        intent.putStringArrayListExtra("idNos",mIndiBiParticipantIdNo);
        setResult(RESULT_OK, intent);
        finish();
    }


}
