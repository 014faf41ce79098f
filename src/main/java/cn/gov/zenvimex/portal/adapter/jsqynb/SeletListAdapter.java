/*
 * Backs an expandable list of titled groups whose children are checkable names, and also serves as
 * the list's child-click listener. A tap on a child flips its checked flag in the model, redraws
 * the list so its box follows, and then calls the registered callback, if any. The checked state
 * lives only in the Child objects, which the getters read on every bind.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.Child;
import cn.gov.zenvimex.portal.mode.jsqynb.Group2;

import java.util.ArrayList;

//多选列表适配器: groups of checkable rows; a tap on a row toggles it and calls the callback
public class SeletListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {

	/**
	 * Called after each toggle with no arguments, so the listener reads the groups itself to see
	 * the change.
	 */
	public interface Callback {
		void click();
	}

	private final ArrayList<Group2> groups;
	private final LayoutInflater layoutInflr;
	/**
	 * Optional; it stays null until setCallbackListener is called, and onChildClick then skips it.
	 */
	private Callback callback;

	public SeletListAdapter(Context context, ArrayList<Group2> groups) {
		super();
		this.groups = groups;
		layoutInflr = LayoutInflater.from(context);
	}

	public void setCallbackListener(Callback callback) {
		this.callback = callback;
	}

	@Override
	public int getGroupCount() {
		// A null list yields no groups; the other getters still index the list directly.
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
		// Child ids are the child's position, so they are unique only within one group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflr.inflate(R.layout.item_select_group, null);
		}
		((TextView) convertView.findViewById(R.id.group_name)).setText(groups.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflr.inflate(R.layout.item_select_child, null);
		}
		Child child = groups.get(groupPosition).getChildItem(childPosition);
		((TextView) convertView.findViewById(R.id.child_name)).setText(child.getUsername());
		((CheckBox) convertView.findViewById(R.id.child_check)).setChecked(child.getChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable, or the list would not deliver child clicks to onChildClick.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Child child = groups.get(groupPosition).getChildItem(childPosition);
		// Flips the flag, e.g. an unchecked child becomes checked and a second tap unchecks it.
		child.setChecked(!child.getChecked());
		// Redraws so the checkbox follows the changed model before the callback runs.
		notifyDataSetChanged();
		if (callback != null) {
			callback.click();
		}
		// Returning true marks the click as handled.
		return true;
	}
}
