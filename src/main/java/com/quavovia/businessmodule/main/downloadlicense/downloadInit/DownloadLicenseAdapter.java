/*
 * Binds a list of License rows to a ListView. Each row shows the company name, the issuer text
 * OrganizationCode returns for its area code, and one action button whose label and target depend
 * on the row's state string. States "0" to "2" get a download button, and only "0" acts on a
 * click. State "3" gets a cancel button that opens CancelLicenseActivity, and "4" gets a choose
 * button when the list belongs to ChooseLicenceList or a manage button otherwise. Click handlers
 * read the static BasePath.returnPath, so the hosting activity must set it first.
 */
package com.quavovia.businessmodule.main.downloadlicense.downloadInit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavovia.businessmodule.CompanyActivity;
import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.main.authorizelogin.AuthorizeLogin;
import com.quavovia.businessmodule.main.downloadlicense.DownloadLicenseActivity;
import com.quavovia.businessmodule.main.downloadlicense.cancellicense.CancelLicenseActivity;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.OrganizationCode;

import java.util.List;
import java.util.Map;

public class DownloadLicenseAdapter extends BaseAdapter {
    private List<License> list;
    private Context context;
    /**
     * QR values keyed "qrContent" and "qrSystem"; set only by the three-argument constructor and
     * read only by the choose button.
     */
    private Map<String,String> map;
       

    public DownloadLicenseAdapter() {
        super();
    }

    /**
     * Leaves map null, so it fits hosts whose rows never reach the choose branch, such as
     * DownloadLicenseListActivity.
     */
    public DownloadLicenseAdapter(List<License> list, Context cont) {
        super();
        this.context = cont;
        this.list = list;

        for (int i=0; i < list.size(); i++) {
            License mDownloadedCertInfo = list.get(i);
        }
    }

    public DownloadLicenseAdapter(List<License> list, Map<String, String> map, Context cont) {
        super();
        this.context = cont;
        this.list = list;
        this.map=map;
        for (int i=0; i < list.size(); i++) {
            License mDownloadedCertInfo = list.get(i);
        }
    }



    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since License has no id field of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // Replaced with the ListView's context on every call; the class-name check and all
        // startActivity calls below use it.
        context = viewGroup.getContext();

        ViewHolder viewHolder;

        // Views are created only for a fresh row. Recycled rows reuse the holder stored in the
        // tag, so anything set below must be set for every position.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            // Inflated with a null parent, so layout params declared on the row's root are not
            // applied.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ph_gr_downloaded_cert, null);

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_ca_mechanism = (TextView) convertView.findViewById(R.id.tv_ca_mechanism);
            Button btn_confirm = (Button) convertView.findViewById(R.id.btn_confirm);

            viewHolder.tv_name = tv_name;
            viewHolder.tv_ca_mechanism = tv_ca_mechanism;
            viewHolder.btn_confirm = btn_confirm;

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final License license = list.get(position);

        viewHolder.tv_name.setText(license.getCompanyName());
        viewHolder.tv_ca_mechanism.setText(OrganizationCode.organizationCode(license.getAreaCode()));

        // Must not be null, since equals is called on it directly. A state outside "0" to "4"
        // leaves the button's text and listener as inflated, or as left by the row this view last
        // showed.
        final String status = license.getState();

        if (status.equals("0") || status.equals("1") || status.equals("2")) {

            viewHolder.btn_confirm.setText("下载");
            viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // status is final and captured, so the check uses the value bound when the row
                    // was drawn; "1" and "2" set the label but start nothing.
                    if (status.equals("0")) {

                        Intent intent = new Intent(context, DownloadLicenseActivity.class);
                        context.startActivity(intent);

                    } else if (status.equals("1")) {

                    } else if (status.equals("2")) {

                    }
                }
            });

        } else if (status.equals("3")) {

            viewHolder.btn_confirm.setText("注销");
            viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intentCanelLicense = new Intent();
                    Bundle bundleCanelLicense = new Bundle();
                    bundleCanelLicense.putString("companyName", license.getCompanyName());
                    bundleCanelLicense.putString("companyCode",license.getOrgCode());
                    // The extras go inside a Bundle under "bundle", the same key the list
                    // activities here read their own input from.
                    bundleCanelLicense.putString("phoneID", CommConstant.phone_id);
                    bundleCanelLicense.putString("returnPath", BasePath.returnPath);
                    intentCanelLicense.putExtra("bundle", bundleCanelLicense);
                    intentCanelLicense.setClass(context, CancelLicenseActivity.class);
                    context.startActivity(intentCanelLicense);
                }
            });

        } else if (status.equals("4")) {
        	Log.d("打印class",context.getClass().getSimpleName());
            // Branches on the context's simple class name. With ChooseLicenceList the button
            // becomes choose; with DownloadLicenseListActivity, whose name differs, it becomes
            // manage. Renaming either activity changes which branch runs.
            if ((context.getClass().getSimpleName()).equals("ChooseLicenceList")) {
                viewHolder.btn_confirm.setText("选择");
                viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intentScan = new Intent();
                        Bundle bundleScan= new Bundle();
                        bundleScan.putString("qr_qrContent",map.get("qrContent"));//扫码结果
                        bundleScan.putString("qr_qrSystem",map.get("qrSystem"));
                        bundleScan.putString("login_type","company");
                        bundleScan.putString("companyName", license.getCompanyName());
                        bundleScan.putString("companyCode", license.getOrgCode());
                        bundleScan.putString("returnPath", BasePath.returnPath);
                        // Unlike the other buttons, the extras go straight onto the intent with
                        // putExtras, not under "bundle".
                        intentScan.putExtras(bundleScan);
                        intentScan.setClass(context,
                                AuthorizeLogin.class);
                        context.startActivity(intentScan);
                        ((Activity)context).finish();
                    }
                });
            }else{
                viewHolder.btn_confirm.setText("管理");
                viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent companyIntent = new Intent();
                        Bundle companyBundle = new Bundle();
                        companyBundle.putString("companyName", license.getCompanyName());
                        companyBundle.putString("companyCode",license.getOrgCode());
                        companyBundle.putString("returnPath", BasePath.returnPath);
                        companyIntent.putExtra("bundle", companyBundle);
                        companyIntent.setClass(context, CompanyActivity.class);
                        context.startActivity(companyIntent);
                    }
                });
            }
        }
        return convertView;
    }

    class ViewHolder {

        TextView tv_name;
        TextView tv_ca_mechanism;
        Button btn_confirm;
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the adapter, which in
     * both activities here is onCreate on the main thread, so dialogs can be shown directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Both cases show the same title and message. Case 1 also opens CompanyActivity at
                // once without waiting for OK, and again when OK is pressed; case 2 opens it only
                // on OK.
                case 1:

                    new AlertDialog.Builder(context).setTitle("执照注销").setMessage("成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, CompanyActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                    Intent intent = new Intent(context,CompanyActivity.class);
                    context.startActivity(intent);
                    break;

                case 2:

                    new AlertDialog.Builder(context).setTitle("执照注销").setMessage("成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(context, CompanyActivity.class);
                            context.startActivity(intent);
                        }
                    }).show();
                    break;
            }
        }
    };
    
    private String errorCode = "";
   
}
