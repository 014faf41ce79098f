/*
 * Lists BusinessDocument entries by name and formatted size, and marks whether a recent local copy
 * of each is already on external storage. getView calls checkFileExist with the document's name,
 * uuid and PDF flag to choose between a grey row with an unchecked box and a black row with an
 * arrow beside the size. Tapping a row hands its document to the Callback, which must be set
 * first, and then redraws the list so the cache state is checked again. FormetFileSize turns each
 * row's byte count into the size text.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.Const;
import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.BusinessDocument;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignAdapter extends BaseAdapter {
	private static final Logger logger = LoggerFactory
			.getLogger(SignAdapter.class);
	private Context context;
	private List<BusinessDocument> msgList;
	private Map<Integer, Boolean> isSelected;
	/**
	 * Row drawn with a black background; setSelectedPosition only stores it, so the list must be
	 * refreshed to show it.
	 */
	private int selectedPosition = -1;// 选中的位置
	private Callback mCallback;

	public SignAdapter(Context context, List<BusinessDocument> msgList) {
		this.context = context;
		this.msgList = msgList;
	}

	public SignAdapter(Context context, List<BusinessDocument> delPeopleList,
			Map<Integer, Boolean> isSelected) {
		this.context = context;
		this.msgList = delPeopleList;
		this.isSelected = isSelected;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setCallbackListener(Callback callback) {
		mCallback = callback;
	}

	@Override
	public int getCount() {
		return msgList != null && msgList.size() > 0 ? msgList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder = null;
		BusinessDocument msg = msgList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sign_item, null);
			viewHolder.fileName = (TextView) convertView
					.findViewById(R.id.file_name_text);
			viewHolder.selected = (CheckBox) convertView
					.findViewById(R.id.select_pic);
			viewHolder.fileSize = (TextView) convertView
					.findViewById(R.id.fileSize);
			viewHolder.layout_all = (LinearLayout) convertView
					.findViewById(R.id.layout_all);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set again on each bind, since a recycled row may have shown another position before.
		viewHolder.layout_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(msgList.get(position));
				// Redrawing after the callback runs checkFileExist again, so a file saved during
				// the callback shows as cached.
				SignAdapter.this.notifyDataSetChanged();
			}
		});
		Resources res = context.getResources();
		// setCompoundDrawables draws a drawable at its own bounds, so they are set here from its
		// minimum size; without bounds the arrow would have zero size.
		Drawable drawable = res.getDrawable(R.drawable.ic_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Not cached, or cached too long ago: the checkbox is shown unchecked, the name is grey
		// and the size has no arrow.
		if (!checkFileExist(msg.getName(), msg.getUuid(), msg.isHasPdf())) {
			viewHolder.selected.setVisibility(View.VISIBLE);
			viewHolder.fileSize.setVisibility(View.VISIBLE);
			viewHolder.fileSize.setText(FormetFileSize(msg.getSize()));
			viewHolder.fileSize.setCompoundDrawables(null, null, null, null);
			viewHolder.fileName.setTextColor(context.getResources().getColor(
					R.color.grey_text_color));
			viewHolder.selected.setChecked(false);
		} else {
			// Cached: the checkbox is hidden but set checked, the name is black and the arrow sits
			// after the size.
			viewHolder.fileSize.setVisibility(View.VISIBLE);
			viewHolder.selected.setVisibility(View.GONE);
			viewHolder.fileSize.setCompoundDrawables(null, null, drawable, null);
			viewHolder.fileName.setTextColor(context.getResources().getColor(
					R.color.black));
			viewHolder.selected.setChecked(true);
			viewHolder.fileSize.setText(FormetFileSize(msg.getSize()));
		}

		viewHolder.fileName.setText(msg.getName());
		if (selectedPosition == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.black));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					android.R.color.transparent));
		}
		return convertView;
	}

	public static interface Callback {

		public void click(BusinessDocument document);
	}

	class ViewHolder {
		TextView fileName;
		TextView fileSize;
		CheckBox selected;
		LinearLayout layout_all;
	}

	public static boolean checkFileExist(String fileName, String fileId,
			boolean hasPdf) {
		String SDCard = Environment.getExternalStorageDirectory() + "";//得到当前外部存储设备的目录( /SDCARD )
		String pathName = SDCard + "/JSGS/";//文件存储路径
		// The path is external storage + "/JSGS/" + name + id + extension, with nothing between
		// name and id; for example name "a", id "42" and hasPdf true give ".../JSGS/a42.pdf".
		String file = pathName + fileName + fileId + (hasPdf ? ".pdf" : ".html");
		File fileTemp = new File(file);
		// 缓存文件在 Const.SIGN_FILE_CACHE_MIN 分钟内有效
		if (fileTemp.exists()) {
			// Age in milliseconds since the last write; a copy counts only if it is younger than
			// SIGN_FILE_CACHE_MIN minutes, for example a value of 30 gives a limit of 1,800,000
			// ms.
			long ago = System.currentTimeMillis() - fileTemp.lastModified();
			return ago < Const.SIGN_FILE_CACHE_MIN * 60 * 1000;
		} else {
			return false;
		}

	}

	/**
	 * Returns the count from available() on a new stream, or 0 when the file is missing, in which
	 * case an empty file is created at that path; IO errors are thrown to the caller.
	 */
	public static long getFileSizes(File f) throws Exception {
		long s = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			try {
				s = fis.available();
			} finally {
				fis.close();
			}

		} else {
			f.createNewFile();
		}
		return s;
	}

	/**
	 * Picks the unit by the limits 1024, 1024² and 1024³, divides, and keeps two decimals.
	 * Example: 1536 gives 1.5 and so "1.50K"; 500 gives "500.00B"; 0 gives ".00B", since # drops a
	 * leading zero.
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString;
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}
}
