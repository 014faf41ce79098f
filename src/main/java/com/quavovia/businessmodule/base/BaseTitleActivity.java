/*
 * Base screen with a title bar, a content container and a two-tab bottom bar; subclasses put their
 * own layout in the middle. onCreate installs the shared frame, starts a one-time background fetch
 * of the help-line text, checks runtime permissions and then finds the views by name. The
 * setContentView overrides depend on that order because they write into the container found there.
 * Clicks on the bar are routed to overridable hooks, and the tab hooks store the chosen tab in
 * mIndex before restyling both tabs.
 */
package com.quavovia.businessmodule.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.utils.Common;
import com.quavovia.businessmodule.utils.Log;

import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class BaseTitleActivity extends BaseActivity {
	protected static final int STATE_COMPANY = 0;
	protected static final int STATE_PERSON = 1;

	private LinearLayout mBtnBack;
	private ImageView mBtnLeft;
	private TextView mTextLeft;
	private TextView mTitle;
	private ImageButton mBtnRight;

	private FrameLayout mFragmentContainer;
	private LinearLayout mBottomBar;
	private FrameLayout mSwitchCompany;
	private FrameLayout mSwitchPerson;
	private ImageView mBtnCompany;
	private ImageView mBtnPerson;
	private TextView mTvCompany;
	private TextView mTvPerson;
	/**
	 * Selected bottom-bar tab, STATE_COMPANY or STATE_PERSON; subclasses may set it and call
	 * switchState to restyle.
	 */
	protected int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("目前", this.getClass().getName());
		// The super version is required because this class's own setContentView writes into
		// mFragmentContainer, which is still null here; the frame must exist before initViews
		// looks up its views.
		super.setContentView(R.layout.ph_activity_base);

		getCallPhone();
		// Passing true requests any missing permission and returns; the answer comes back through
		// onRequestPermissionsResult, which runs the check again without requesting.
		Permission.getPermission(this, true);
		initViews();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 空的结果是被系统取消的申请，不是用户的选择
		if (requestCode == Permission.REQUEST_CODE_CONTACT && grantResults.length > 0) {
			// Second pass only checks: a permission still denied brings up a dialog that closes
			// this screen, otherwise the device id is recorded.
			Permission.getPermission(this, false);
		}
	}

	private void initViews() {
		// Ids are resolved by name at runtime through loadRes; a name the layout lacks resolves to
		// 0 and leaves the field null.
		mBtnLeft = (ImageView) findViewById(loadRes("btn_left", "id"));
		mBtnBack = (LinearLayout) findViewById(loadRes("btn_back", "id"));
		mTextLeft = (TextView) findViewById(loadRes("text_left", "id"));
		mTitle = (TextView) findViewById(loadRes("textView_title", "id"));
		mBtnRight = (ImageButton) findViewById(loadRes("btn_right", "id"));
		mFragmentContainer = (FrameLayout) findViewById(loadRes("fragmentContainer", "id"));
		mBottomBar = (LinearLayout) findViewById(loadRes("bottombar", "id"));
		mSwitchCompany = (FrameLayout) findViewById(loadRes("switch_company", "id"));
		mSwitchPerson = (FrameLayout) findViewById(loadRes("switch_person", "id"));
		mBtnCompany = (ImageView) findViewById(loadRes("btn_company", "id"));
		mBtnPerson = (ImageView) findViewById(loadRes("btn_person", "id"));
		mTvCompany = (TextView) findViewById(loadRes("tv_company", "id"));
		mTvPerson = (TextView) findViewById(loadRes("tv_person", "id"));
		
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightClick(v);
			}
		});

		mSwitchCompany.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSwitch2Company();
			}
		});
		
		mSwitchPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSwitch2Person();
			}
		});
		
		// Taps on the back group go to onLeftClick, which every concrete subclass must supply.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftClick();
			}
		});
	}


	@Override
	public void setContentView(int layoutResID) {
		// Each overload empties the container, fills it and calls onContentChanged, so the title
		// and bottom bars stay while only the middle changes; none of them can run before onCreate
		// has found mFragmentContainer.
		mFragmentContainer.removeAllViews();
		View.inflate(this, layoutResID, mFragmentContainer);
		onContentChanged();
	}

	@Override
	public void setContentView(View view) {
		mFragmentContainer.removeAllViews();
		mFragmentContainer.addView(view);
		onContentChanged();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mFragmentContainer.removeAllViews();
		mFragmentContainer.addView(view, params);
		onContentChanged();
	}

	/**
	 * 获取客服电话号码
	 */
	private void getCallPhone() {
		// isCallPhone is static, so once one screen has a parsed reply later screens send nothing;
		// a request that throws leaves the flag false and the next screen tries again, while a
		// reply whose errorCode is not "0" still sets it and keeps the default text.
		if (!BasePath.isCallPhone) {
			// The request and parsing run on a plain background thread, so onCreate never waits
			// for them.
			new Thread() {
				@Override
				public void run() {
					String insertPath = BasePath.mobileFuWu
							+ "/mobileFuwu/queryCert.action";
					String resStr;
					JSONObject json = new JSONObject();
					JSONObject jsonh = new JSONObject();// 消息头
					JSONObject jsonc = new JSONObject();
					try {
						// The body sent is
						// {"message_header":{"buss_id":"214"},"message_content":{}}.
						jsonh.put("buss_id", "214");
						json.put("message_header", jsonh);
						json.put("message_content", jsonc);
						String reqJson = json.toString();
						resStr = Common.httpPost(insertPath, reqJson);

						JSONTokener JSONRET = new JSONTokener(resStr);
						// The cast expects the reply to be a JSON object; any other reply, a
						// missing field or a failed post throws into the empty catch and leaves
						// both statics unchanged.
						JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
						JSONObject JsonH = JsonRet.getJSONObject("message_header");
						JSONObject JsonC = JsonRet.getJSONObject("message_content");
						if (JsonH.getString("errorCode").equals("0")) {
							BasePath.callPhone = JsonC.getString("callPhone");
						}
						BasePath.isCallPhone = true;
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	protected void setLeftBtnDisplay(int resId) {
		mBtnLeft.setBackgroundResource(resId);
	}

	protected void setLeftText(int resId) {
		mTextLeft.setText(resId);
	}

	protected void setLeftText(String content) {
		mTextLeft.setText(content);
	}

	protected void setRightBtnGone() {
		mBtnRight.setVisibility(View.GONE);
	}

	protected void setRightBtnVisible() {
		mBtnRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 设置右按键的背景图片
	 * 
	 * @param contentId
	 *            id值
	 * @param show
	 *            是否显示
	 */
	protected void setRightBtnDisplay(int contentId, boolean show) {
		if (show) {
			mBtnRight.setBackgroundResource(contentId);
			mBtnRight.setVisibility(View.VISIBLE);
		} else {
			mBtnRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题文本
	 * 
	 * @param content
	 *            标题内容
	 * @param show
	 *            是否显示
	 */
	protected void setTitleText(String content, boolean show) {
		// When show is false the current text is kept; the title is never hidden here.
		if (show) {
			mTitle.setText(content);
		}
	}

	/**
	 * 设置标题文本
	 * 
	 * @param contentId
	 *            标题内容id
	 * @param show
	 *            是否显示
	 */
	protected void setTitleText(int contentId, boolean show) {
		if (show) {
			mTitle.setText(contentId);
		}
	}

	/**
	 * 设置标题颜色
	 * 
	 * @param colorId
	 *            颜色id
	 */
	@Override
	public void setTitleColor(int colorId) {
		// The value goes straight to setTextColor, so it must be a color value such as 0xFF000000,
		// not a color resource id.
		mTitle.setTextColor(colorId);
	}

	protected void setBottomBarGone() {
		mBottomBar.setVisibility(View.GONE);
	}

	protected void setBottomBarVisible() {
		mBottomBar.setVisibility(View.VISIBLE);
	}

	protected void onRightClick(View view) {
	}

	protected abstract void onLeftClick();

	protected void onSwitch2Company() {
		mIndex = STATE_COMPANY;
		switchState();
	}

	protected void onSwitch2Person() {
		mIndex = STATE_PERSON;
		switchState();
	}

	@SuppressLint("ResourceAsColor")
	protected void switchState() {
		// Any mIndex other than STATE_COMPANY, including an out-of-range one, styles the person
		// tab as selected; the selected tab gets indexTextTitle and the other graytext.
		if (mIndex == STATE_COMPANY) {
			mBtnCompany.setBackgroundResource(loadRes("ph_qy1", "drawable"));
			mTvCompany.setTextColor(getResources().getColor(loadRes("indexTextTitle", "color")));
			mBtnPerson.setBackgroundResource(loadRes("ph_zzr2", "drawable"));
			mTvPerson.setTextColor(getResources().getColor(loadRes("graytext", "color")));
		} else {
			mBtnCompany.setBackgroundResource(loadRes("qy2", "drawable"));
			mTvCompany.setTextColor(getResources().getColor(loadRes("graytext", "color")));
			mBtnPerson.setBackgroundResource(loadRes("zzr1", "drawable"));
			mTvPerson.setTextColor(getResources().getColor(loadRes("indexTextTitle", "color")));
		}
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in this app's package.
	 */
	private int loadRes(String resName, String resType) {
		return getResources()
				.getIdentifier(resName, resType, getPackageName());
	}
}
