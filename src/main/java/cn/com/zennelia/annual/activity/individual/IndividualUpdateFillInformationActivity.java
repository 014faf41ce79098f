/*
 * Loads one annual-report detail record from the server and shows, for five sections, whether each
 * is complete and how widely its data is published. It lets the user open an editor for each
 * section and submits the whole report as Base64-encoded JSON. queryAnnualReportDetail runs when
 * the views are ready and on each pull-to-refresh. When records arrive, it posts follow-up queries
 * for publish flags, websites and audits to the main looper, and these fill the shared lists that
 * click handlers bundle for the editors. Editors report back through broadcasts registered in
 * onResume, which replace the lists and rerun checkAllStatus and checkAllPublish. Submission first
 * passes checkIsFinsh and then a confirmation dialog.
 */
package cn.com.zennelia.annual.activity.individual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zennelia.annual.Const;
import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.PartyBuildingActivity_;
import cn.com.zennelia.annual.activity.WebsiteManageActivity_;
import cn.com.zennelia.annual.base.BaseActivity;
import cn.com.zennelia.annual.mode.AnnualReportDetail;
import cn.com.zennelia.annual.mode.Audit;
import cn.com.zennelia.annual.mode.Guarantee;
import cn.com.zennelia.annual.mode.Invest;
import cn.com.zennelia.annual.mode.Publish;
import cn.com.zennelia.annual.mode.SaveResult;
import cn.com.zennelia.annual.mode.SecurityDetail;
import cn.com.zennelia.annual.mode.StockRight;
import cn.com.zennelia.annual.mode.Website;
import cn.com.zennelia.annual.net.OkHttpRequest;
import cn.com.zennelia.annual.net.ResultCallback;
import cn.com.zennelia.annual.util.Base64Util;
import cn.com.zennelia.annual.util.CustomDialog;
import cn.com.zennelia.annual.view.PullToRefreshView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Listens for pull-to-refresh header pulls so that a pull reloads the report detail from the
 * server.
 */
@EActivity(R.layout.activity_individual_fill_information)
public class IndividualUpdateFillInformationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
  @ViewById(R.id.corpName)
  TextView corpName;
  @ViewById(R.id.regNo)
  TextView regNo;
  @ViewById(R.id.layout1_publish)
  ImageView layout1_publish;
  @ViewById(R.id.layout3_publish)
  ImageView layout3_publish;
  @ViewById(R.id.layout1_status)
  ImageView layout1_status;
  @ViewById(R.id.layout2_status)
  ImageView layout2_status;
  @ViewById(R.id.layout3_status)
  ImageView layout3_status;
  @ViewById(R.id.layout4_status)
  ImageView layout4_status;
  @ViewById(R.id.layout5_status)
  ImageView layout5_status;
  @ViewById(R.id.layout4_publish)
  ImageView layout4_publish;
  @ViewById(R.id.report_year)
  TextView report_year;
  /**
   * Parsed as an integer when submitting, so it must hold digits only, or Integer.parseInt throws.
   */
  @Extra("year")
  String year;
  /**
   * "01" selects the correction endpoint when querying, adds ID to that query, and is the only
   * value that lets the confirm dialog submit.
   */
  @Extra("status")
  String status;
  /**
   * Sent only in the query made when status is "01".
   */
  @Extra("ID")
  int ID;
  /**
   * Forwarded only to the essential-information editor.
   */
  @Extra("type")
  String type;
  /**
   * Starts as an empty instance and is reassigned to element 0 whenever annualReportDetailList is
   * loaded or replaced; requests and bundles read its ID.
   */
  private AnnualReportDetail detail = new AnnualReportDetail();
  /**
   * Per-field publish flags; only element 0 drives the layout3_publish icon, and the whole list is
   * submitted and passed to editors.
   */
  private List<Publish> publishList = new ArrayList<>();
  private Publish publish = new Publish();
  private List<Website> websiteList = new ArrayList<>();//网站信息
  private List<StockRight> stockRightList = new ArrayList<>();//股权出质
  private List<Invest> invests = new ArrayList<>();//对外投资
  private List<Guarantee> guarantees = new ArrayList<>();//担保
  private List<Audit> auditList = new ArrayList<>();//行政许可

  private SecurityDetail securityDetail = new SecurityDetail();
  /**
   * The full list is serialized into REPORT_VALUE and handed to editors, but only element 0 is
   * read on this screen.
   */
  private List<AnnualReportDetail> annualReportDetailList = new ArrayList<>();

  /**
   * Completion flags for sections 1 to 5, set by the detail callback and checkAllStatus.
   * checkIsFinsh reads finish1, finish2, finish3 and finish5; finish4 is set only by queryAudit.
   */
  private boolean finish1 = false;
  private boolean finish2 = false;
  private boolean finish3 = false;
  private boolean finish4 = false;
  private boolean finish5 = false;

  @ViewById(R.id.pull_refresh_view)
  PullToRefreshView mPullToRefreshView;

  /**
   * Sets up the title bar and refresh view, wires the right button to validation plus the confirm
   * dialog, then starts the first load.
   */
  @AfterViews
  void createview() {
    setLeft(0, R.drawable.back);
    setTitleText(R.string.annual_report_update_title);
    report_tip.setVisibility(View.VISIBLE);
    mPullToRefreshView.setLoadMoreEnable(false);
    mPullToRefreshView.setOnHeaderRefreshListener(this);
    setRight(R.string.publicity, 0, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (checkIsFinsh()) {
          promptDialog(status);
        }
      }
    });
    queryAnnualReportDetail();
  }

  /**
   * The negative-button slot holds the confirm action and the positive slot cancels. Confirming
   * submits only when the passed status is "01"; any other status just closes the dialog.
   */
  void promptDialog(final String statuss) {
    CustomDialog.Builder builder = new CustomDialog.Builder(context);
    builder.setTitle(R.string.submit_publicity);
    builder.edtshow(false);
    builder.setNegativeButton("确定",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (statuss.equals("01")) {
            submitInforCorrection();
          }
          dialog.dismiss();
        }
      });

    builder.setPositiveButton("取消",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    builder.create("two").show();
  }

  /**
   * Dismissing this single-button dialog also finishes the activity, so a successful submission
   * leaves the screen.
   */
  void publicitySuccess() {
    CustomDialog.Builder builder = new CustomDialog.Builder(context);
    builder.setTitle(R.string.publicity_success);
    builder.edtshow(false);
    builder.setNegativeButton("确定",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          finish();
        }
      });
    builder.create("one").show();
  }

  /**
   * Requires at least one loaded record, since element 0 supplies the ID. Each list is turned into
   * JSON by Gson and then Base64-encoded, so the server receives four encoded text parameters.
   */
  void submitInforCorrection() {
    detail = annualReportDetailList.get(0);
    Map<String, String> map = new HashMap<>();
    map.put("submitIndividual", "true");
    map.put("ID", "" + detail.getID());
    map.put("STATUS", "01");
    map.put("DATE_SOURCE", "2");
    String report_vlaue = Base64Util.encodeData(new Gson().toJson(annualReportDetailList));
    map.put("REPORT_VALUE",report_vlaue);
    String ifpublish_vlaue = Base64Util.encodeData(new Gson().toJson(publishList));
    map.put("IFPUBLISH_VALUE",ifpublish_vlaue);
    String PARAMS_WEBSITE = Base64Util.encodeData(new Gson().toJson(websiteList));
    map.put("PARAMS_WEBSITE",PARAMS_WEBSITE);
    String PARAMS_AUDIT = Base64Util.encodeData(new Gson().toJson(auditList));
    map.put("PARAMS_AUDIT",PARAMS_AUDIT);
    // For report year 2016 or later, for example "2017" parsed to 2017, these keys are still sent
    // but with blank values.
    if (Integer.parseInt(year) >= 2016) {
      detail = annualReportDetailList.get(0);
      map.put("MAIN_BUSIACT", "");
      map.put("WOM_EMP_NUM", "");
      map.put("WOM_EMP_NUM_Y_N_all", "");

      map.put("HOLDINGS_MSG", "");
      map.put("IF_DWBZDB_all", "");
      map.put("HOLDINGS_MSG_all", "");
      map.put("PARENT_REG_NO", "");
    }
    map.put("REPORT_YEAR", year);
    // The current time string makes every request's parameter set differ from the last.
    map.put("tmp", new Date().toString());
    new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/InformationCorrectionServlet.json").params(map).post(
      new ResultCallback<SaveResult>() {
        @Override
        public void onError(com.squareup.okhttp.Request request, Exception e) {
          tip("服务器异常，请稍后重试！");
        }

        @Override
        public void onResponse(SaveResult response) {
          // On success it broadcasts REPORT_LIST for other screens and then shows the success
          // dialog; on failure it shows the server's error tip. A null response does nothing.
          if (response != null) {
            if (response.isResult()) {
              Intent intent = new Intent();
              intent.setAction("REPORT_LIST");
              sendBroadcast(intent);
              publicitySuccess();
            } else {
              showDialog(response.getErrorTip());
            }
          }
        }
      }, this, null);
  }

  /**
   * Single-button dialog that displays a server message and only dismisses itself.
   */
  void showDialog(String title) {
    CustomDialog.Builder builder = new CustomDialog.Builder(context);
    builder.setTitle(title);
    builder.edtshow(false);
    builder.setNegativeButton("同意",
      new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
    builder.create("one").show();
  }

  /**
   * Fetches the website entries belonging to the current record's ID. A null or empty response
   * keeps the previous websiteList, so an earlier list survives.
   */
  void queryWebSite() {
    Map<String, String> map = new HashMap<>();
    map.put("queryWebSite", "true");
    map.put("MAIN_ID", "" + detail.getID());
    map.put("tmp", new Date().toString());
    new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(
      new ResultCallback<List<Website>>() {
        @Override
        public void onError(com.squareup.okhttp.Request request, Exception e) {
          tip("服务器异常，请稍后重试！");
        }

        @Override
        public void onResponse(List<Website> response) {
          if (response != null && response.size() > 0) {
            websiteList = response;
          }
        }
      }, null, null);
  }

  /**
   * The endpoint depends on status: "01" queries the correction servlet with the ID extra, and any
   * other status queries the company servlet by year alone.
   */
  void queryAnnualReportDetail() {
    Map<String, String> map = new HashMap<>();
    map.put("queryAnnualReportDetail", "true");
    map.put("REPORT_YEAR", year);
    map.put("tmp", new Date().toString());
    String url = "https://www.zenvimex.gov.cn:58889/province";
    if (status.equals("01")) {
      map.put("ID", "" + ID);
      url += "/InformationCorrectionServlet.json";
    } else {
      url += "/DomesticCompanyServlet.json";
    }
    new OkHttpRequest.Builder().url(url).params(map).post(
      new ResultCallback<List<AnnualReportDetail>>() {
        @Override
        public void onError(com.squareup.okhttp.Request request, Exception e) {
          tip("服务器异常，请稍后重试！");
        }

        @Override
        public void onResponse(List<AnnualReportDetail> response) {
          // Flags are cleared before re-evaluation so a refresh never keeps a stale completion;
          // finish4 is left to queryAudit.
          finish1 = finish2 = finish3 = finish5 = false;
          if (response != null && response.size() > 0) {
            annualReportDetailList = response;
            detail = annualReportDetailList.get(0);
            report_year.setText("报告年度：" + detail.getREPORT_YEAR());
            corpName.setText("主体名称：" + detail.getCORP_NAME());
            regNo.setText("社会信用代码：" + detail.getREG_NO());
            // Section 1 counts as complete only when every one of these fields is non-empty; a
            // single empty field leaves it unchecked.
            if (!detail.getOPER_MAN_NAME().isEmpty() &&
              !detail.getTEL().isEmpty() &&
              !detail.getREG_CAPI().isEmpty() &&

              !detail.getPRAC_PERSON_NUM().isEmpty() &&
              !detail.getCOLLEGES_EMP_NUM().isEmpty() &&
              !detail.getCOLLEGES_OPER_NUM().isEmpty() &&
              !detail.getSOLDIER_EMP_NUM().isEmpty() &&
              !detail.getSOLDIER_OPER_NUM().isEmpty() &&
              !detail.getDISABLED_OPER_NUM().isEmpty() &&
              !detail.getDISABLED_EMP_NUM().isEmpty() &&
              !detail.getXG_OPER_NUM().isEmpty() &&
              !detail.getXG_EMP_NUM().isEmpty()) {
              finish1 = true;
              layout1_status.setImageResource(R.drawable.round_check);
            } else {
              layout1_status.setImageResource(R.drawable.round_uncheck);
            }
            if (!detail.getSALE_INCOME().isEmpty() && !detail.getTAX_TOTAL().isEmpty()) {
              finish3 = true;
              layout3_status.setImageResource(R.drawable.round_check);
            } else {
              layout3_status.setImageResource(R.drawable.round_uncheck);
            }

            // Posting to the main looper runs the publish query after this callback returns, with
            // detail already pointing at the new record.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                queryIfPublish("" + detail.getID(), detail.getOPERATE_TYPE());
              }
            });
            if ((detail.getPARTY_NUM().isEmpty())) {
              layout5_status.setImageResource(R.drawable.round_uncheck);
            } else {

              finish5 = true;
              layout5_status.setImageResource(R.drawable.round_check);
            }
            // "1" marks the website section done and loads its list; any other value is normalized
            // to "2" and left unchecked.
            if (detail.getIF_WEBSITE().equals("1")) {
              finish2 = true;
              layout2_status.setImageResource(R.drawable.round_check);
              new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  queryWebSite();
                }
              });
            } else {
              detail.setIF_WEBSITE("2");
              layout2_status.setImageResource(R.drawable.round_uncheck);
            }
            // The audit query is posted whatever the website answer is, so section 4 is refreshed
            // on every successful load.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                queryAudit();
              }
            });
          } else {
            // With no records only icons 1 and 5 are reset; the other icons keep their previous
            // images.
            layout5_status.setImageResource(R.drawable.round_uncheck);
            layout1_status.setImageResource(R.drawable.round_uncheck);
          }
        }
      }, this, mPullToRefreshView);
  }

  /**
   * Loads permits for the current record ID. Any non-null response replaces auditList, even an
   * empty one, and its size decides the section 4 icons.
   */
  void queryAudit() {
    Map<String, String> map = new HashMap<>();
    map.put("queryAudit", "true");
    map.put("MAIN_ID", "" + detail.getID());
    map.put("tmp", new Date().toString());
    new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(
      new ResultCallback<List<Audit>>() {
        @Override
        public void onError(com.squareup.okhttp.Request request, Exception e) {
          tip("服务器异常，请稍后重试！");
        }

        @Override
        public void onResponse(List<Audit> response) {
          if (response != null) {
            auditList = response;
            if (auditList != null && auditList.size() > 0) {
              finish4 = true;
              layout4_status.setImageResource(R.drawable.round_check);
              layout4_publish.setImageResource(R.drawable.visible_yes);
              int date_source = 0;
              for (Audit audit : auditList) {
                // Each end date is split on hyphens into year, month and day parts and rejoined
                // with Chinese year, month and day markers; it needs at least three parts.
                String str[] = (audit.getVALID_END_DATE().split("-"));
                audit.setVALID_END_DATE(str[0] + "年" + str[1] + "月" + str[2] + "日");
                // DATE_SOURCE numbers the entries in list order, so three permits receive "1", "2"
                // and "3".
                date_source++;
                audit.setDATE_SOURCE("" + date_source);
              }
            } else {
              layout4_status.setImageResource(R.drawable.round_uncheck);
              layout4_publish.setImageResource(R.drawable.visible_no);
            }
          } else {
            layout4_status.setImageResource(R.drawable.round_uncheck);
            layout4_publish.setImageResource(R.drawable.visible_no);
          }
        }
      }, null, null);
  }

  /**
   * Recomputes the section 3 publish icon from the current publishList without a request. Both
   * flags "Y" gives visible_yes; both "N" or both empty gives visible_no; any mix, such as "Y"
   * with "N", gives visible_partial. An empty or null list leaves the icon unchanged.
   */
  void checkAllPublish() {
    if (publishList != null && publishList.size() > 0) {
      publish = publishList.get(0);
      if (publish.getSALE_INCOME().equals("Y") && publish.getTAX_TOTAL().equals("Y")) {
        layout3_publish.setImageResource(R.drawable.visible_yes);
      } else if (publish.getSALE_INCOME().equals("N") && publish.getTAX_TOTAL().equals("N")) {
        layout3_publish.setImageResource(R.drawable.visible_no);
      } else if (publish.getSALE_INCOME().equals("") && publish.getTAX_TOTAL().equals("")) {
        layout3_publish.setImageResource(R.drawable.visible_no);
      } else {
        layout3_publish.setImageResource(R.drawable.visible_partial);
      }
    }
  }

  /**
   * Fetches the publish flags for a record ID and operate type, stores the list, and applies the
   * same three-way icon rule as checkAllPublish. An empty response keeps the previous list.
   */
  void queryIfPublish(String ID, String type) {
    Map<String, String> map = new HashMap<>();
    map.put("queryIfPublish", "true");
    map.put("ID", ID);
    map.put("OPERATE_TYPE", type);
    map.put("tmp", new Date().toString());
    new OkHttpRequest.Builder().url("https://www.zenvimex.gov.cn:58889/province/DomesticCompanyServlet.json").params(map).post(
      new ResultCallback<List<Publish>>() {
        @Override
        public void onError(com.squareup.okhttp.Request request, Exception e) {
          tip("服务器异常，请稍后重试！");
        }

        @Override
        public void onResponse(List<Publish> response) {
          if (response != null && response.size() > 0) {
            publishList = response;
            publish = publishList.get(0);
            if (publish.getSALE_INCOME().equals("Y") && publish.getTAX_TOTAL().equals("Y")) {
              layout3_publish.setImageResource(R.drawable.visible_yes);
            } else if (publish.getSALE_INCOME().equals("N") && publish.getTAX_TOTAL().equals("N")) {
              layout3_publish.setImageResource(R.drawable.visible_no);
            } else if (publish.getSALE_INCOME().equals("") && publish.getTAX_TOTAL().equals("")) {
              layout3_publish.setImageResource(R.drawable.visible_no);
            } else {
              layout3_publish.setImageResource(R.drawable.visible_partial);
            }
          }
        }
      }, null, null);
  }


  /**
   * Checks sections in the fixed order 1, 2, 3, 5 and shows a tip only for the first gap found,
   * returning false. Section 2 is required only when IF_WEBSITE is "1", and section 4 is not
   * checked. A null detail returns false with no tip.
   */
  private boolean checkIsFinsh() {
    boolean result = false;
    if (detail != null) {
      if (!finish1) {
        tip("请完成基本信息");
      }
      else if (detail.getIF_WEBSITE().equals("1")&&!finish2) {
        tip("请完成网站或网店信息");
      }
      else if (!finish3) {
        tip("请完成资产状况信息");
      }  else if (!finish5) {
        tip("请完成党建信息");
      } else {
        result = true;
      }
    }
    return result;
  }

  /**
   * Each case packs the current shared state into a Bundle for its editor, which later reports
   * changes back through one of the broadcasts registered in onResume.
   */
  @Click({
    R.id.layout1,
    R.id.layout2,
    R.id.layout3,
    R.id.layout5,
    R.id.layout4
  })
  void clickAction(View v) {
    switch (v.getId()) {
      // Only this editor also receives the type extra.
      case R.id.layout1: {
        Bundle bundle = new Bundle();
        bundle.putString("year", year);
        bundle.putString("status", status);
        bundle.putString("ID", detail.getID());
        bundle.putString("type", type);
        bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
        bundle.putSerializable("publishList", (Serializable) publishList);
        jumpNewActivity(IndividualEssentialInformationActivity_.class, bundle);
      }
      break;
      case R.id.layout5: {
        Bundle bundle = new Bundle();
        bundle.putString("year", year);
        bundle.putString("status", status);
        bundle.putString("ID", detail.getID());
        bundle.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
        bundle.putSerializable("publishList", (Serializable) publishList);
        jumpNewActivity(PartyBuildingActivity_.class, bundle);
      }
      break;
      case R.id.layout2:
        Bundle bundle2 = new Bundle();
        bundle2.putString("MAIN_ID", "" + detail.getID());
        bundle2.putString("status", status);
        bundle2.putSerializable("websiteList", (Serializable) websiteList);
        jumpNewActivity(WebsiteManageActivity_.class, bundle2);
        break;
      case R.id.layout4: {
        Bundle bundle4 = new Bundle();
        bundle4.putString("MAIN_ID", "" + detail.getID());
        bundle4.putString("status", status);
        bundle4.putSerializable("auditList", (Serializable) auditList);
        jumpNewActivity(PermitManageActivity_.class, bundle4);
      }
      break;
      // Unlike the other cases, this one passes the record's own STATUS rather than the status
      // extra.
      case R.id.layout3:
        Bundle bundle3 = new Bundle();
        bundle3.putString("MAIN_ID", "" + detail.getID());
        bundle3.putString("status", detail.getSTATUS());
        bundle3.putString("ID", detail.getID());

        bundle3.putString("year", year);
        bundle3.putSerializable("annualReportDetailList", (Serializable) annualReportDetailList);
        bundle3.putSerializable("publishList", (Serializable) publishList);
        jumpNewActivity(IndividualAssetsActivity_.class, bundle3);
        break;
    }
  }

  /**
   * Re-evaluates the section icons from in-memory data after a broadcast, with no network calls.
   * It matches the detail callback's rules but does not start the website, publish or audit
   * queries. Section 4 icons follow auditList size, while finish4 is not changed here.
   */
  void checkAllStatus() {
    finish1 = finish2 = finish3 = finish5 = false;
    if (annualReportDetailList != null && annualReportDetailList.size() > 0) {
      detail = annualReportDetailList.get(0);
      if (!detail.getOPER_MAN_NAME().isEmpty() &&
        !detail.getTEL().isEmpty() &&
        !detail.getREG_CAPI().isEmpty() &&

        !detail.getPRAC_PERSON_NUM().isEmpty() &&
        !detail.getCOLLEGES_EMP_NUM().isEmpty() &&
        !detail.getCOLLEGES_OPER_NUM().isEmpty() &&
        !detail.getSOLDIER_EMP_NUM().isEmpty() &&
        !detail.getSOLDIER_OPER_NUM().isEmpty() &&
        !detail.getDISABLED_OPER_NUM().isEmpty() &&
        !detail.getDISABLED_EMP_NUM().isEmpty() &&
        !detail.getXG_OPER_NUM().isEmpty() &&
        !detail.getXG_EMP_NUM().isEmpty()) {
        finish1 = true;
        layout1_status.setImageResource(R.drawable.round_check);
      } else {
        layout1_status.setImageResource(R.drawable.round_uncheck);
      }
      if (!detail.getSALE_INCOME().isEmpty() && !detail.getTAX_TOTAL().isEmpty()) {
        finish3 = true;
        layout3_status.setImageResource(R.drawable.round_check);
      } else {
        layout3_status.setImageResource(R.drawable.round_uncheck);
      }

      if ((detail.getPARTY_NUM().isEmpty())) {
        layout5_status.setImageResource(R.drawable.round_uncheck);
      } else {

        finish5 = true;
        layout5_status.setImageResource(R.drawable.round_check);
      }
      // As in the load callback, any value other than "1" is rewritten to "2", which the website
      // broadcast relies on when it sets this flag first.
      if (detail.getIF_WEBSITE().equals("1")) {
        finish2 = true;
        layout2_status.setImageResource(R.drawable.round_check);
      } else {
        detail.setIF_WEBSITE("2");
        layout2_status.setImageResource(R.drawable.round_uncheck);
      }
      if (auditList != null && auditList.size() > 0) {
        layout4_status.setImageResource(R.drawable.round_check);
        layout4_publish.setImageResource(R.drawable.visible_yes);
      } else {
        layout4_status.setImageResource(R.drawable.round_uncheck);
        layout4_publish.setImageResource(R.drawable.visible_no);
      }
    } else {
      layout5_status.setImageResource(R.drawable.round_uncheck);
      layout1_status.setImageResource(R.drawable.round_uncheck);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    context.unregisterReceiver(broadcastReceiver);
  }

  /**
   * Registers for the five editor actions. On API 33 and later the receiver is not exported; on
   * older versions senders must hold Const.REFRESH_PERMISSION.
   */
  @Override
  public void onResume() {
    super.onResume();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("REFRESH_UPDATE_ESSENTIAL");
    intentFilter.addAction("REFRESH_UPDATE_ASSET");
    intentFilter.addAction("REFRESH_UPDATE_PARTY");
    intentFilter.addAction("REFRESH_UPDATE_WEBSITE");
    intentFilter.addAction("REFRESH_AUDIT");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      context.registerReceiver(broadcastReceiver, intentFilter, Const.REFRESH_PERMISSION, null);
    }
  }

  /**
   * Each action replaces the lists its editor owns and then recomputes both the status and the
   * publish icons.
   */
  private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("REFRESH_UPDATE_WEBSITE")) {
        // The website update is posted to the main looper and first sets IF_WEBSITE from the
        // list's emptiness, so checkAllStatus marks section 2 to match the new list.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            websiteList = (List<Website>) intent.getSerializableExtra("websiteList");
            if (websiteList != null && websiteList.size() != 0) {
              detail.setIF_WEBSITE("1");
            } else {
              detail.setIF_WEBSITE("2");
            }
            checkAllStatus();
            checkAllPublish();
          }
        });
      }
      // The essential, asset and party actions are handled identically: each replaces both the
      // report list and the publish list.
      if (intent.getAction().equals("REFRESH_UPDATE_ESSENTIAL")) {
        annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
        publishList = (List<Publish>) intent.getSerializableExtra("publishList");
        checkAllStatus();
        checkAllPublish();
      }
      if (intent.getAction().equals("REFRESH_UPDATE_ASSET")) {
        annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
        publishList = (List<Publish>) intent.getSerializableExtra("publishList");
        checkAllStatus();
        checkAllPublish();
      }
      if (intent.getAction().equals("REFRESH_UPDATE_PARTY")) {
        annualReportDetailList = (List<AnnualReportDetail>) intent.getSerializableExtra("annualReportDetailList");
        publishList = (List<Publish>) intent.getSerializableExtra("publishList");
        checkAllStatus();
        checkAllPublish();
      }
      // Only the audit list is replaced here; the recompute then takes section 4 icons from its
      // size.
      if (intent.getAction().equals("REFRESH_AUDIT")) {
        auditList = (List<Audit>) intent.getSerializableExtra("auditList");
        checkAllStatus();
        checkAllPublish();
      }
    }
  };
  /**
   * Made visible in createview.
   */
  @ViewById(R.id.report_tip) LinearLayout report_tip;
  @Override
  public void onHeaderRefresh(PullToRefreshView view) {
    // A pull reloads the whole record and its follow-up queries, rebuilding every icon from server
    // data.
    queryAnnualReportDetail();
  }
}
