/*
 * Shows the front and back images of the user's ID card and offers a menu for updating them. Once
 * the views are bound it sets up the title bar and the update menu. When the stored "certified"
 * flag is true it downloads both photos, and each download signs its parameters, saves the file
 * under app storage, shows the image and records its location in imageUrls and in the "JSGS"
 * preferences. Tapping either image opens ImagePagerActivity on that image and passes both
 * locations.
 */
package cn.gov.zenvimex.portal.activity.card;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.pickerview.PopOneHelper;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.SHA1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_card)
public class MyCardActivity extends BaseActivity {
    @ViewById(R.id.layout_right)
    RelativeLayout layout_right;
    @ViewById(R.id.front_id)
    ImageView front_id;
    @ViewById(R.id.back_id)
    ImageView back_id;
    String id_card_zm_path, id_card_fm_path;
    /**
     * Editor on the "JSGS" preferences, created in afterCreateView before any download starts; the
     * download callbacks write image locations through it.
     */
    private SharedPreferences.Editor editor;
    private final List<String> listItem = new ArrayList<>(); //pop弹窗选项集合
    PopOneHelper popOneHelper;
    /**
     * Slot 0 holds the front image location and slot 1 the back; a slot stays null until its
     * download succeeds.
     */
    private final String[] imageUrls = new String[2];

    @AfterViews
    void afterCreateView() {
        setTitleText(getString(R.string.my_card));
        setLeft(0, R.drawable.back);
        popOneHelper = new PopOneHelper(this, getWindow());
        ActivityStack.getInstance().addActivityList(this);
        SharedPreferences userSharedPreferences = context.getSharedPreferences(
                "JSGS", Activity.MODE_PRIVATE);
        editor = userSharedPreferences.edit();
        setRight(R.string.update, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps repeated taps from adding the same option again, so the
                // menu always has exactly one entry.
                listItem.clear();
                listItem.add("身份证");
                popOneHelper.setListItem(listItem);
                popOneHelper.setOnClickOkListener(new PopOneHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String item) {
                        if (item.equals("身份证")) {
                            jumpNewActivity(ChangeCard1stActivity_.class);
                        }
                    }
                });
                popOneHelper.show(layout_right);
            }
        });
        // Both downloads depend on the same "certified" flag; when it is false neither image is
        // fetched and imageUrls stays all null.
        if (preferences.getBoolean("certified", false)) {
            downPhoto("1");
        }
        if (preferences.getBoolean("certified", false)) {
            downPhoto("2");
        }
    }

    /**
     * Type "1" fetches the front image and any other value fetches the back; the type picks the
     * file suffix, the imageUrls slot, the ImageView and the preference key.
     */
    public void downPhoto(final String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("photo_type", type);
        map.put("access_token", preferences.getString("access_token", ""));
        // The signature covers only photo_type and access_token, because sign is added to the map
        // after it is computed.
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);
        // Values are appended to the query string as they are, without URL encoding.
        String url = "https://api.example:8002/api/download_photos?access_token=" + map.get("access_token") + "&photo_type=" + map.get("photo_type") + "&sign=" + map.get("sign");
        String SDCard = "" + getFilesDir();
        String pathName = SDCard + "/JSGS/";
        String fileName;
        // The file name joins the stored idNumber with a side suffix, e.g. idNumber 123 with type
        // "2" gives 123_2.jpg.
        if (type.equals("1")) {
            fileName = preferences.getString("idNumber", "") + "_1.jpg";
        } else {
            fileName = preferences.getString("idNumber", "") + "_2.jpg";
        }
        OkHttpClientManager.downloadAsyn(url, pathName, fileName, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                tip(getString(R.string.down_file_error));
            }

            @Override
            public void onResponse(String response) {
                // The finishing check keeps Glide and the editor from acting on a screen that is
                // closing.
                if (response != null && !isFinishing()) {
                    if (type.equals("1")) {
                        imageUrls[0] = response;
                        // Each side always saves to the same file name, so with both caches off a
                        // new download is read afresh instead of an older cached image being
                        // shown.
                        Glide
                                .with(MyCardActivity.this)
                                .load(response)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//不使用磁盘缓存
                                .skipMemoryCache(true)//禁用内存缓存功能
                                .into(front_id);
                        editor.putString("id_card_zm_path", response);
                        editor.commit();
                    } else {
                        imageUrls[1] = response;
                        Glide
                                .with(MyCardActivity.this)
                                .load(response)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)//不使用磁盘缓存
                                .skipMemoryCache(true)//禁用内存缓存功能
                                .into(back_id);
                        editor.putString("id_card_fm_path", response);
                        editor.commit();
                    }
                }
            }
        });
    }

    @Click({R.id.front_id, R.id.back_id})
    void clickAction(View view) {
        switch (view.getId()) {
            case R.id.front_id:
                Bundle bundle = new Bundle();
                // The whole two-slot array is sent with position 0, so the pager can swipe to the
                // other side; a side not yet downloaded arrives as null.
                bundle.putSerializable("imageUrls", imageUrls);
                bundle.putInt("position", 0);
                jumpNewActivity(ImagePagerActivity_.class, bundle);
                break;
            case R.id.back_id:
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("imageUrls", imageUrls);
                bundle1.putInt("position", 1);
                jumpNewActivity(ImagePagerActivity_.class, bundle1);
                break;
        }
    }
}
