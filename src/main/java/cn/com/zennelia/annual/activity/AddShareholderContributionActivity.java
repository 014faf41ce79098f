/*
 * Lets the user add a shareholder contribution record, or edit one passed in through the "detail"
 * extra, and hands the result back to the caller. createview wires everything after view
 * injection. It pre-fills fields when editing, and for the foreign-invested enterprise type shows
 * the currency row and fetches the registered currency through getUserInfo. Pickers opened in
 * clickAction report to onActivityResult, which stores the chosen codes in gdczdDetail. One shared
 * textWatcher, moved between fields by focus listeners, derives converted amounts and warns about
 * oversized ones; the complete button runs checkIsEmpty, which fills gdczdDetail only when every
 * check passes.
 */
package cn.com.zennelia.annual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.GDCZDDetail;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.view.PopupWindows;
import cn.com.zennelia.annual.widget.CustomEditText;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/*
 添加/修改 股东出资
 */
@EActivity(R.layout.activity_add_gdcz)
public class AddShareholderContributionActivity extends BaseActivity {


    @ViewById(R.id.STOCK_NAME)
    EditText STOCK_NAME;//股东名
    @ViewById(R.id.STOCK_NAME_T)
    TextView STOCK_NAME_T;
    @ViewById(R.id.STOCK_TYPE_NAME)
    TextView STOCK_TYPE_NAME;//股东类型名
    @ViewById(R.id.STOCK_TYPE_NAME_T)
    TextView STOCK_TYPE_NAME_T;
    @ViewById(R.id.SHOULD_CAPI)
    CustomEditText SHOULD_CAPI;//出资额
    @ViewById(R.id.SHOULD_CAPI_T)
    TextView SHOULD_CAPI_T;
    @ViewById(R.id.SHOULD_CAPI_DATE)
    TextView SHOULD_CAPI_DATE;//出资时间
    @ViewById(R.id.SHOULD_CAPI_DATE_T)
    TextView SHOULD_CAPI_DATE_T;
    @ViewById(R.id.SHOULD_CAPI_TYPE_NAME)
    TextView SHOULD_CAPI_TYPE_NAME;//出资方式
    @ViewById(R.id.SHOULD_CAPI_TYPE_NAME_T)
    TextView SHOULD_CAPI_TYPE_NAME_T;
    @ViewById(R.id.REAL_CAPI)
    EditText REAL_CAPI;//实缴出资额
    @ViewById(R.id.REAL_CAPI_T)
    TextView REAL_CAPI_T;
    @ViewById(R.id.REAL_CAPI_DATE)
    TextView REAL_CAPI_DATE;//实缴出资日期
    @ViewById(R.id.REAL_CAPI_DATE_T)
    TextView REAL_CAPI_DATE_T;
    @ViewById(R.id.REAL_CAPI_TYPE_NAME)
    TextView REAL_CAPI_TYPE_NAME;//实缴出资方式
    @ViewById(R.id.REAL_CAPI_TYPE_NAME_T)
    TextView REAL_CAPI_TYPE_NAME_T;
    @Extra("detail")
    GDCZDDetail detail;//股东出资对象，如果传递了这个参数，说明是修改股东出资信息,如果没有传递，说明是添加股东出资
    @Extra("STATUS")
    String STATUS;

    /**
     * Built up over the screen's life: picker codes arrive from onActivityResult or from an edited
     * record, and text values only from checkIsEmpty. This object is what the complete button
     * returns.
     */
    private GDCZDDetail gdczdDetail = new GDCZDDetail();//存储用户数据
    /**
     * Empty until getUserInfo answers. It may then become null if the response has no
     * CAPI_TYPE_NAME, and checkIsEmpty saves whatever it holds.
     */
    private String curtype = "";//币种

    @ViewById(R.id.layout_cze)
    LinearLayout layout_cze;//出资额布局
    @ViewById(R.id.CURTYPE)
    TextView CURTYPE;//注册币种 外商投资企业
    @ViewById(R.id.layout_waishang)
    LinearLayout layout_waishang;//外商投资布局
    @ViewById(R.id.FOREIGN_CAPI_DOLLAR)
    CustomEditText FOREIGN_CAPI_DOLLAR;//外币实缴出资额
    @ViewById(R.id.FOREIGN_CAPI_RMB_T)
    TextView FOREIGN_CAPI_RMB_T;
    @ViewById(R.id.FOREIGN_CAPI_DOLLAR_T)
    TextView FOREIGN_CAPI_DOLLAR_T;
    @ViewById(R.id.RATE_DOLLAR)
    CustomEditText RATE_DOLLAR;//折算率(基准对美元)
    @ViewById(R.id.RATE_DOLLAR_T)
    TextView RATE_DOLLAR_T;
    @ViewById(R.id.FOREIGN_CAPI_RMB)
    CustomEditText FOREIGN_CAPI_RMB;//以人民币金额(万元)实缴
    @ViewById(R.id.RATE_RMB)
    CustomEditText RATE_RMB;//折算率(对人民币)
    @ViewById(R.id.RATE_RMB_T)
    TextView RATE_RMB_T;

    /**
     * Compared with 外商投资企业 in createview and checkIsEmpty. That decides whether the currency
     * fields are filled, checked and saved.
     */
    private String EnterpriseType;
    @Extra("postion")
    int postion;//修改数据时position

    @AfterViews
    void createview() {
        //显示返回按钮 和标题
        setLeft(0, R.drawable.back);
        setTitleText(R.string.shareholder_contribution_detail);
        // Must be read before the edit pre-fill and the visibility switch below, since both branch
        // on it.
        EnterpriseType = preferences.getString("EnterpriseType", "");

        //设置 完成 按钮
        setRight(R.string.complete, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断输入的数据是否合法
                if (checkIsEmpty()) {
                    //要返回的数据
                    Intent intent = new Intent();
                    // The record is complete here, because checkIsEmpty returned true only after
                    // writing every field into gdczdDetail.
                    intent.putExtra("new_gdczdDetail", gdczdDetail);//股东出资数据
                    if (detail != null) {
                        intent.putExtra("postion", postion);
                    }
                    // A failed check never reaches this, so the screen stays open with the tip
                    // shown and no result set.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // Edit mode. The views can only show names, so the matching codes are also copied into
        // gdczdDetail. Without that, saving an edit without re-picking would return a record with
        // no codes.
        if (detail != null) {
            //从上一页传递过来的数据
            STOCK_NAME.setText(detail.getSTOCK_NAME());
            SHOULD_CAPI.setText(detail.getSHOULD_CAPI() + "");
            SHOULD_CAPI_DATE.setText(detail.getSHOULD_CAPI_DATE());
            REAL_CAPI.setText(detail.getREAL_CAPI() + "");
            REAL_CAPI_DATE.setText(detail.getREAL_CAPI_DATE());
            STOCK_TYPE_NAME.setText(detail.getSTOCK_TYPE_NAME());
            SHOULD_CAPI_TYPE_NAME.setText(detail.getSHOULD_CAPI_TYPE_NAME());
            REAL_CAPI_TYPE_NAME.setText(detail.getREAL_CAPI_TYPE_NAME());

            //当前编辑的数据
            gdczdDetail.setREAL_CAPI_TYPE(detail.getREAL_CAPI_TYPE());
            gdczdDetail.setSTOCK_TYPE(detail.getSTOCK_TYPE());
            gdczdDetail.setSHOULD_CAPI_TYPE(detail.getSHOULD_CAPI_TYPE());

            // Currency values are restored only for the foreign-invested type, the same condition
            // under which checkIsEmpty saves them.
            if (EnterpriseType.equals("外商投资企业")) {
                RATE_RMB.setText(detail.getRATE_RMB());
                RATE_DOLLAR.setText(detail.getRATE_DOLLAR());
                FOREIGN_CAPI_DOLLAR.setText(detail.getFOREIGN_CAPI_DOLLAR());
                FOREIGN_CAPI_RMB.setText(detail.getFOREIGN_CAPI_RMB());
            }
        }

        //如果是外商投资则显示出资额栏和注册币种
        if (EnterpriseType.equals("外商投资企业")) {
            // The amount row and CURTYPE become visible only here; getUserInfo then fills CURTYPE
            // asynchronously.
            layout_cze.setVisibility(View.VISIBLE);
            CURTYPE.setVisibility(View.VISIBLE);
            getUserInfo();
        }

        // Each focus listener attaches the shared watcher to the field that gains focus and
        // detaches it from the other fields it lists. Inside the watcher, only the focused field
        // decides what gets computed.
        SHOULD_CAPI.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SHOULD_CAPI.addTextChangedListener(textWatcher);
                    FOREIGN_CAPI_RMB.removeTextChangedListener(textWatcher);
                    REAL_CAPI.removeTextChangedListener(textWatcher);
                    RATE_RMB.removeTextChangedListener(textWatcher);
                    RATE_DOLLAR.removeTextChangedListener(textWatcher);
                    FOREIGN_CAPI_DOLLAR.removeTextChangedListener(textWatcher);

                }
            }
        });

        RATE_DOLLAR.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RATE_DOLLAR.addTextChangedListener(textWatcher);
                    SHOULD_CAPI.removeTextChangedListener(textWatcher);
                    REAL_CAPI.removeTextChangedListener(textWatcher);
                    RATE_RMB.removeTextChangedListener(textWatcher);
                    FOREIGN_CAPI_DOLLAR.removeTextChangedListener(textWatcher);

                }
            }
        });

        FOREIGN_CAPI_DOLLAR.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FOREIGN_CAPI_DOLLAR.addTextChangedListener(textWatcher);
                    SHOULD_CAPI.removeTextChangedListener(textWatcher);
                    REAL_CAPI.removeTextChangedListener(textWatcher);
                    RATE_RMB.addTextChangedListener(textWatcher);
                    RATE_DOLLAR.removeTextChangedListener(textWatcher);

                }
            }
        });

        REAL_CAPI.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    REAL_CAPI.addTextChangedListener(textWatcher);
                    RATE_RMB.removeTextChangedListener(textWatcher);
                    FOREIGN_CAPI_DOLLAR.removeTextChangedListener(textWatcher);
                    SHOULD_CAPI.removeTextChangedListener(textWatcher);
                    RATE_DOLLAR.removeTextChangedListener(textWatcher);

                }
            }
        });

        RATE_RMB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    RATE_RMB.addTextChangedListener(textWatcher);
                    FOREIGN_CAPI_RMB.removeTextChangedListener(textWatcher);
                    FOREIGN_CAPI_DOLLAR.removeTextChangedListener(textWatcher);
                    SHOULD_CAPI.removeTextChangedListener(textWatcher);
                    REAL_CAPI.removeTextChangedListener(textWatcher);

                }
            }
        });

        FOREIGN_CAPI_RMB.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    FOREIGN_CAPI_RMB.addTextChangedListener(textWatcher);
                    RATE_RMB.removeTextChangedListener(textWatcher);
                    FOREIGN_CAPI_DOLLAR.removeTextChangedListener(textWatcher);
                    SHOULD_CAPI.removeTextChangedListener(textWatcher);
                    REAL_CAPI.removeTextChangedListener(textWatcher);

                }
            }
        });
    }

    /**
     * Posts the getUserInfo flag to the server to learn the registered currency. It is called only
     * for the foreign-invested type.
     */
    void getUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("getUserInfo", "true");
        // On an error the screen closes: without the registered currency, 完成 would store the
        // record with none, over the one an edited record holds.
        new OkHttpRequest.Builder().url("https://www.annual-report.example:58889/province/DomesticCompanyServlet.json").params(params).post(new ResultCallback<Map<String, String>>() {
                              @Override
                              public void onError(Request request, Exception e) {
                                  tip("服务器异常，请稍后重试！");
                                  finish();
                              }

                              @Override
                              public void onResponse(Map<String, String> response) {
                                  // A non-empty CAPI_TYPE_NAME, say 美元, relabels the amount as
                                  // 出资额（美元） and fills CURTYPE. The watcher requires CURTYPE to
                                  // have text before it converts from the amount field.
                                  if (response != null) {
                                      String type = response.get("CAPI_TYPE_NAME");
                                      // Stored before the emptiness check, so a null or empty
                                      // value is kept as it came and saved later by checkIsEmpty.
                                      curtype = type;
                                      if (!(type == null || type.isEmpty())) {
                                          CURTYPE.setText("注册时币种：" + type);
                                          SHOULD_CAPI_T.setText("出资额（" + type + "）");

                                          SHOULD_CAPI.setHint(R.string.shareholder_should_capi_hint);
                                      }
                                  }
                              }
                          }

                , null, null);
    }


    //使用注解实现对象的单击事件
    @Click({
            R.id.STOCK_TYPE_NAME,  //股东类型
            R.id.SHOULD_CAPI_DATE,//出资日期
            R.id.SHOULD_CAPI_TYPE_NAME,//出资方式
            R.id.REAL_CAPI_DATE,//实缴出资日期
            R.id.REAL_CAPI_TYPE_NAME//实缴出资方式
    })
    void clickAction(View view) {
        Bundle bundle = null;
        // Request codes 4001 to 4003 must match the branches in onActivityResult. The date fields
        // instead open a PopupWindows given the target view and its id, and return nothing through
        // onActivityResult.
        switch (view.getId()) {
            case R.id.STOCK_TYPE_NAME:  //股东类型
                bundle = new Bundle();
                // GGFQRLX is passed as is under "type"; this picker answers with the keys Value
                // and ValueId.
                bundle.putString("type", "GGFQRLX");
                jumpNewActivityForResult(SelectTypeActivity_.class, 4001, bundle);
                break;
            case R.id.SHOULD_CAPI_DATE://出资日期
                new PopupWindows(context, SHOULD_CAPI_DATE, R.id.SHOULD_CAPI_DATE);
                break;
            case R.id.SHOULD_CAPI_TYPE_NAME://出资方式
                bundle = new Bundle();
                // The currently shown method name goes along under "data", and the reply uses
                // dictValue and dictValueId.
                bundle.putString("data", SHOULD_CAPI_TYPE_NAME.getText().toString());
                jumpNewActivityForResult(SelectContributiveTypeActivity_.class, 4002, bundle);
                break;
            case R.id.REAL_CAPI_DATE://实缴出资日期
                new PopupWindows(context, REAL_CAPI_DATE, R.id.REAL_CAPI_DATE);
                break;
            case R.id.REAL_CAPI_TYPE_NAME://实缴出资方式
                bundle = new Bundle();
                bundle.putString("data", REAL_CAPI_TYPE_NAME.getText().toString());
                jumpNewActivityForResult(SelectContributiveTypeActivity_.class, 4003, bundle);
                break;

        }
    }

    /**
     * True whenever Double.parseDouble accepts the text, which includes forms such as "1e3", " 5 "
     * or "NaN". Only a NumberFormatException gives false.
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //判断数据
    private boolean checkIsEmpty() {
        // Labels are reset first, so a field fixed since the last attempt loses its unfinished
        // color. Every empty field is then marked, not just the first, so all gaps show at once.
        setFinishColor(STOCK_NAME_T);
        setFinishColor(STOCK_TYPE_NAME_T);
        setFinishColor(SHOULD_CAPI_T);
        setFinishColor(SHOULD_CAPI_DATE_T);
        setFinishColor(SHOULD_CAPI_TYPE_NAME_T);
        setFinishColor(REAL_CAPI_T);
        setFinishColor(REAL_CAPI_DATE_T);
        setFinishColor(REAL_CAPI_TYPE_NAME_T);

        boolean isFinish = true;

        if (STOCK_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(STOCK_NAME_T);
            isFinish = false;
        }
        if (STOCK_TYPE_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(STOCK_TYPE_NAME_T);
            isFinish = false;
        }

        if (SHOULD_CAPI.getText().toString().isEmpty()) {
            setUnfinishedColor(SHOULD_CAPI_T);
            isFinish = false;
        }
        if (SHOULD_CAPI_DATE.getText().toString().isEmpty()) {
            setUnfinishedColor(SHOULD_CAPI_DATE_T);
            isFinish = false;
        }
        if (SHOULD_CAPI_TYPE_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(SHOULD_CAPI_TYPE_NAME_T);
            isFinish = false;
        }
        if (REAL_CAPI.getText().toString().isEmpty()) {
            setUnfinishedColor(REAL_CAPI_T);
            isFinish = false;
        }
        if (REAL_CAPI_DATE.getText().toString().isEmpty()) {
            setUnfinishedColor(REAL_CAPI_DATE_T);
            isFinish = false;
        }
        if (REAL_CAPI_TYPE_NAME.getText().toString().isEmpty()) {
            setUnfinishedColor(REAL_CAPI_TYPE_NAME_T);
            isFinish = false;
        }
        // The currency labels are reset and checked only for the foreign-invested type, matching
        // where those fields are shown and saved.
        if (EnterpriseType.equals("外商投资企业")) {
            setFinishColor(RATE_DOLLAR_T);
            setFinishColor(FOREIGN_CAPI_DOLLAR_T);
            setFinishColor(RATE_RMB_T);
            setFinishColor(FOREIGN_CAPI_RMB_T);

            if (FOREIGN_CAPI_DOLLAR.getText().toString().isEmpty()) {
                setUnfinishedColor(FOREIGN_CAPI_DOLLAR_T);
                isFinish = false;
            }

            if (RATE_RMB.getText().toString().isEmpty()) {
                setUnfinishedColor(RATE_RMB_T);
                isFinish = false;
            }

            if (RATE_DOLLAR.getText().toString().isEmpty()) {
                setUnfinishedColor(RATE_DOLLAR_T);
            }

            if (FOREIGN_CAPI_RMB.getText().toString().isEmpty()) {
                setUnfinishedColor(FOREIGN_CAPI_RMB_T);
            }
        }

        // Checks run in order: completeness, then numeric form, then the paid-in limit.
        // gdczdDetail is written only when all three pass, so a failed attempt leaves it
        // unchanged.
        if (!isFinish) {    //如果输入不完整

            tip(R.string.input_empty);
        } else {   //输入完整的情况下
            //保存数据格式化完整的数据填充到 股东 对象中
            if (!isNumber(REAL_CAPI.getText().toString()) || !isNumber(SHOULD_CAPI.getText().toString())) {
                tip(R.string.input_empty);
                isFinish = false;
            } else if (Double.parseDouble(REAL_CAPI.getText().toString()) > Double.parseDouble(SHOULD_CAPI.getText().toString())) {
                tip(R.string.shareholders_warning);
                isFinish = false;
            } else {
                gdczdDetail.setSTOCK_NAME(STOCK_NAME.getText().toString());
                gdczdDetail.setSTOCK_TYPE_NAME(STOCK_TYPE_NAME.getText().toString());
                gdczdDetail.setSHOULD_CAPI(SHOULD_CAPI.getText().toString());

                gdczdDetail.setSHOULD_CAPI_DATE(SHOULD_CAPI_DATE.getText().toString());
                gdczdDetail.setSHOULD_CAPI_TYPE_NAME(SHOULD_CAPI_TYPE_NAME.getText().toString());
                gdczdDetail.setREAL_CAPI(REAL_CAPI.getText().toString());
                gdczdDetail.setREAL_CAPI_DATE(REAL_CAPI_DATE.getText().toString());
                gdczdDetail.setREAL_CAPI_TYPE_NAME(REAL_CAPI_TYPE_NAME.getText().toString());

                // curtype comes from getUserInfo rather than from a view, so it holds whatever the
                // server returned by the time complete is pressed.
                if (EnterpriseType.equals("外商投资企业")) {
                    gdczdDetail.setFOREIGN_CAPI_RMB(FOREIGN_CAPI_RMB.getText().toString());
                    gdczdDetail.setFOREIGN_CAPI_DOLLAR(FOREIGN_CAPI_DOLLAR.getText().toString());
                    gdczdDetail.setCURTYPE(curtype);
                    gdczdDetail.setRATE_RMB(RATE_RMB.getText().toString());
                    gdczdDetail.setRATE_DOLLAR(RATE_DOLLAR.getText().toString());
                }
                isFinish = true;
            }
        }
        return isFinish;
    }

    //重载的方法，选择器回调结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String STOCK_TYPE;
        String dictValueId;
        // resultCode is not checked; a null data intent is what skips a pick that returned
        // nothing. In each branch the readable name goes to the view and the id only to
        // gdczdDetail.
        if (requestCode == 4001 && data != null) {
            STOCK_TYPE_NAME.setText(data.getStringExtra("Value"));

            STOCK_TYPE = data.getStringExtra("ValueId");
            gdczdDetail.setSTOCK_TYPE(STOCK_TYPE);
        }
        if (requestCode == 4002 && data != null) {
            SHOULD_CAPI_TYPE_NAME.setText(data.getStringExtra("dictValue"));
            gdczdDetail.setSHOULD_CAPI_TYPE(data.getStringExtra("dictValueId"));
        }
        if (requestCode == 4003 && data != null) {
            REAL_CAPI_TYPE_NAME.setText(data.getStringExtra("dictValue"));
            dictValueId = data.getStringExtra("dictValueId");
            gdczdDetail.setREAL_CAPI_TYPE(dictValueId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by every amount and rate field. The focus listeners decide which fields currently
     * feed it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change to a watched field, including text written by setText, which is
            // why the focused-field checks below pick the branch.
            if (s.length() > 0) {
                // Partial input such as "." or "-", or an empty partner field, makes a parse
                // throw. The empty catch then skips all computing and warning for that keystroke.
                try {
                    // d ends up holding the focused field's value for the size check at the end.
                    // Amounts are multiplied by 10000, since they are entered in 万元, while a rate
                    // is taken as is.
                    Double d = 0d;
                    if (SHOULD_CAPI.isFocused()) {
                        d = Double.parseDouble(SHOULD_CAPI.getText().toString()) * 10000;
                        //外币实缴出资额(万元)= 出资额(万元) * 对美元折算率
                        //以人民币金额(万元)实缴 = 出资额(万元) * 对人民币折算率
                        String type = CURTYPE.getText().toString();//注册币种
                        // Conversion from the amount field runs only when CURTYPE has text, as
                        // getUserInfo sets it.
                        if (!(type == null || type.isEmpty())) {
                            if (!RATE_DOLLAR.getText().toString().isEmpty()) {
                                // Example: SHOULD_CAPI 50 and RATE_DOLLAR 0.15 write 7.5 into
                                // FOREIGN_CAPI_DOLLAR. An empty rate leaves that derived field
                                // untouched.
                                Double doller = Double.parseDouble(SHOULD_CAPI.getText().toString()) * Double.parseDouble(RATE_DOLLAR.getText().toString());
                                FOREIGN_CAPI_DOLLAR.setText(doubleTrans(doller));
                            }
                            if (!RATE_RMB.getText().toString().isEmpty()) {
                                Double rmb = Double.parseDouble(SHOULD_CAPI.getText().toString()) * Double.parseDouble(RATE_RMB.getText().toString());
                                FOREIGN_CAPI_RMB.setText(doubleTrans(rmb));
                            }
                        }
                    }

                    // 外币实缴出资额(万元)= 出资额(万元) * 对美元折算率
                    if (RATE_DOLLAR.isFocused()) {
                        d = Double.parseDouble(RATE_DOLLAR.getText().toString());
                        // This branch reads SHOULD_CAPI without an emptiness check. If it is
                        // empty, the parse throws and the catch skips the update.
                        Double doller = Double.parseDouble(SHOULD_CAPI.getText().toString()) * Double.parseDouble(RATE_DOLLAR.getText().toString());
                        FOREIGN_CAPI_DOLLAR.setText(doubleTrans(doller));

                    }

                    if (REAL_CAPI.isFocused()) {
                        d = Double.parseDouble(REAL_CAPI.getText().toString()) * 10000;
                    }

                    //以人民币金额(万元)实缴=出资额(万元) * 对人民币折算率
                    if (RATE_RMB.isFocused()) {
                        // Example: SHOULD_CAPI 50 and RATE_RMB 6.5 write 325 into
                        // FOREIGN_CAPI_RMB; doubleTrans drops the ".0".
                        Double rmb = Double.parseDouble(SHOULD_CAPI.getText().toString()) * Double.parseDouble(RATE_RMB.getText().toString());
                        FOREIGN_CAPI_RMB.setText(doubleTrans(rmb));
                    }

                    if (FOREIGN_CAPI_DOLLAR.isFocused()) {
                        d = Double.parseDouble(FOREIGN_CAPI_DOLLAR.getText().toString()) * 10000;
                    }

                    if (FOREIGN_CAPI_RMB.isFocused()) {
                        d = Double.parseDouble(FOREIGN_CAPI_RMB.getText().toString()) * 10000;
                    }

                    // Example: typing 10000 into SHOULD_CAPI gives d = 100000000 and shows
                    // capi_error. The text is kept, so the tip only warns. A rate would have to
                    // reach 100000000 itself to trigger it.
                    if (d >= 100000000) {
                        tip(R.string.capi_error);
                    }
                } catch (Exception e) {

                }
            }
        }

        // Strips one leading zero per call unless a decimal point follows, so "05" becomes "5". The delete fires the watcher
        // again, which is how "005" is reduced step by step.
        @Override
        public void afterTextChanged(Editable s) {
            //去掉开头的0
            if (!s.toString().isEmpty()) {
                // A lone "0" is left alone, so zero can still be entered.
                if (s.length() > 1) {
                    if (s.toString().substring(0, 1).equals("0") && s.charAt(1) != '.') {
                        s.delete(0, 1);
                    }
                }
            }
        }
    };

    /**
     * Formats a computed value for display. Whole values lose their fraction, so 7.0 gives "7".
     * More than four decimals are rounded to four by String.format, so 0.123456 gives "0.1235".
     * Anything else keeps String.valueOf, so 7.5 gives "7.5".
     */
    public static String doubleTrans(double d) {

        // Math.round returns a long; the difference is zero only when d has no fractional part.
        if (Math.round(d) - d == 0) {
            return String.valueOf((long) d);
        }

        //保留小数点后4位
        if (("" + d).length() - ("" + d).indexOf(".") - 1 > 4) {
            return String.format("%.4f", d);
        }
        return String.valueOf(d);
    }
}
