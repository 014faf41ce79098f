/*
 * ScanPrintActivity shows a business name together with a QR code image fetched from the server
 * for a business id passed in the intent. Once views are bound, createview registers the screen in
 * ActivityStack and starts the first download. downPhoto saves the image to a fixed file on
 * external storage asynchronously. Its callback then loads that file into the image view. The
 * refresh button repeats the download, and both the back key and the title's left button close
 * every activity held in ActivityStack.
 */
package cn.gov.zenvimex.portal.activity.work;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity (R.layout.activity_scan_print)
public class ScanPrintActivity extends BaseActivity {

    @ViewById (R.id.img_result)
    ImageView imageView;

    @Extra ("businessName")
    String businessName;

    @Extra ("business_id")
    String business_id;

    @ViewById (R.id.entityName)
    TextView name;

    @AfterViews
    void createview() {
        // The left title button closes the whole stack of activities, not only this screen.
        setLeft(0, R.drawable.back, new View.OnClickListener() {
      
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivities();
            }
        });
    // Adding itself lets finishActivities close this screen together with the others.
    ActivityStack.getInstance().addActivityList(this);
    setTitleText("扫码打印");
    downPhoto();
    name.setText(businessName);
    }


    @Click (R.id.shuaxin)
    void clickAction(View view) {
        switch (view.getId()) {

            case R.id.shuaxin:
                downPhoto();
                break;
        }
    }

    // 下载企业二维码
    public void downPhoto() {
        // The dialog stays up until one of the download callbacks dismisses it.
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        String sign = SHA1.signRequestParameters(map);// 签名
        map.put("sign", sign);
        // If no token is stored, an empty string is sent.
        map.put("access_token", this.preferences.getString("access_token", ""));
        String url = "https://api.example:8002/api/businesses/" + business_id + "/qr_code.png?access_token=" + map.get("access_token");
        String SDCard = Environment.getExternalStorageDirectory() + "";
        String pathName = SDCard + "/JSGS/";// 文件存储路径

        // Every download writes the same path and name, so a refresh replaces the earlier file.
        String fileName = "qr_code.png";// 文件名称
        OkHttpClientManager.downloadAsyn(url, pathName, fileName, new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                // The screen may have been closed meanwhile: no dialog then.
                if (isFinishing()) {
                    return;
                }
                tip(getString(R.string.down_file_error));
                waitDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                // The screen may have been closed meanwhile: no dialog or image then.
                if (isFinishing()) {
                    return;
                }
                waitDialog.dismiss();
                // Memory and disk caching are turned off because the file path never changes; a
                // cached copy would otherwise show the old image after a refresh.
                if (null != response) {
                    Glide.with(ScanPrintActivity.this)
                        .load(response)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .centerCrop()
                        .into(imageView);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed closes this screen, and finishActivities then closes the rest of the
        // stack.
        ActivityStack.getInstance().finishActivities();
    }

}
