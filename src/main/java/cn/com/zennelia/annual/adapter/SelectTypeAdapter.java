/*
 * Backs a list or dropdown of SelectType entries, showing each entry's dictValue in a row from
 * item_select_type, and narrows them by typed text. The view always reads selectTypeList. On its
 * first run the filter copies that list into mtDatas as the unfiltered source. Each later pass
 * searches a copy of mtDatas taken under mtLock, not the previous result. publishResults then
 * swaps the matches into selectTypeList and notifies the view.
 */
package cn.com.zennelia.annual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.mode.SelectType;

import java.util.ArrayList;
import java.util.List;

//选择类型适配器
public class SelectTypeAdapter extends BaseAdapter implements Filterable {

	/**
	 * Replaced by publishResults with each filter result, so positions refer to the currently
	 * filtered rows.
	 */
	List<SelectType> selectTypeList = new ArrayList<SelectType>();
	Context context;
	/**
	 * Set only on the first filter call and never refreshed, so items passed in later are not
	 * searched.
	 */
	private ArrayList<SelectType> mtDatas;
	private final LayoutInflater mtInflater;
	/** 自定义过滤方法 **/
	private ArrayFilter mtFilter;
	/**
	 * performFiltering runs on the Filter's worker thread, so copies of mtDatas are taken under
	 * this lock.
	 */
	private final Object mtLock = new Object();
	public SelectTypeAdapter(Context context,
			List<SelectType> selectTypeList) {
		super();
		this.context = context;
		this.selectTypeList = selectTypeList;
		mtInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of throwing.
		return (null != selectTypeList && selectTypeList.size() > 0) ? selectTypeList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return selectTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so inflation and findViewById
		// happen only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mtInflater.inflate(R.layout.item_select_type, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectType selectType = selectTypeList.get(position);
		holder.name.setText(selectType.getDictValue());

		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

	public Filter getFilter() {
		if (mtFilter == null) {
			mtFilter = new ArrayFilter();
		}
		return mtFilter;
	}

	private class ArrayFilter extends Filter {
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mtDatas == null) {
				synchronized (mtLock) {
					mtDatas = new ArrayList<SelectType>(selectTypeList);
				}
			}

			// An empty or null prefix restores every entry of mtDatas.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<SelectType> list;
				synchronized (mtLock) {
					list = new ArrayList<SelectType>(mtDatas);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// Matching ignores case: prefix "Co" matches "Limited Company" because "co" occurs
				// within its lower-cased text.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<SelectType> values;
				synchronized (mtLock) {
					values = new ArrayList<SelectType>(mtDatas);
				}

				final int count = values.size();
				final ArrayList<SelectType> newValues = new ArrayList<SelectType>();

				for (int i = 0; i < count; i++) {
					final SelectType value = values.get(i);
					final String valueText = value.getDictValue().toString()
							.toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)
							|| valueText.indexOf(prefixString.toString()) != -1) {
						newValues.add(value);
					} else {
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		/**
		 * 重新布局结果
		 */
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			SelectTypeAdapter.this.selectTypeList = (List<SelectType>) results.values;
			// Zero matches invalidate the view instead of only notifying it of a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
