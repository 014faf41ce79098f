/*
 * Runs the app's main screen: three tabs share one content container, and a two-step guide overlay
 * or a notice dialog can be started by local broadcast. A radio group selection sets curFrag and
 * calls setTabFragment, which creates each fragment once, hides all created fragments and then
 * shows the chosen one. The second and third tabs need a login; without one the login screen opens
 * instead, and onRestart later either shows the remembered tab or falls back to home. The receiver
 * is registered once views are bound and is unregistered in onDestroy. The guide steps through
 * parallel view and tip lists, using the num counter.
 */
package cn.gov.zenvimex.portal.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.gov.zenvimex.portal.R;
import cn.gov.zenvimex.portal.base.BaseActivity;
import cn.gov.zenvimex.portal.fragment.HomeFragment;
import cn.gov.zenvimex.portal.fragment.HomeFragment_;
import cn.gov.zenvimex.portal.fragment.PersonFragment;
import cn.gov.zenvimex.portal.fragment.PersonFragment_;
import cn.gov.zenvimex.portal.fragment.WorkFragment;
import cn.gov.zenvimex.portal.fragment.WorkFragment_;
import cn.gov.zenvimex.portal.util.ActivityStack;
import cn.gov.zenvimex.portal.util.CustomDialog;

import com.baidu.mobstat.StatService;
import com.blog.www.component.FirstComponent;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.GuideBuilder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseActivity {

    @ViewById(R.id.neighbour_rb)
    RadioButton neighbour_rb;
    @ViewById(R.id.home_rb)
    RadioButton home_rb;
    @ViewById(R.id.seller_rb)
    RadioButton seller_rb;
    @ViewById(R.id.group_layout)//radiogroup
    RadioGroup groupLayout;

    /**
     * Index 0, 1 or 2, matching home_rb, neighbour_rb and seller_rb. It is set before the login
     * check, so when the user returns from the login screen logged in, onRestart calls
     * setTabFragment(curFrag) and shows the tab that was first tapped.
     */
    private int curFrag = 0;//当前选中的按钮
    private HomeFragment homeFragment;
    private WorkFragment workFragment;
    private PersonFragment personFragment;
    /**
     * list_view and list_tip are parallel lists: entry i is the view to highlight at step i and
     * its tip text. guide() fills them and showGuideView reads them.
     */
    private List<View> list_view;
    private List<String> list_tip;
    Bundle savedInstanceState;
    private LocalBroadcastManager localBroadcastManager;
    private LocalBroadcastReceiver localBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        StatService.start(this);
        StatService.setOn(context, 1);
    }

    /**
     * Runs after the annotated views are injected, so groupLayout and the radio buttons are
     * non-null from here on.
     */
    @AfterViews
        //处理布局中数据
    void afterCreateView() {
        groupLayout
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.home_rb:
                                curFrag = 0;
                                setTabFragment(curFrag);
                                break;
                            case R.id.neighbour_rb:
                                curFrag = 1;
                                // If the user is not logged in, only the login screen opens and
                                // the content stays on the previous fragment. If they come back
                                // still logged out, onRestart checks home_rb, which calls this
                                // listener again with curFrag 0.
                                if (checkLogin()) {
                                    setTabFragment(curFrag);

                                } else {
                                    jumpNewActivity(LoginActivity_.class);
                                }
                                break;
                            case R.id.seller_rb:
                                curFrag = 2;
                                if (checkLogin()) {
                                    setTabFragment(curFrag);
                                } else {
                                    jumpNewActivity(LoginActivity_.class);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                });
        // Shows the home tab directly on first display without changing the radio check state, so
        // the listener does not fire for it.
        setTabFragment(curFrag);


        // The receiver goes through LocalBroadcastManager, so only in-process broadcasts with
        // these two actions reach it. onDestroy relies on both fields set here to unregister it.
        localBroadcastReceiver = new LocalBroadcastReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.conn.CONNECT_GUIDE");
        intentFilter.addAction("FORBID_NAME_APPLY");
        localBroadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
    }

    class LocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.conn.CONNECT_GUIDE")) {
                guide();
            }
            if (intent.getAction().equals("FORBID_NAME_APPLY")) {
                forbidNameApplyDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so its single button is the
     * only way to dismiss it.
     */
    private void forbidNameApplyDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.forbid_name_apply);
        builder.edtshow(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog =  builder.create("one");
        customDialog.setCancelable(false);
        customDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are set only in afterCreateView, and this unregister call needs them to be
        // non-null.
        localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
    }

    /**
     * Index of the guide step now showing. onDismiss advances it, and it decides whether another
     * step follows.
     */
    int num = 0;

    /**
     * Builds the two guide steps. Posting to neighbour_rb delays showGuideView until the current
     * message-queue work is finished, including any pending layout, so the target views have their
     * positions.
     */
    void guide() {
        list_view = new ArrayList<>();
        list_tip = new ArrayList<>();

        list_view.add(neighbour_rb);
        list_tip.add("跟踪各项业务办理进度");

        list_view.add(seller_rb);
        list_tip.add("管理个人账号、数字证书和营业执照");

        neighbour_rb.post(new Runnable() {
            @Override
            public void run() {
                showGuideView(0, HomeActivity.this);
            }
        });
    }

    /**
     * Shows step i over list_view.get(i) with the matching tip. Dismissing a step shows the next
     * one. With two steps: step 0 is dismissed, num becomes 1 and step 1 shows; step 1 is
     * dismissed, num becomes 2, which is not less than 2, so a "refresh_dialog_2" local broadcast
     * is sent instead.
     */
    public void showGuideView(int i, Activity activity) {
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(list_view.get(i))
                .setAlpha(210)
                .setHighTargetCorner(0)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        num++;
                        if (num < list_view.size()) {
                            showGuideView(num, HomeActivity.this);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction("refresh_dialog_2");
                            localBroadcastManager.sendBroadcast(intent);
                        }
                    }
                });

        builder.addComponent(new FirstComponent(list_tip.get(i)));
        Guide guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
    }


    /**
     * Every created fragment is hidden first, then the chosen one is added if it does not exist
     * yet, and shown. Fragments are hidden rather than replaced, so each keeps its view and state
     * between tab switches. commitAllowingStateLoss does not throw if called after the state has
     * been saved, for example from a broadcast; in that case the change may be lost if the
     * activity is restored.
     */
    private void setTabFragment(int curFrag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        switch (curFrag) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = HomeFragment_.getInstance();
                    ft.add(R.id.content_layout, homeFragment);
                }
                ft.show(homeFragment);
                break;
            case 1:
                if (workFragment == null) {
                    workFragment = WorkFragment_.getInstance();
                    ft.add(R.id.content_layout, workFragment);
                }
                ft.show(workFragment);
                break;
            case 2:
                if (personFragment == null) {
                    personFragment = PersonFragment_.getInstance();
                    ft.add(R.id.content_layout, personFragment);
                }
                ft.show(personFragment);

            case 3:

                if (personFragment == null) {
                    personFragment = PersonFragment_.getInstance();
                    ft.add(R.id.content_layout, personFragment);
                }

                ft.show(personFragment);
                break;
        }

        //允许丢失状态
        ft.commitAllowingStateLoss();
    }

    /**
     * Runs when the activity comes back into view, such as on return from the login screen. It
     * keeps the shown tab in line with the login state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!checkLogin()) {
            home_rb.setChecked(true);

        } else {
            setTabFragment(curFrag);
        }
    }

    /**
     * Only fragments already created are hidden. Null entries are skipped because a tab that has
     * never been opened has no fragment yet.
     */
    private void hideFragment(FragmentTransaction ft) {

        if (homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (workFragment != null) {
            ft.hide(workFragment);
        }
        if (personFragment != null) {
            ft.hide(personFragment);
        }
    }

    /**
     * Time of the last back press that showed the exit tip. It starts at 0, so the first press
     * always shows the tip.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the tip closes every activity in the stack. Example: a
        // press at T shows the tip; a press at T+1500 exits; a press at T+2500 would show the tip
        // again and reset the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            tip(getString(R.string.exit_again));
            exitTime = System.currentTimeMillis();
        } else {
            ActivityStack.getInstance().finishAllActivity();
            super.onBackPressed();
        }
    }

}
