/*
 * Binds a list of options to rows with a name and a checkbox, reusing each row's views through a
 * holder in its tag. The checkbox shows the option's stored checked flag.
 */
package cn.gov.zenvimex.portal.adapter.jsqynb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.jsqynb.ForeignOption;

import java.util.List;

//外商选项适配器: the name of each option and whether it is chosen
public class ForeignOptionAdapter extends BaseAdapter {
	private final List<ForeignOption> arrayList;
	private final LayoutInflater layoutInflr;

	public ForeignOptionAdapter(List<ForeignOption> arrayList, Context context) {
		super();
		this.arrayList = arrayList;
		layoutInflr = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForeignOption detail = arrayList.get(position);
		Viewlayout icom_view;
		// Lookups are done once per new row; reused rows take the holder from the tag.
		if (convertView == null) {
			icom_view = new Viewlayout();
			convertView = layoutInflr.inflate(R.layout.item_foreign_option, null);
			icom_view.name = (TextView) convertView.findViewById(R.id.option_name);
			icom_view.check = (CheckBox) convertView.findViewById(R.id.option_check);
			convertView.setTag(icom_view);
		} else {
			icom_view = (Viewlayout) convertView.getTag();
		}
		icom_view.name.setText(detail.getName());
		// The box is set from the model on every bind, so a reused row shows this option's state
		// and not the previous one's.
		icom_view.check.setChecked(detail.isChecked());
		return convertView;
	}

	class Viewlayout {
		TextView name;
		CheckBox check;
	}
}
