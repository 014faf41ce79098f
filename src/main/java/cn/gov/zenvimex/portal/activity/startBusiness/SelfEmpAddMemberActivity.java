/*
 * Runs a form screen where the user enters or edits one business participant and returns it to the
 * calling screen as an activity result. The "type" extra picks the mode: "manage" shows an extra
 * section, locks the name and ID number, pre-fills from stored preferences, and requires every
 * field plus both ID-card images. "family" asks only for a name and ID number. Choice fields are
 * filled by SelectTypeActivity_ through request codes 100 to 103, and those results are written
 * into the shared participant object at once. Card images go from camera to crop to upload, or are
 * downloaded for certified users, and the positive flag decides which side of the card each step
 * applies to.
 */
package cn.gov.zenvimex.portal.activity.startBusiness;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.activity.SelectTypeActivity_;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.mode.Response;
import cn.gov.zenvimex.portal.model.IndividualBizParticipant;
import cn.gov.zenvimex.portal.net.OkHttpClientManager;
import cn.gov.zenvimex.portal.net.ResultCallback;
import cn.gov.zenvimex.portal.pickerview.PopOneHelper;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.DialogHelper;
import cn.gov.zenvimex.portal.util.ErrorcodeUtil;
import cn.gov.zenvimex.portal.util.SHA1;
import cn.gov.zenvimex.portal.view.WaitDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.view.ImageCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_self_emp_add_member)
public class SelfEmpAddMemberActivity extends BaseActivity {

    /**
     * Local image file paths for the front and back of the ID card. They come from the launch
     * extras, from a finished upload or from downPhoto. They are returned to the caller in manage
     * mode, and checkIsEmpty requires both to be non-empty there.
     */
    @Extra("id_card_zm_path")
    String id_card_zm_path;
    @Extra("id_card_fm_path")
    String id_card_fm_path;

    /**
     * Participant being edited; null on launch means a new entry, and afterCreateView then creates
     * an empty one. onActivityResult writes picker results straight into it, so it must exist
     * before any picker returns.
     */
    @Extra("detail")
    IndividualBizParticipant mIndividualBizParticipant;

    @Extra("postion")
    String postion;//修改哪一项信息
    /**
     * Only "manage" and "family" change the title and field locking; any other value, or null,
     * leaves the layout's defaults in place.
     */
    @Extra("type")
    String type;
    @ViewById(R.id.name)
    EditText name;
    /**
     * Each TextView ending in _t is the label of the field above it, and checkIsEmpty recolours it
     * through setFinishColor or setUnfinishedColor to mark a missing or invalid value.
     */
    @ViewById(R.id.name_t)
    TextView name_t;
    @ViewById(R.id.sex_val)
    TextView sex_val;
    @ViewById(R.id.documents_num)
    EditText documents_num;
    @ViewById(R.id.documents_num_t)
    TextView documents_num_t;
    @ViewById(R.id.phone_num)
    EditText phone_num;
    @ViewById(R.id.phone_num_t)
    TextView phone_num_t;
    @ViewById(R.id.address_val)
    EditText address_val;
    @ViewById(R.id.address_val_t)
    TextView address_val_t;
    @ViewById(R.id.nation_val)
    TextView nation_val;
    @ViewById(R.id.nation_val_t)
    TextView nation_val_t;
    @ViewById(R.id.polity)
    TextView polity;
    @ViewById(R.id.polity_t)
    TextView polity_t;
    @ViewById(R.id.job_status)
    TextView job_status;
    @ViewById(R.id.job_status_t)
    TextView job_status_t;
    @ViewById(R.id.ecode_val)
    EditText ecode_val;
    @ViewById(R.id.ecode_val_t)
    TextView ecode_val_t;

    /**
     * Besides holding the manage-only fields, this layout's visibility is the switch checkIsEmpty
     * uses to apply the stricter manage-mode rules.
     */
    @ViewById(R.id.manage_layout)
    LinearLayout manage_layout;
    @ViewById(R.id.idCard_t)
    TextView idCard_t;
    @ViewById(R.id.image_result)
    ImageView ID_Positive;
    @ViewById(R.id.image_result2)
    ImageView ID_Opposite;

    @ViewById(R.id.educationLevel_status)
    TextView educationLevel_status;
    @ViewById(R.id.educationLevel_status_t)
    TextView educationLevel_status_t;

    private PopOneHelper popOneHelper;
    /**
     * Option list for the sex popup; it is cleared and refilled on every tap, so it holds only the
     * two current choices.
     */
    private List<String> listItem = new ArrayList<>();
    /**
     * True while the front image is being handled, false for the back. It is set on tap and saved
     * across recreation. upload reads it for the "type" parameter, and the upload callback reads
     * it again to decide which file id, path and ImageView get the result.
     */
    private boolean positive = true;
    /**
     * Server file ids of the front and back images. They come from the participant, an upload
     * response or downPhoto. getReportValue copies them into the participant, and manage mode
     * rejects the form while either is null or empty.
     */
    private String identifierBeforeFileId = "";
    private String identifierBackFileId = "";
    @AfterViews
    void afterCreateView() {
        ActivityStack.getInstance().addActivityList(this);
        setLeft(0, R.drawable.back);
        // Completing the form only closes the screen when checkIsEmpty passes, and that check has
        // already copied the fields into the participant. The result carries the participant as
        // "newOperate", "postion" when one was given, and the image paths in manage mode.
        setRight(R.string.complate, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIsEmpty()) {
                    Intent intent = new Intent();
                    if (postion != null) {
                        intent.putExtra("postion", postion);
                    }
                    intent.putExtra("newOperate", mIndividualBizParticipant);
                    //如果是管理员添加，带上身份证图片
                    if (type != null && type.equals("manage")) {
                        intent.putExtra("id_card_zm_path", id_card_zm_path);
                        intent.putExtra("id_card_fm_path", id_card_fm_path);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        // Manage mode locks name and ID number by making them unfocusable, while family mode makes
        // them editable again.
        if (type != null && type.equals("manage")) {
            setTitleText(getResources().getString(R.string.manage_str));
            manage_layout.setVisibility(View.VISIBLE);
            //管理员不能修改姓名和身份证号
            name.setFocusable(false);
            documents_num.setFocusable(false);
        } else if (type != null && type.equals("family")) {
            setTitleText(getResources().getString(R.string.family_str));
            manage_layout.setVisibility(View.GONE);
            //家庭成员添加自由修改姓名和身份证框
            name.setFocusable(true);
            documents_num.setFocusable(true);
        }
        // Editing an existing participant: the gender id "2568" is shown as the man string, and
        // any other non-null id as the woman string, matching the two ids getReportValue writes
        // back. Copying the stored file ids means already-uploaded images count as present in
        // checkIsEmpty.
        if (mIndividualBizParticipant != null) {
            name.setText(mIndividualBizParticipant.getName());
            documents_num.setText(mIndividualBizParticipant.getIdNumber());
            phone_num.setText(mIndividualBizParticipant.getPhoneNumber());
            if (mIndividualBizParticipant.getAddress() != null)
                address_val.setText(mIndividualBizParticipant.getAddress());
            if (mIndividualBizParticipant.getGenderId() != null) {
                if (mIndividualBizParticipant.getGenderId().equals("2568")) {
                    sex_val.setText(getResources().getString(R.string.sex_man_str));
                } else {
                    sex_val.setText(getResources().getString(R.string.sex_woman_str));
                }
            }
            ecode_val.setText(mIndividualBizParticipant.getZipCode());
            job_status.setText(mIndividualBizParticipant.getWorkStatus());
            nation_val.setText(mIndividualBizParticipant.getNation());
            polity.setText(mIndividualBizParticipant.getPoliticalRole());
            identifierBeforeFileId=mIndividualBizParticipant.getIdCardFront();
            identifierBackFileId=mIndividualBizParticipant.getIdCardBack();
            educationLevel_status.setText(mIndividualBizParticipant.getEducationLevel());
        } else {
            if (mIndividualBizParticipant == null) {
                // A new entry gets an empty participant, so picker results and getReportValue
                // always have an object to write into.
                mIndividualBizParticipant = new IndividualBizParticipant();
            }
            // A new manager entry is pre-filled from preferences. A gender_code of "1" or "2" is
            // mapped to fixed text, and any other code leaves the sex field empty.
            if (type != null && type.equals("manage")) {
                name.setText(preferences.getString("name",""));
                documents_num.setText(preferences.getString("idNumber",""));
                phone_num.setText(preferences.getString("mobile",""));
                address_val.setText(preferences.getString("address",""));
                ecode_val.setText(preferences.getString("zipCode",""));
                if (preferences.getString("gender_code","").equals("1"))
                    sex_val.setText("男");
                else if (preferences.getString("gender_code","").equals("2"))
                    sex_val.setText("女");
                address_val.setText(preferences.getString("address",""));
            }
        }
        popOneHelper = new PopOneHelper(context, getWindow());

        // Local images are loaded with Glide's disk and memory caches skipped, so a new photo
        // saved at an earlier path is not shown from a stale cache. Without a path, certified
        // users get the server copy through downPhoto, with "1" for the front and "2" for the
        // back.
        if (id_card_zm_path != null && !id_card_zm_path.isEmpty()) {
            Glide.with(this)
                    .load(new File(id_card_zm_path))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ID_Positive);
        } else {
            if (preferences.getBoolean("certified",false)){
                downPhoto("1");
            }
        }
        if (id_card_fm_path != null && !id_card_fm_path.isEmpty()) {
            Glide.with(this)
                    .load(new File(id_card_fm_path))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ID_Opposite);
        } else {
            if (preferences.getBoolean("certified",false)){
                downPhoto("2");
            }
        }
    }

    /**
     * Returns true only when every check passes, and in that case also calls getReportValue as a
     * side effect. Name and ID number are checked first, and any empty one stops with input_empty.
     * The ID number must then trim to 15 or 18 characters. In manage mode, eight more labels are
     * reset and checked, a missing item among the four image values fails with input_error, and
     * finally the zip code must be exactly 6 characters.
     */
    private boolean checkIsEmpty() {
        boolean isFinish = true;

        // Labels are reset to the finished colour before checking, so a field fixed since the last
        // attempt loses its error colour.
        setFinishColor(name_t);
        setFinishColor(documents_num_t);

        if (name.getText().toString().isEmpty()) {
            setUnfinishedColor(name_t);
            isFinish = false;
        }

        if (documents_num.getText().toString().isEmpty()) {
            setUnfinishedColor(documents_num_t);
            isFinish = false;
        }

        if (!isFinish) {
            tip(R.string.input_empty);
        } else {


            // Trimmed length decides the check: for example, an entry of 17 characters fails with
            // idcode_waring, while 18 characters with surrounding spaces passes.
            if (documents_num.getText().toString().trim().length() != 15 && documents_num.getText().toString().trim().length() != 18) {
                tip(R.string.idcode_waring);
                setUnfinishedColor(documents_num_t);
                return false;
            }
            if (manage_layout.getVisibility() == View.VISIBLE) {
                setFinishColor(phone_num_t);
                setFinishColor(address_val_t);
                setFinishColor(ecode_val_t);
                setFinishColor(nation_val_t);
                setFinishColor(educationLevel_status_t);
                setFinishColor(polity_t);
                setFinishColor(job_status_t);
                setFinishColor(idCard_t);
                if (phone_num.getText().toString().isEmpty()) {
                    setUnfinishedColor(phone_num_t);
                    isFinish = false;
                }

                if (address_val.getText().toString().isEmpty()) {
                    setUnfinishedColor(address_val_t);
                    isFinish = false;
                }

                if (ecode_val.getText().toString().isEmpty()) {
                    setUnfinishedColor(ecode_val_t);
                    isFinish = false;
                }
                if (nation_val.getText().toString().isEmpty()) {
                    setUnfinishedColor(nation_val_t);
                    isFinish = false;
                }
                if (educationLevel_status.getText().toString().isEmpty()) {
                    setUnfinishedColor(educationLevel_status_t);
                    isFinish = false;
                }

                if (polity.getText().toString().isEmpty()) {
                    setUnfinishedColor(polity_t);
                    isFinish = false;
                }

                if (job_status.getText().toString().isEmpty()) {
                    setUnfinishedColor(job_status_t);
                    isFinish = false;
                }
                // All four image checks mark the single idCard_t label, so a missing file id and a
                // missing local path for either side look the same to the user.
                if (identifierBeforeFileId == null || identifierBeforeFileId.isEmpty()) {
                    setUnfinishedColor(idCard_t);
                    isFinish = false;
                }
                if (id_card_zm_path == null || id_card_zm_path.isEmpty()) {
                    setUnfinishedColor(idCard_t);
                    isFinish = false;
                }
                if (identifierBackFileId == null || identifierBackFileId.isEmpty()) {
                    setUnfinishedColor(idCard_t);
                    isFinish = false;
                }
                if (id_card_fm_path == null || id_card_fm_path.isEmpty()) {
                    setUnfinishedColor(idCard_t);
                    isFinish = false;
                }
                if (!isFinish) {
                    tip(R.string.input_error);
                    return false;
                }
                // The zip code is measured untrimmed and only after every emptiness check has
                // passed: "123456" passes, while "12345" or "1234567" show ecode_waring.
                if (ecode_val.getText().toString().length() != 6) {
                    setUnfinishedColor(ecode_val_t);
                    tip(R.string.ecode_waring);
                    return false;
                }
            }
            getReportValue();
            return true;
        }
        return false;
    }

    /**
     * Copies the free-text fields, the gender and both file ids into the participant, replacing
     * earlier values. Nation, political role, work status and education are not touched here,
     * because onActivityResult already stored them with their ids. Text equal to sex_man_str
     * becomes "2568", and anything else, including an empty field, becomes "2569".
     */
    void getReportValue() {
        if (mIndividualBizParticipant == null)
            mIndividualBizParticipant = new IndividualBizParticipant();
        mIndividualBizParticipant.setIdNumber(documents_num.getText().toString());
        mIndividualBizParticipant.setName(name.getText().toString());
        mIndividualBizParticipant.setPhoneNumber(phone_num.getText().toString());
        mIndividualBizParticipant.setAddress(address_val.getText().toString());
        mIndividualBizParticipant.setZipCode(ecode_val.getText().toString());
        if (sex_val.getText().equals(getResources().getString(R.string.sex_man_str))) {
            mIndividualBizParticipant.setGenderId("2568");
        } else {
            mIndividualBizParticipant.setGenderId("2569");
        }
        mIndividualBizParticipant.setIdCardFront(identifierBeforeFileId);
        mIndividualBizParticipant.setIdCardBack(identifierBackFileId);
    }

    /**
     * The sex row opens a popup with two choices. The four choice rows launch SelectTypeActivity_
     * with a "type" key and request codes 100 nation, 101 political role, 102 work status and 103
     * education, which onActivityResult matches. The two image views record which side is wanted,
     * then start the camera, checking permissions first on API 23 and above.
     */
    @Click({R.id.sex_info, R.id.polity, R.id.nation_val, R.id.image_result, R.id.image_result2
    ,R.id.job_status,R.id.educationLevel_status_info})
    public void clickAction(View view) {
        switch (view.getId()) {
            case R.id.sex_info:
                listItem.clear();
                listItem.add(getResources().getString(R.string.sex_man_str));
                listItem.add(getResources().getString(R.string.sex_woman_str));
                popOneHelper.setListItem(listItem);
                popOneHelper.setOnClickOkListener(new PopOneHelper.OnClickOkListener() {
                    @Override
                    public void onClickOk(String valule) {
                        sex_val.setText(valule);
                    }
                });
                popOneHelper.show(sex_val);

                // Lowers the whole window's alpha to 0.7 while the popup is shown.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                break;
            case R.id.polity:
                Bundle polity = new Bundle();
                polity.putString("type", "polity");
                // The pickers for political role, education and work status get the stored id
                // under "valueId", whereas the nation picker gets the shown name under
                // "select_name".
                polity.putString("valueId", mIndividualBizParticipant.getPoliticalRoleId());
                jumpNewActivityForResult(SelectTypeActivity_.class, 101, polity);
                break;
            case R.id.nation_val:
                Bundle nation = new Bundle();
                nation.putString("type", "nation");
                nation.putString("select_name", nation_val.getText().toString());
                jumpNewActivityForResult(SelectTypeActivity_.class, 100, nation);
                break;
            case R.id.educationLevel_status_info:
                Bundle educationLevel_status = new Bundle();
                educationLevel_status.putString("type", "educationLevel_status");
                educationLevel_status.putString("valueId", mIndividualBizParticipant.getEducationLevelId());
                jumpNewActivityForResult(SelectTypeActivity_.class, 103, educationLevel_status);
                break;
            case R.id.job_status:
                Bundle job_status = new Bundle();
                job_status.putString("type", "job_status");
                job_status.putString("valueId", mIndividualBizParticipant.getWorkStatusId());
                jumpNewActivityForResult(SelectTypeActivity_.class, 102, job_status);
                break;
            case R.id.image_result:
                // The side must be recorded before the camera opens, because the crop result and
                // upload read it later.
                positive = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    checkPermission(REQUEST_CODE_PERMISSION_CAMERA);
                else startCamera();
                break;
            case R.id.image_result2:
                positive = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    checkPermission(REQUEST_CODE_PERMISSION_CAMERA);
                else startCamera();
                break;
        }
    }

    /**
     * Absolute path of the file the camera app writes to. It is kept in instance state so it
     * survives if the system recreates this screen while the camera app is in front.
     */
    private String cameraPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        outState.putBoolean("positive", positive);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("cameraPath");
        // Falls back to the front side when the saved state has no "positive" entry.
        positive = savedInstanceState.getBoolean("positive", true);
    }

    /**
     * Does nothing when no app can handle image capture. Otherwise it creates the target file,
     * passes its file Uri as EXTRA_OUTPUT, and waits for result code REQUEST_CAMERA (67).
     */
    public void startCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            File cameraFile = FileUtils.createCameraFile(this);
            cameraPath = cameraFile.getAbsolutePath();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        }
    }

    public void startCrop(String path) {
        // The crop screen reports back through onActivityResult with request code 69 and the
        // cropped file under "outputPath".
        ImageCropActivity.startCrop(this, path, "1");
    }

    /**
     * Only RESULT_OK results are handled. Codes 100 to 103 store the picked name in the view and
     * both name and id in the participant. 67 sends the photo to the crop screen, and 69 uploads
     * the cropped file. super is called for every result, handled or not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100 && data != null) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                nation_val.setText(name);
                mIndividualBizParticipant.setNation(name);
                mIndividualBizParticipant.setNationId(id);

            }
            if (requestCode == 101 && data != null) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                polity.setText(name);
                mIndividualBizParticipant.setPoliticalRole(name);
                mIndividualBizParticipant.setPoliticalRoleId(id);
            }

            if (requestCode == 102 && data != null) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                job_status.setText(name);
                mIndividualBizParticipant.setWorkStatus(name);
                mIndividualBizParticipant.setWorkStatusId(id);
            }

            if (requestCode == 103 && data != null) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                educationLevel_status.setText(name);
                mIndividualBizParticipant.setEducationLevel(name);
                mIndividualBizParticipant.setEducationLevelId(id);
            }

            if (requestCode == REQUEST_CAMERA) {
                // 通知系统图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));
                // Cropping starts only after the media scan broadcast, and works on the same
                // cameraPath the camera wrote.
                startCrop(cameraPath);
            }

            // 裁剪结果
            if (requestCode == 69) {
                String path = data.getStringExtra("outputPath");
                List<String> pathList = new ArrayList<>();
                // upload takes a list, but here it always holds the single cropped file.
                pathList.add(path);
                upload(pathList, path);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the chosen files as a multipart post. Every file goes under the key "files". The query
     * carries access_token from preferences, type "1" for front or "2" for back, and a signature
     * over those two values. On a code-1 response whose body reports success, the returned data
     * becomes the file id for the current side and the local path is stored and shown. Every other
     * outcome shows a message and leaves ids and images unchanged.
     */
    void upload(final List<String> pathList, final String path) {

        Map<String, String> map = new HashMap<>();
        if (positive) {
            map.put("type", "1");
        } else {
            map.put("type", "2");
        }

        map.put("access_token", preferences.getString("access_token", ""));
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        File[] files = new File[pathList.size()];
        String[] fileKeys = new String[pathList.size()];

        // index always equals i, so files and fileKeys line up with pathList one to one.
        for (int i = 0, index = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            files[index] = file;
            fileKeys[index] = "files";
            index++;
        }
        String param = "";
        // The query string repeats the same token and type that were signed, so the sign matches
        // the parameters the server receives.
        if (positive) {
            param = "?access_token=" + preferences.getString("access_token", "") + "&type=1" + "&sign=" + sign;
        } else {
            param = "?access_token=" + preferences.getString("access_token", "") + "&type=2" + "&sign=" + sign;
        }
        // The wait dialog is dismissed in the error callback, and in the response callback while the
        // screen is still open.
        final WaitDialog waitDialog = DialogHelper.getWaidDialog(this, "");
        waitDialog.show();
        try {
            OkHttpClientManager.postAsyn("https://portal.example:8002/api/upload_file" + param, new OkHttpClientManager.ResultCallback2<Response>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            waitDialog.dismiss();
                            tip(getString(R.string.upload_error));
                        }

                        @Override
                        public void onResponse(Response response) {
                            // The screen may have been closed meanwhile: no image then.
                            if (isFinishing()) {
                                return;
                            }
                            if (response != null) {
                                // Code 1 is the only transport-level success; the body's own
                                // success flag is then checked separately, with its error code
                                // turned into a message.
                                if (response.getCode() == 1) {
                                    if (response.getBody() == null) {
                                        tip(R.string.fail_other_msg);
                                    } else if (!response.getBody().getSuccess()) {
                                        tip(ErrorcodeUtil.getErrorCodeMsg(response.getBody().getError(), context));
                                    } else {
                                        // positive is read when the response arrives, so it
                                        // decides which side receives the id and image.
                                        if (positive) {
                                            identifierBeforeFileId = (String) response.getBody().getData();
                                        } else {
                                            identifierBackFileId = (String) response.getBody().getData();
                                        }
                                        if (positive) {
                                            id_card_zm_path = path;
                                            Glide.with(SelfEmpAddMemberActivity.this)
                                                    .load(new File(path))
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .skipMemoryCache(true)
                                                    .into(ID_Positive);
                                        } else {
                                            id_card_fm_path = path;
                                            Glide.with(SelfEmpAddMemberActivity.this)
                                                    .load(new File(path))
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .skipMemoryCache(true)
                                                    .into(ID_Opposite);
                                        }
                                    }
                                } else {
                                    tip(ErrorcodeUtil.getErrorMsg(response.getCode(), context));
                                }
                            }
                            waitDialog.dismiss();
                        }
                    }
                    , files, fileKeys);
        } catch (IOException e) {
            // If postAsyn throws IOException, the dialog is closed and the same upload_error
            // message as the network error path is shown.
            e.printStackTrace();
            waitDialog.dismiss();
            tip(getString(R.string.upload_error));
        }

    }

    /**
     * Permission request codes used with AndPermission. REQUEST_CAMERA is the separate activity
     * request code for the capture intent.
     */
    public static final int REQUEST_CODE_PERMISSION_STORAGE = 100;
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 101;
    public static final int REQUEST_CAMERA = 67;
    /**
     * Acts only on API 23 and above. The camera case requests camera and storage together when
     * either is missing and otherwise starts the camera at once; after a request, the camera
     * starts from onRequestPermissionsResult. The storage case only requests, and nothing in this
     * class starts afterwards.
     */
    public void checkPermission(int permissionType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (permissionType) {
                case REQUEST_CODE_PERMISSION_STORAGE:
                    AndPermission.with(this)
                            .requestCode(REQUEST_CODE_PERMISSION_STORAGE)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();
                    break;
                case REQUEST_CODE_PERMISSION_CAMERA:
                    if (!AndPermission.hasPermission(this, Manifest.permission.CAMERA
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        AndPermission.with(this)
                                .requestCode(REQUEST_CODE_PERMISSION_CAMERA)
                                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .send();
                    else
                        startCamera();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A granted camera request opens the camera. A denial marked as permanent shows a settings
     * dialog whose cancel button finishes the screen without setting a result, so entered data is
     * dropped. Any other denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_STORAGE:
                AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                break;
            case REQUEST_CODE_PERMISSION_CAMERA:
                AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                        new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, List<String> grantPermissions) {
                                startCamera();
                            }

                            @Override
                            public void onFailed(int requestCode, List<String> deniedPermissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(SelfEmpAddMemberActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(SelfEmpAddMemberActivity.this, REQUEST_CODE_PERMISSION_CAMERA)
                                            .setTitle(getString(R.string.permission_request_error))
                                            .setMessage(getString(R.string.permission_avatar))
                                            .setNegativeButton(getString(R.string.cancel_value), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Fetches the stored card image for certified users, with "1" meaning front and any other
     * value meaning back. The signed parameters form the query, and the file is saved as the
     * stored idNumber plus _1.jpg or _2.jpg. The matching file id is set to that idNumber before
     * the download starts, and it stays set whether or not the download succeeds.
     */
    public void downPhoto(final String type) {

        Map<String, String> map = new HashMap<>();

        map.put("photo_type", type);

        map.put("access_token", preferences.getString("access_token", ""));
        String sign = SHA1.signRequestParameters(map);
        map.put("sign", sign);

        String url = "https://portal.example:8002/api/download_photos" + "?access_token=" + map.get("access_token") +
                "&photo_type=" + map.get("photo_type") + "&sign=" + map.get("sign");

        String fileName = "";

        // Concatenation turns the app's files directory into a plain path string.
        String SDCard = "" + getFilesDir();
        // Files are saved under a JSGS folder in the app's private storage.
        String pathName = SDCard + "/JSGS/";

        if (type.equals("1")) {
            fileName = preferences.getString("idNumber","") + "_1.jpg";
            identifierBeforeFileId=preferences.getString("idNumber","");
        } else {
            fileName = preferences.getString("idNumber","") + "_2.jpg";
            identifierBackFileId=preferences.getString("idNumber","");
        }

        OkHttpClientManager.downloadAsyn(url, pathName, fileName, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed download only shows down_file_error; the image view and path stay
                // empty.
                tip(getString(R.string.down_file_error));
            }

            @Override
            public void onResponse(String response) {
                // The screen may have been closed meanwhile: no image then.
                if (isFinishing()) {
                    return;
                }
                // The download result is used as the local file path: it is loaded into the view
                // for its side and stored as that side's image path.
                if (response!=null){
                    if (type.equals("1")){
                        Glide.with(SelfEmpAddMemberActivity.this).load(response).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ID_Positive);
                        id_card_zm_path=response;
                    }else {
                        Glide.with(SelfEmpAddMemberActivity.this).load(response).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ID_Opposite);
                        id_card_fm_path=response;
                    }
                }
            }
        });
    }
}
