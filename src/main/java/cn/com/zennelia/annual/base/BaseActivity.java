/*
 * Gives the app's screens a common base. Each instance is recorded in ActivityStack from creation
 * to destruction, opens the shared preferences named by SP_NAME, and while resumed listens for a
 * TIME_OUT broadcast that shows a dialog leading back to login. It also offers title-bar helpers
 * that look up fixed view ids and fall back to closing the screen, along with navigation and toast
 * helpers. A wait dialog is shared by network requests and counted per Request, taps outside the
 * focused EditText hide the keyboard, and a getResources override resets the configuration to
 * defaults.
 */
package cn.com.zennelia.annual.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zennelia.annual.R;
import cn.com.zennelia.annual.activity.LoginActivity_;
import cn.com.zennelia.annual.util.ActivityStack;
import cn.com.zennelia.annual.util.CustomDialog;
import cn.com.zennelia.annual.util.DialogHelper;
import cn.com.zennelia.annual.util.SystemBarTintManager;
import cn.com.zennelia.annual.util.ToastUtil;
import cn.com.zennelia.annual.view.DialogControl;
import cn.com.zennelia.annual.view.WaitDialog;

import com.squareup.okhttp.Request;

public class BaseActivity extends FragmentActivity implements DialogControl {

    protected Context context;


    /**
     * Opened in onCreate with MODE_MULTI_PROCESS, so it is null before that call.
     */
    public SharedPreferences preferences;
    public static final String SP_NAME = "REPORT";
    /**
     * Bound to the main looper so tip can be called from any thread and the toast still shows on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by showWaitDialog and cleared once its last request is removed in
     * hideWaitDialog.
     */
    private WaitDialog waitDialog;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only reaches loginTimeOut while this activity is between onResume and onPause, so a
            // screen in the background does not show the dialog.
            if (intent.getAction().equals("TIME_OUT")) {
            	loginTimeOut();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the stack holds each live instance and
        // finishAllActivity in loginTimeOut can close them.
        ActivityStack.getInstance().addActivity(this);
        context = BaseActivity.this;
        preferences = context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
    }
    /**
     *检查权限
     */
    public static boolean isGrantExternalRW(Activity activity) {
        boolean state = false;
        // Only WRITE_EXTERNAL_STORAGE is checked, though both read and write are requested with
        // request code 1. The request is asynchronous, so false means the user is being asked and
        // the answer arrives later through the activity's permission callback. Below Android M it
        // returns true at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},1);

        } else {
            state = true;
        }
        return state;
    }
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TIME_OUT");
        // Registered on every resume and unregistered on every pause.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        context.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this override gets the title bar color on its status bar.
        setWindowStatusBarColor(this, R.color.titlebar_background_color);

    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId){
        try {
            // Before Lollipop nothing changes, and any exception from the color lookup is printed
            // and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setFinishColor(TextView textView){
        textView.setTextColor(context.getResources().getColor(R.color.input_color));
    }
    public void setUnfinishedColor(TextView textView){
        textView.setTextColor(context.getResources().getColor(R.color.myred));
    }
    public void setStatusBarColor() {
        View view = findViewById(R.id.ll_title);
        // Translucency is only turned on when the layout has an ll_title view on KitKat or later;
        // the tint setup below runs either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // True sets the translucent-status bit with OR and false clears it with AND NOT,
            // leaving other window flags untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setTitleText(int id) {
        TextView txTitle = (TextView) findViewById(R.id.tx_title_center);
        if (txTitle != null) {
            txTitle.setText(id);
        }
    }

    protected void setTitleText(String str) {
        TextView txTitle = (TextView) findViewById(R.id.tx_title_center);
        if (txTitle != null) {
            txTitle.setText(str);
        }
    }

    protected void setRight(int textId, int draweableId, View.OnClickListener... listener) {
        TextView txRightTitle = (TextView) findViewById(R.id.tx_title_right);
        if (txRightTitle != null) {
            // A textId of 0 hides the text; a listener is used only when exactly one is passed,
            // otherwise the default listener closes the screen.
            if (textId == 0) {
                txRightTitle.setVisibility(View.GONE);
            } else {
                txRightTitle.setVisibility(View.VISIBLE);
                txRightTitle.setText(textId);
                if (listener != null && listener.length == 1) {
                    txRightTitle.setOnClickListener(listener[0]);
                } else {
                    txRightTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }

        ImageView imvRightTitle = (ImageView) findViewById(R.id.imv_title_right);
        RelativeLayout layoutRight = (RelativeLayout) findViewById(R.id.layout_right);
        if (imvRightTitle != null) {
            // Visibility and the click listener go on the layout_right container rather than the
            // image, so the whole area is tappable; a draweableId of 0 hides it.
            if (draweableId == 0) {
                layoutRight.setVisibility(View.GONE);
            } else {
                layoutRight.setVisibility(View.VISIBLE);
                imvRightTitle.setImageResource(draweableId);
                if (listener != null && listener.length == 1) {
                    layoutRight.setOnClickListener(listener[0]);
                } else {
                    layoutRight.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }
    }


    protected void setLeft(int textId, int draweableId, View.OnClickListener... listener) {
        TextView txLeftTitle = (TextView) findViewById(R.id.tx_title_left);
        if (txLeftTitle != null) {
            if (textId == 0) {
                txLeftTitle.setVisibility(View.GONE);
            } else {
                txLeftTitle.setVisibility(View.VISIBLE);
                txLeftTitle.setText(textId);
                if (listener != null && listener.length == 1) {
                    txLeftTitle.setOnClickListener(listener[0]);
                } else {
                    txLeftTitle.setOnClickListener(new OnTitleClickDefaultListener());
                }
            }
        }

        ImageView imvLeftTitle = (ImageView) findViewById(R.id.imv_title_left);
        RelativeLayout layoutleft = (RelativeLayout) findViewById(R.id.layout_left);
        if (imvLeftTitle != null) {
            if (draweableId == 0) {
                layoutleft.setVisibility(View.GONE);
            } else {
                layoutleft.setVisibility(View.VISIBLE);
                imvLeftTitle.setImageResource(draweableId);
                if (listener != null && listener.length == 1) {
                    layoutleft.setOnClickListener(listener[0]);
                } else {
                    // This default also finishes with the same slide animation as
                    // OnTitleClickDefaultListener.
                    layoutleft.setOnClickListener(new OnRightClickDefaultListener());
                }
            }
        }
    }



    @Override
    public void hideWaitDialog(Request request) {
        if (this.waitDialog != null)
            try {
                // Requests are counted in the dialog's list. With requests A and B shown, hiding A
                // leaves one and keeps the dialog; hiding B empties the list, dismisses the dialog
                // and clears the field, so the next show creates a new dialog. An already empty
                // list makes this call do nothing.
                if (this.waitDialog.getRequestList().size() != 0) {
                    this.waitDialog.removeRequest(request);
                    if (this.waitDialog.getRequestList().size() == 0) {
                        this.waitDialog.dismiss();
                        this.waitDialog = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public WaitDialog showWaitDialog(String text, Request request) {
        // Reuses the dialog already on screen so concurrent requests share one; it returns null
        // only if DialogHelper gives no dialog.
        if (this.waitDialog == null)
            this.waitDialog = DialogHelper.getWaidDialog(this, text);
        if (this.waitDialog != null) {
            if (!this.waitDialog.isShowing())
                this.waitDialog.show();
            this.waitDialog.addRequest(request);
            return this.waitDialog;
        }
        return null;
    }

    public class OnTitleClickDefaultListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the screen with a slide-in-from-left, slide-out-right transition.
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public class OnRightClickDefaultListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    public void jumpNewActivity(Class activityClass, Bundle... bundle) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        // REORDER_TO_FRONT brings an existing instance of the target to the top of the task
        // instead of starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A Bundle is attached only when exactly one is passed; passing none or several sends no
        // extras.
        if (bundle != null && bundle.length == 1) {
            intent.putExtras(bundle[0]);
        }
        startActivity(intent);
    }

    public void jumpNewActivityForResult(Class activityClass, int requestCode, Bundle... bundle) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (bundle != null && bundle.length == 1) {
            intent.putExtras(bundle[0]);
        }
        startActivityForResult(intent, requestCode);
    }

    public void tip(final int msgResId) {
        handler.post(new Runnable() {
            public void run() {
                ToastUtil.show(context, msgResId, Toast.LENGTH_SHORT);
            }
        });
    }

    public void tip(final String message) {
        handler.post(new Runnable() {
            public void run() {
                ToastUtil.show(context, message, Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * Starts through the given context with no flags, unlike jumpNewActivity, and delegates with a
     * null bundle so no extras are added.
     */
    public void startActivity(Context context, Class<?> activityClass) {
        startActivity(context, activityClass, null);
    }

    public void startActivity(Context context, Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, without the slide transition the title listeners apply.
        finish();
    }

    /**
     * 点击EditText之外的区域收起键盘
     */
    public boolean isClickEt(View v, MotionEvent event) {
        boolean isClick = false;
        if (v != null) {
            if (v instanceof EditText) {
                int[] location = { 0, 0 };
                v.getLocationInWindow(location);
                int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
                // Bounds come from the view's position in the window and the comparisons are
                // strict, so a tap exactly on an edge counts as outside: for an EditText at left
                // 100 and width 200, an x of 300 returns true. A null or non-EditText focus
                // returns false.
                if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                    // 点击EditText的事件，忽略它。
                } else {
                    isClick = true;
                }
            }
        }
        return isClick;
    }

    /**
     * 点击EditText之外的区域收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and it then gets the normal dispatch; isClickEt returns
        // false for a null focus, so v is non-null whenever the keyboard is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isClickEt(v, event)) { // 点击的不是输入框区域时收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    void loginTimeOut() {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.time_out);
        builder.edtshow(false);
        // The only button finishes every activity in ActivityStack, then opens LoginActivity_
        // through jumpNewActivity from this one.
        builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ActivityStack.getInstance().finishAllActivity();
                jumpNewActivity(LoginActivity_.class);
            }
        });
        builder.create("one").show();
    }


    /**
     * 禁止app字体大小被系统字体大小影响
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // The defaults include a font scale of 1. Because this runs on every call, each resource
        // lookup reapplies it, including the color lookups in this class.
        config.setToDefaults();//设置默认
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
