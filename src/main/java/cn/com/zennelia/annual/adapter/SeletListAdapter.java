/*
 * Backs an expandable multi-select list: each Group2 is a header row and each Child a checkable
 * row. The adapter also serves as the list's child-click listener. A click flips the Child's
 * checked flag in the groups list the caller passed in and redraws the list. It then calls the
 * optional Callback, so the owner can read the new selection from those same Group2 objects.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.zennelia.annual.mode.Child;
import cn.com.zennelia.annual.mode.Group2;

import java.util.ArrayList;

//多选列表适配器：点选条目切换其选中状态，并通知回调
public class SeletListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    private final ArrayList<Group2> groups;
    private final LayoutInflater inflater;
    private Callback callback;

    public SeletListAdapter(Context context, ArrayList<Group2> groups) {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCallbackListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildrenCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildItem(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay fixed across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        Child child = groups.get(groupPosition).getChildItem(childPosition);
        CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        text.setText(child.getUsername());
        // The check mark is set from the model on every bind, because a reused row would otherwise
        // keep another row's state.
        text.setChecked(child.getChecked());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Child child = groups.get(groupPosition).getChildItem(childPosition);
        // The click changes the model, not the view; notifyDataSetChanged rebinds the rows so that
        // getChildView shows the new state.
        child.setChecked(!child.getChecked());
        notifyDataSetChanged();
        if (callback != null) {
            callback.click();
        }
        // Returning true marks the click as handled. The toggle only happens when this adapter is
        // set as the ExpandableListView's OnChildClickListener.
        return true;
    }

    public interface Callback {
        void click();
    }
}
