/*
 * Binds CertInfo records to list rows showing the name, an organization label derived from xxCa,
 * and one action button whose text and target depend on the record's status. getView picks the
 * action per row: statuses "0", "1", "2" and "4" lead to download screens. Status "3" leads to
 * AuthorizeLogin when the host is ChooseCertActivity and to PersonActivity otherwise. Data reaches
 * the targets through Intent extras, the static CommConstant.token and the static
 * BasePath.returnPath set by the host. When the handler receives message 1 or 2, it shows a
 * cancellation result dialog and then opens the return path.
 */
package com.quavovia.businessmodule.main.downloadcert.downloaded;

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

import com.quavovia.businessmodule.PersonActivity;
import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.main.authorizelogin.AuthorizeLogin;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertActivity;
import com.quavovia.businessmodule.main.downloadcert.DownloadCertInfoActivity;
import com.quavovia.businessmodule.main.downloadcert.DownloadedCertInfoActivity;
import com.quavovia.businessmodule.utils.CommConstant;
import com.quavovia.businessmodule.utils.OrganizationCode;

import java.util.List;
import java.util.Map;

public class DownloadedAdapter extends BaseAdapter {
    private Context context;
    /**
     * Sent as the "code" extra by both handler dialogs and shown in the failure message.
     */
    private String errorCode = "";
    private List<CertInfo> list;
    /**
     * Holds "qrContent" and "qrSystem"; it stays null with the two-argument constructor, which
     * makes the "选择" button do nothing.
     */
    private Map<String,String> map;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter; both
     * hosts build it in onCreate, so dialogs are shown on the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 reports success and 2 reports failure, and other values are ignored. Both
                // dialogs' OK button starts the class named by BasePath.returnPath and passes
                // errorCode under "code".
                case 1:
                    new AlertDialog.Builder(context)
                            .setTitle("证书注销")
                            .setMessage("成功")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code",errorCode);
                                    intent.putExtra("bundle",bundle);
                                    // setClassName takes a class name string, so returnPath must
                                    // hold a fully qualified activity name within this app.
                                    intent.setClassName(context, BasePath.returnPath);
                                    context.startActivity(intent);
                                }
                            }).show();
                    break;
                case 2:
                    new AlertDialog.Builder(context)
                            .setTitle("注销失败")
                            .setMessage("错误代码："+errorCode)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("code",errorCode);
                                    intent.putExtra("bundle",bundle);
                                    intent.setClassName(context, BasePath.returnPath);
                                    context.startActivity(intent);
                                }
                            }).show();
                    break;
            }
        }
    };

    public DownloadedAdapter() {
    }

    /**
     * Leaves map null; DownloadedListActivity uses this form.
     */
    public DownloadedAdapter(List<CertInfo> list, Context cont) {
        context = cont;
        this.list = list;
        for (int i = 0;i<list.size();i++){
            CertInfo certInfo = list.get(i);
        }
    }

    /**
     * ChooseCertActivity uses this form, and its map is what the status-"3" "选择" button reads.
     */
    public DownloadedAdapter(List<CertInfo> list, Map<String,String> map, Context cont) {
        context = cont;
        this.list = list;
        this.map = map;
        for (int i = 0;i<list.size();i++){
            CertInfo certInfo = list.get(i);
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
        // The row position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The field is replaced by the ListView's own context, the hosting activity. The
        // status-"3" branch inspects it, and every click uses it to start activities.
        context = viewGroup.getContext();
        ViewHolder  viewHolder;
        // A row is inflated only when no recycled view is offered. Its views are cached in a
        // ViewHolder tag so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root's layout_* attributes from the XML are
            // not applied.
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
        final CertInfo certInfo = list.get(position);
        viewHolder.tv_name.setText(certInfo.getName());
        viewHolder.tv_ca_mechanism.setText(OrganizationCode.organizationCode(certInfo.getXxCa()));

        // The status must be non-null for the equals calls below. A status outside "0" to "4" sets
        // neither text nor listener, so the button keeps whatever a recycled row left on it.
        final String status = certInfo.getStatus();

        if (status.equals("0") || status.equals("1") || status.equals("2") || status.equals("4")){
            //下载证书
            viewHolder.btn_confirm.setText("下载");
            // A fresh listener is set per bind and captures this row's certInfo and status, so a
            // recycled button acts on the current row.
            viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     // Status 0 starts a new application through DownloadCertActivity and passes
                     // only the return path.
                     if (status.equals("0")){
                        Intent intentCert = new Intent();
                        Bundle bundleCert = new Bundle();
                        bundleCert.putString("returnPath", BasePath.returnPath);
                        intentCert.putExtra("bundle", bundleCert);
                        intentCert.setClass(context, DownloadCertActivity.class);
                        context.startActivity(intentCert);
                    }else if (status.equals("1")) {
                         // The token travels through the static CommConstant.token rather than the
                         // bundle, so it stays set afterwards until the next click overwrites it.
                         CommConstant.token=certInfo.getToken();//传入token
                         Intent intent = new Intent();
                         Bundle bundle = new Bundle();
                         // Status 1 sends the p10 data, while status 2 below sends the certificate
                         // under "certEntity"; the "status" extra is "1" or "2" accordingly.
                         bundle.putString("status", "1");//传入status
                         bundle.putString("userName", certInfo.getName());
                         bundle.putString("idCard", certInfo.getIdcard());
                         bundle.putString("phoneNum", certInfo.getPhone());
                         // areaCode carries xxCa, the same field the organization label is derived
                         // from.
                         bundle.putString("areaCode", certInfo.getXxCa());
                         bundle.putString("p10", certInfo.getP10());
                         intent.putExtra("bundle", bundle);
                         intent.setClass(context, DownloadedCertInfoActivity.class);
                         context.startActivity(intent);
                    }else if (status.equals("2")) {
                        CommConstant.token=certInfo.getToken();//传入token
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("status", "2");
                        bundle.putString("userName", certInfo.getName());
                        bundle.putString("idCard", certInfo.getIdcard());
                        bundle.putString("phoneNum", certInfo.getPhone());
                        bundle.putString("areaCode", certInfo.getXxCa());
                        bundle.putString("certEntity",certInfo.getCertEntity());//传入数字证书
                        intent.putExtra("bundle", bundle);
                        intent.setClass(context, DownloadedCertInfoActivity.class);
                        context.startActivity(intent);

                    } else if (status.equals("4")) {
                         // Status 4 goes to DownloadCertInfoActivity instead and sends no status,
                         // p10 or certificate.
                         CommConstant.token=certInfo.getToken();//传入token
                         Intent intent = new Intent();
                         Bundle bundle = new Bundle();
                         bundle.putString("userName", certInfo.getName());
                         bundle.putString("idCard", certInfo.getIdcard());
                         bundle.putString("areaCode", certInfo.getXxCa());
                         bundle.putString("phoneNum", certInfo.getPhone());
                         intent.putExtra("bundle", bundle);
                         intent.setClass(context, DownloadCertInfoActivity.class);
                         context.startActivity(intent);
                    }
                }
            });
        }else if (status.equals("3")){
            Log.d("打印class",context.getClass().getSimpleName());
            // The host is identified by its simple class name. Renaming ChooseCertActivity, or
            // hosting the list in a subclass of it, moves these rows to the "管理" branch.
            if (context.getClass().getSimpleName().equals("ChooseCertActivity")){
                //跳入授权登陆页面
                viewHolder.btn_confirm.setText("选择");
                viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a null map, as the two-argument constructor leaves it, the click
                        // does nothing.
                        if (map!=null){
                            Intent intentScan = new Intent();
                            Bundle bundleScan = new Bundle();
                            bundleScan.putString("qr_qrContent", map.get("qrContent"));
                            bundleScan.putString("qr_qrSystem", map.get("qrSystem"));
                            bundleScan.putString("login_type", "person");
                            bundleScan.putString("userName",certInfo.getName());
                            bundleScan.putString("idCard",certInfo.getIdcard());
                            bundleScan.putString("phoneNum",certInfo.getPhone());
                            bundleScan.putString("returnPath", BasePath.returnPath);
                            // putExtras copies the keys to the top level of the Intent, whereas
                            // the other targets are sent a nested "bundle" extra.
                            intentScan.putExtras(bundleScan);
                            intentScan.setClass(context, AuthorizeLogin.class);
                            context.startActivity(intentScan);
                        }
                    }
                });
            }else {
                //跳入证书管理页面
                viewHolder.btn_confirm.setText("管理");
                viewHolder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", certInfo.getName());
                        bundle.putString("idCard", certInfo.getIdcard());
                        bundle.putString("phoneNum", certInfo.getPhone());
                        // On this path the token goes in the bundle, and CommConstant.token is
                        // left untouched.
                        bundle.putString("token", certInfo.getToken());//传入token
                        intent.putExtra("bundle", bundle);
                        intent.setClass(context, PersonActivity.class);
                        context.startActivity(intent);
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

}
