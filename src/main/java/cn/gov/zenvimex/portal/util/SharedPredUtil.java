/*
 * Stores the app's session and login data, cached dictionary lists and a few flags in two Android
 * SharedPreferences files, with static setters and getters for each entry. The "JSGS" file
 * (SP_NAME) holds user and corporation login fields, the login and first-launch flags, free-form
 * keys, and a Java-serialized annual report object. The "everyType" file (TYPE_NAME) holds
 * dictionary lists kept as fastjson text, image path strings and a download flag. Every writer
 * opens an editor, puts its values and calls commit(), which writes synchronously; the boolean it
 * returns is ignored. A setter and its getter meet only through a shared file name and key
 * literal, so renaming either side splits them.
 */
package cn.gov.zenvimex.portal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import cn.gov.zenvimex.portal.mode.PoliticalRegion;
import cn.gov.zenvimex.portal.mode.TypeValue;
import cn.gov.zenvimex.portal.mode.UserBean;
import cn.gov.zenvimex.portal.mode.jsqynb.LoginResult;
import cn.gov.zenvimex.portal.model.ChangesInfo;
import cn.gov.zenvimex.portal.model.CompositionForm;
import cn.gov.zenvimex.portal.model.DictCorpType;
import cn.gov.zenvimex.portal.model.DictTMUnit;
import cn.gov.zenvimex.portal.model.MainPlaceProperty;
import cn.gov.zenvimex.portal.model.PersonnelType;
import cn.gov.zenvimex.portal.model.ReasonInfo;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SharedPredUtil {
    /**
     * SP_NAME and TYPE_NAME are file names, not keys; the two files have separate key spaces, so
     * one key can appear in both without clashing.
     */
    public static final String SP_NAME = "JSGS", TYPE_NAME = "everyType";

    //初始化用户数据
    public static void setUser(Context context, UserBean userBean) {
        // Keys other than "password" are only ever overwritten here, never removed. When getUser() or
        // getPreferredRegion() is null, the values saved for an earlier user stay in the file.
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // No value reaches disk until the commit() at the end, so an exception thrown by any
        // getter below leaves the whole file as it was. A null userBean throws at the first put.
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("access_token", userBean.getAccessToken());
        // With no nested user, only "access_token" and "expiry" are written.
        if (userBean.getUser() != null) {
            editor.putString("identifier", userBean.getUser().getIdentifier());
            editor.putString("type", userBean.getUser().getType());
            editor.putString("name", userBean.getUser().getName());
            editor.putString("mobile", userBean.getUser().getMobile());
            editor.putString("idTypeCode", userBean.getUser().getIdTypeCode());
            editor.putString("idNumber", userBean.getUser().getIdNumber());
            editor.putString("address", userBean.getUser().getAddress());
            editor.putString("zipCode", userBean.getUser().getZipCode());
            // Each save of a user with details deletes any "password" entry, so no password is
            // kept alongside these fields.
            editor.remove("password");
            editor.putString("signDate", userBean.getUser().getSignDate());
            editor.putString("expiryDate", userBean.getUser().getExpiryDate());
            // The region name and id are written only as a pair, and only when a region is
            // present.
            if (userBean.getUser().getPreferredRegion() != null) {
                PoliticalRegion politicalRegion = userBean.getUser().getPreferredRegion();
                editor.putString("preferredRegion_name", politicalRegion.getShortName());
                editor.putString("preferredRegion_id", politicalRegion.getId());
            }
            // These flags are stored with putBoolean, so they must be read with getBoolean;
            // getString on one of these keys throws ClassCastException.
            editor.putBoolean("certified", userBean.getUser().isCertified());
            editor.putBoolean("test", userBean.getUser().isTest());
            editor.putString("gender_code", userBean.getUser().getGender());
        }
        // This lowercase "expiry" is a separate entry from the uppercase "EXPIRY" that
        // setLoginResult writes.
        editor.putString("expiry", userBean.getExpiry());
        editor.commit();
    }

    //设置内资、外资类型
    public static void setEnterpriseType(Context context, String EnterpriseType) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // clearInfoPart later overwrites this key with "", so readers should treat "" as no type
        // chosen.
        editor.putString("EnterpriseType", EnterpriseType);
        editor.commit();
    }

    //存储用户登陆的状态
    public static void isLogin(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // This only ever stores true; the false value comes from clearInfoPart. No reader for
        // "isLogin" appears here, so callers read the key themselves with getBoolean.
        editor.putBoolean("isLogin", true);
        editor.commit();
    }

    //存储登陆获得的基本数据
    public static void setLoginResult(Context context, LoginResult loginResult) {

        // The file is selected by name alone, so this MODE_MULTI_PROCESS handle and the
        // MODE_PRIVATE handles elsewhere all reach the same "JSGS" file.
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);

        // getCorporation() and getAgent() are called without null checks. If either is null, a
        // NullPointerException is thrown before commit and none of these keys change.
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        //企业名称
        editor.putString("CORP_NAME", loginResult.getCorporation().getName());
        //负责人名字
        editor.putString("LIAISON_MAN", loginResult.getCorporation().getAgent().getName());
        //负责人电话
        editor.putString("LIAISON_PHONE", loginResult.getCorporation().getAgent().getMobile());
        //工商注册号
        editor.putString("regNo", loginResult.getCorporation().getRegisterNumber());
        //负责人身份证号
        editor.putString("liaisonCertNo", loginResult.getCorporation().getAgent().getIdNumber());
        //登陆返回的token
        editor.putString("ACCESS_TOKEN", loginResult.getAccessToken());
        //时间限制
        editor.putString("EXPIRY", loginResult.getExpiry());
        // Keys are case-sensitive, so "ACCESS_TOKEN" and "EXPIRY" live beside the lowercase
        // "access_token" and "expiry" from setUser. clearInfoPart blanks only the uppercase ones,
        // plus the others listed there.
        editor.commit();
    }

    //只清除保存的部分信息
    public static void clearInfoPart(Context context) {
        // Values are overwritten with "" rather than removed, so a later getString(key, default)
        // returns "" and not the default. "regNo", the lowercase "access_token" and every setUser
        // key keep their values.
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("CORP_NAME", "");
        editor.putString("LIAISON_MAN", "");
        editor.putString("LIAISON_PHONE", "");
        editor.putString("liaisonCertNo", "");
        editor.putString("ACCESS_TOKEN", "");
        editor.putString("EXPIRY", "");
        editor.putString("EnterpriseType", "");
        // "isLogin" is reset as a boolean, the same type isLogin() writes, so getBoolean keeps
        // working on it.
        editor.putBoolean("isLogin", false);
        editor.commit();
    }

    //保存返回的年报信息
    public static void save(Context context, Object annualReportInfo) {
        Log.e("hello", "save--save--save");
        // A null argument is still saved: writeObject(null) writes a null reference, so get()
        // later deserializes it back to null.
        if (annualReportInfo == null) {
            Log.e("hello", "null...");
        }
        SharedPreferences userSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        Log.e("hello", "annualReportInfo = ");
        // object2String returns null when serialization fails, for example when the object graph
        // is not Serializable. Android treats putString with null as remove, so a failed save
        // erases the previously stored report.
        String encoded = object2String(annualReportInfo);
        Log.e("hello", "annualReportInfo = " + encoded);
        editor.putString("annualReportInfo", encoded);
        editor.commit();
    }

    //返回保存的年报信息
    public static Object get(Context context) {
        Log.e("hello", "get--get--get");
        SharedPreferences userSharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The stored string is null when nothing was ever saved or when a failed save removed the
        // key. Both cases return null without trying to decode.
        String encoded = userSharedPreferences.getString("annualReportInfo", null);
        if (encoded != null) {
            // The result is an untyped Object, so the caller has to cast it to the type that was
            // passed to save.
            return string2Object(encoded);
        } else
            return null;
    }

    //转字符串
    private static String object2String(Object p) {
        // Uses Java serialization into an in-memory buffer, then Base64 text, because
        // SharedPreferences stores strings and not raw bytes.
        String encoded = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {

            oos = new ObjectOutputStream(baos);

            oos.writeObject(p);

            // Base64.DEFAULT inserts line breaks into long output; string2Object decodes with the
            // same flag, which accepts them.
            encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            oos.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("hello", "e = " + Log.getStackTraceString(e));
            // NotSerializableException is an IOException, so objects that cannot be serialized
            // also end up here and give null.
            encoded = null;
        }
        return encoded;
    }

    //转对象
    private static Object string2Object(String str) {

        // Decoding happens before the try. A malformed Base64 string therefore throws
        // IllegalArgumentException out through get() instead of returning null.
        byte[] mobileBytes = Base64.decode(str.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);

        Object obj = null;

        try {

            ObjectInputStream ois = new ObjectInputStream(bais);

            obj = ois.readObject();
            ois.close();

        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;

    }

    //把国籍列表保存到本地
    public static void setNation(Context context, List<TypeValue> nations) {

        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // JSON.toJSON turns the list into a fastjson array whose toString() is the JSON text;
        // getNation parses that text back into TypeValue objects.
        editor.putString("value_nation", JSON.toJSON(nations).toString());
        editor.commit();
    }

    //存储获取身份证正反面
    public static void setCard(Context context, String front_IDCard, String back_IDCard) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Both strings are stored exactly as given; no reader for these keys appears here.
        editor.putString("back_IDCard_path", back_IDCard);
        editor.putString("front_IDCard_path", front_IDCard);
        editor.commit();

    }

    //存储获获取到的人脸图片
    public static void setFaceBase(Context context, String imgBase) {

        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The face image string goes under "IDCard_path", a different key from the front and back
        // card paths written by setCard.
        editor.putString("IDCard_path", imgBase);
        editor.commit();

    }

    //从本地获取国籍列表
    public static List<TypeValue> getNation(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_nation", "");
        List<TypeValue> lisUnits;
        // "" doubles as the marker for a missing key. A saved empty list is stored as "[]", which
        // also parses to an empty list.
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 保存地区信息
     *
     * @param context
     * @param dictareas
     */
    public static void setDictTMUnit(Context context, List<DictTMUnit> dictareas, String id) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The list and the city id go out in one commit, so "city_id" always names the city whose
        // list sits in "value_dictarea".
        editor.putString("value_dictarea", JSON.toJSON(dictareas).toString());
        editor.putString("city_id", id);
        editor.commit();
    }

    /**
     * 获取地区信息id
     *
     * @param context
     * @return
     */
    public static String getDictTMUnitId(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no city list was ever saved.
        String id = userSharedPreferences.getString("city_id", "");
        return id;
    }

    /**
     * 获取地区信息
     *
     * @param context
     * @return
     */
    public static List<DictTMUnit> getDictTMUnit(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_dictarea", "");
        List<DictTMUnit> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, DictTMUnit.class);
        }
        return lisUnits;
    }

    /**
     * 保存变更情形信息
     *
     * @param context
     * @param reasondates
     */
    public static void setReasonInfo(Context context, List<ReasonInfo> reasondates, String times) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The time string is committed with the list, so getReasonInfoTime tells which fetch the
        // cached reasons came from.
        editor.putString("reasons_time", times);
        editor.putString("value_reasonInfos", JSON.toJSON(reasondates).toString());
        editor.commit();
    }

    /**
     * 获取时间信息
     *
     * @param context
     * @return
     */
    public static String getReasonInfoTime(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no reason list was ever saved.
        String times = userSharedPreferences.getString("reasons_time", "");
        return times;
    }

    /**
     * 获取变更情形信息
     *
     * @param context
     * @return
     */
    public static List<ReasonInfo> getReasonInfo(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_reasonInfos", "");
        List<ReasonInfo> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, ReasonInfo.class);
        }
        return lisUnits;
    }


    /**
     * 保存变更前后信息
     *
     * @param context
     * @param changesInfos
     */
    public static void setChangesInfo(Context context, List<ChangesInfo> changesInfos) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_changes", JSON.toJSON(changesInfos).toString());
        editor.commit();
    }

    /**
     * 获取变更前后信息
     *
     * @param context
     * @return
     */
    public static List<ChangesInfo> getChangesInfo(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_changes", "");
        List<ChangesInfo> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, ChangesInfo.class);
        }
        return lisUnits;
    }

    /**
     * 保存主体类型场所性质
     *
     * @param context
     * @param places
     */
    public static void setMainPlaceProperty(Context context, List<TypeValue> places) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The list is written from TypeValue objects, but getMainPlaceProperty reads this key as
        // MainPlaceProperty. fastjson fills fields by matching JSON property names.
        editor.putString("value_places", JSON.toJSON(places).toString());
        editor.commit();
    }


    /**
     * 获取主体类型场所性质
     *
     * @param context
     * @return
     */
    public static List<MainPlaceProperty> getMainPlaceProperty(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_places", "");
        List<MainPlaceProperty> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            // Any JSON property without a matching MainPlaceProperty property is dropped by
            // fastjson during this parse.
            lisUnits = JSON.parseArray(listUnits, MainPlaceProperty.class);
        }
        return lisUnits;
    }

    /**
     * 保存学历信息
     *
     * @param context
     * @param educationDegres
     */
    public static void setEducationDegree(Context context, List<TypeValue> educationDegres) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_educationDegres", JSON.toJSON(educationDegres).toString());
        editor.commit();
    }

    /**
     * 获取学历信息
     *
     * @param context
     * @return
     */
    public static List<TypeValue> getEducationDegree(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_educationDegres", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 保存职业信息
     *
     * @param context
     * @param ocupationalStatus
     */
    public static void setOccupationalStatus(Context context, List<TypeValue> ocupationalStatus) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_ocupationalStatus", JSON.toJSON(ocupationalStatus).toString());
        editor.commit();
    }

    /**
     * 获取职业信息
     *
     * @param context
     * @return
     */
    public static List<TypeValue> getOccupationalStatus(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_ocupationalStatus", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 保存法定代表人政治面貌
     *
     * @param context
     * @param politicalOutlook
     */
    public static void setPoliticalOutlook(Context context, List<TypeValue> politicalOutlook) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_politicalOutlook", JSON.toJSON(politicalOutlook).toString());
        editor.commit();
    }

    /**
     * 保存负责人房屋所有权情况
     *
     */
    public static void setHouseOwership(Context context, List<TypeValue> houseOwership) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The key literal "houseOwnership" is spelled differently from the method name;
        // getHouseOwership reads the same literal.
        editor.putString("houseOwnership", JSON.toJSON(houseOwership).toString());
        editor.commit();
    }

    /**
     * 获取负责人房屋所有权情况
     *
     */
    public static List<TypeValue> getHouseOwership(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("houseOwnership", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 保存负责人住宅现用途
     *
     */
    public static void setHourseUsages(Context context, List<TypeValue> houseUsages) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The key literal is "hourseUsages"; the getter below must keep the identical spelling to
        // find the list.
        editor.putString("hourseUsages", JSON.toJSON(houseUsages).toString());
        editor.commit();
    }

    /**
     * 获取负责人住宅现用途
     *
     */
    public static List<TypeValue> getHourseUsages(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("hourseUsages", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 获取法定代表人政治面貌
     *
     * @param context
     * @return
     */
    public static List<TypeValue> getPoliticalOutlook(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        // Reads the key written by setPoliticalOutlook; "" (never saved) gives an empty list.
        String listUnits = userSharedPreferences.getString("value_politicalOutlook", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 保存经办人证件类型
     *
     * @param context
     * @param agentCertificateType
     */
    public static void setAgentCertificateType(Context context, List<TypeValue> agentCertificateType) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_agentCertificateType", JSON.toJSON(agentCertificateType).toString());
        editor.commit();
    }


    /**
     * 获取证件类型
     *
     */
    public static List<TypeValue> getAgentCertificateType(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        // Reads the list saved by setAgentCertificateType under the same key.
        String listUnits = userSharedPreferences.getString("value_agentCertificateType", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 保存公司类型
     *
     * @param context
     * @param dictCorpType
     */
    public static void setDictCorpType(Context context, List<DictCorpType> dictCorpType) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_dictCorpType", JSON.toJSON(dictCorpType).toString());
        editor.commit();
    }


    /**
     * 获取公司类型
     *
     * @param context
     * @return
     */
    public static List<DictCorpType> getDictCorpType(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_dictCorpType", "");
        List<DictCorpType> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, DictCorpType.class);
        }
        return lisUnits;
    }

    /**
     * 保存组成形式
     *
     * @param context
     * @param compositionForm
     */
    public static void setCompositionForm(Context context, List<CompositionForm> compositionForm) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_compositionForm", JSON.toJSON(compositionForm).toString());
        editor.commit();
    }

    /**
     * 获取组成形式
     *
     * @param context
     * @return
     */
    public static List<CompositionForm> getCompositionForm(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_compositionForm", "");
        List<CompositionForm> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, CompositionForm.class);
        }
        return lisUnits;
    }

    /**
     * 保存人员类型
     *
     * @param context
     * @param personnelType
     */
    public static void setPersonnelType(Context context, List<PersonnelType> personnelType) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("value_personnelType", JSON.toJSON(personnelType).toString());
        editor.commit();
    }

    /**
     * 获取人员类型
     *
     * @param context
     * @return
     */
    public static List<PersonnelType> getPersonnelType(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("value_personnelType", "");
        List<PersonnelType> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, PersonnelType.class);
        }
        return lisUnits;
    }

    public static void saveFirstInstallation(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // getFirstInstallation defaults to true, so first launch is reported until this runs once.
        // No method here sets the flag back to true.
        editor.putBoolean("firstInstallation", false);
        editor.commit();
    }

    //设置企业信息下载标记 存在本地
    public static void setDownLoadTag(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Only true is ever written, and the getter defaults to false. clearInfoPart works on the
        // other file, so logging out does not reset this flag.
        editor.putBoolean("download", true);
        editor.commit();
    }

    //获取企业信息下载标记
    public static boolean getDownLoadTag(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        boolean download = userSharedPreferences.getBoolean("download", false);
        return download;
    }

    //更改相关信息
    public static void updateInfo(Context context, String key, String Value) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // The key is arbitrary, so this can overwrite entries owned by other methods, such as
        // "name" or "EnterpriseType". If the key held a boolean such as "isLogin", it now holds a
        // string, and later getBoolean calls on it throw ClassCastException.
        editor.putString(key, Value);
        editor.commit();
    }

    //设置权限（股权个度、公司业务活动、主要人员）
    public static void setJurisdiction(Context context, String key, String Value) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Same storage as updateInfo; these keys share the "JSGS" namespace with the user and
        // login entries.
        editor.putString(key, Value);
        editor.commit();
    }

    //判断是不是第一次启动APP
    public static boolean getFirstInstallation(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default of true means a fresh install, or a file without this key, counts as a first
        // launch.
        boolean firstInstallation = userSharedPreferences.getBoolean("firstInstallation", true);

        return firstInstallation;
    }

    /**
     * 保存注册币种
     *
     * @param context
     * @param InvestmentCurrency
     */
    public static void setInvestmentCurrencys(Context context, List<TypeValue> InvestmentCurrency) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        // Stored in the dictionary file under "investmentCurrencys", which getInvestmentCurrencys
        // reads back.
        editor.putString("investmentCurrencys", JSON.toJSON(InvestmentCurrency).toString());
        editor.commit();
    }

    /**
     * 获取注册币种列表
     *
     * @param context
     * @return
     */
    public static List<TypeValue> getInvestmentCurrencys(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        String listUnits = userSharedPreferences.getString("investmentCurrencys", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }

    /**
     * 保存投资者类型
     *
     * @param context
     * @param InvestorTypes
     */
    public static void setInvestorTypes(Context context, List<TypeValue> InvestorTypes) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSharedPreferences.edit();
        editor.putString("investorTypes", JSON.toJSON(InvestorTypes).toString());
        editor.commit();
    }

    /**
     * 获取投资者类型列表
     *
     * @param context
     * @return
     */
    public static List<TypeValue> geInvestorTypes(Context context) {
        SharedPreferences userSharedPreferences = context.getSharedPreferences(TYPE_NAME, Context.MODE_PRIVATE);
        // Reads the list written by setInvestorTypes; note the getter's name is spelled
        // geInvestorTypes.
        String listUnits = userSharedPreferences.getString("investorTypes", "");
        List<TypeValue> lisUnits;
        if (listUnits.equals("")) {
            lisUnits = new ArrayList<>();
        } else {
            lisUnits = JSON.parseArray(listUnits, TypeValue.class);
        }
        return lisUnits;
    }
}
