/*
 * Starts the feature at a given position of a stored list. Depending on the entry, it sends a
 * local broadcast, opens the annual-report screen picked by login state, or resolves an activity
 * class by name and starts it. One process-wide instance is shared, and setBeans must be called
 * before lauchFunction.
 */
package cn.gov.zenvimex.portal.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import cn.gov.zenvimex.portal.activity.jsqynb.AnnualActivity_;
import cn.gov.zenvimex.portal.activity.jsqynb.LoginAnnualActivity_;
import cn.gov.zenvimex.portal.mode.AppFeature;
import cn.gov.zenvimex.portal.util.ActivityXmlReader;

import java.util.List;

public class FunctionManager {
	private static volatile FunctionManager instance = null;
	private Context context;

	private List<AppFeature> beans;

	private FunctionManager(Context context) {
		this.context = context;
	}

	/**
	 * The context of the latest call is kept, so features start from the home screen now shown.
	 */
	public static FunctionManager getInstance(Context context) {
		// The volatile field plus a second check inside the lock mean that first callers racing
		// each other create only one instance.
		if (instance == null) {
			synchronized (FunctionManager.class) {
				if (instance == null) {
					instance = new FunctionManager(context);
				}
			}
		}
		instance.context = context;

		return instance;
	}

	private ActivityXmlReader<AppFeature> xmlReader;

	public List<AppFeature> getBeans() {
		return beans;
	}

	public void setBeans(List<AppFeature> beans) {
		this.beans = beans;
	}

	public void lauchFunction(int position) throws ClassNotFoundException {
		// Throws IndexOutOfBoundsException for a position outside the list.
		AppFeature bean = beans.get(position);
		String className = "";
		// Type "1" entries open the shared web view screen with url and name extras; every other
		// type maps to a native screen named by getNativePage.
		if (bean.getType().equals("1")) {
			if(bean.getName().equals("名称申请")) {
				Intent intent = new Intent();
				intent.setAction("FORBID_NAME_APPLY");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				return;
			} else {
				className = context.getPackageName()+".activity.home.CurrencyWebViewActivity_";
			}
		} else {
			if(bean.getName().equals("企业年报")) {
				Intent mtIntent = new Intent();
				SharedPreferences preferences = context.getSharedPreferences("JSGS",
						Activity.MODE_PRIVATE);
				// The login flag defaults to false, so when the preference is missing the login
				// screen opens.
				if(preferences.getBoolean("isLogin",false)) {
					mtIntent.setClass(context,AnnualActivity_.class);
				} else {
					mtIntent.setClass(context,LoginAnnualActivity_.class);
				}

				context.startActivity(mtIntent);
				return;
			} else {
				// For example, a native page of "Search" gives
				// <package>.activity.home.SearchActivity_. Class.forName throws
				// ClassNotFoundException when no such class exists.
				className = context.getPackageName()+".activity.home."+bean.getNativePage()+"Activity_";
			}

		}
		Intent intent = new Intent();
		intent.setClass(this.context, Class.forName(className));
		if (bean.getType().equals("1")) {
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("name", bean.getName());
		}
		this.context.startActivity(intent);
	}
}
