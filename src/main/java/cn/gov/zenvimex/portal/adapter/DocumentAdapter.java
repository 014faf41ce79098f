/*
 * Shows signing tasks, one row each, with the entity name, business name, a document count and a
 * signer type with a matching icon. getView recycles rows through a ViewHolder kept in the view
 * tag. It fills every field from the SignResult at that position.
 */
package cn.gov.zenvimex.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.mode.SignResult;

import java.util.List;

public class DocumentAdapter extends BaseAdapter {
    private List<SignResult> signResultList;
    private Context context;
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public DocumentAdapter(Context context, List<SignResult> status) {
        this.context = context;
        this.signResultList = status;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, so getView never runs against it.
        return (signResultList != null && signResultList.size() > 0) ? signResultList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return signResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used to tell rows apart; every row reports 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignResult signResult = signResultList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_document, null);
            viewHolder.entityName = (TextView) convertView.findViewById(R.id.entityName);
            viewHolder.businessName = (TextView) convertView.findViewById(R.id.businessName);
            viewHolder.file_count = (TextView) convertView.findViewById(R.id.file_count);
            viewHolder.signerType = (TextView) convertView.findViewById(R.id.signerType);
            viewHolder.singerIcon = (ImageView) convertView.findViewById(R.id.signerIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.entityName.setText(signResult.getEntityName());
        viewHolder.businessName.setText(signResult.getBusinessName());
        // The count is the size of the documents list plus a suffix meaning "documents". For
        // example, three entries show "3份文书"; this line reads the list's size, so it needs a list
        // to be present.
        viewHolder.file_count.setText(signResult.getDocuments().size() + "份文书");
        if (signResult.getSigner() != null) {
            // Type 1 maps to the natural-person label and icon. Any other type, such as 0 or 2,
            // maps to the legal-person label and icon. Rows whose signer is null skip this block
            // entirely.
            if (signResult.getSigner().getType() == 1) {
                viewHolder.signerType.setText("自然人");
                viewHolder.singerIcon.setBackground(context.getResources().getDrawable(R.drawable.ziranren));
            } else {
                viewHolder.signerType.setText("法人");
                viewHolder.singerIcon.setBackground(context.getResources().getDrawable(R.drawable.faren));
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView entityName;
        TextView businessName;
        TextView file_count;
        TextView signerType;
        ImageView singerIcon;
    }
}
