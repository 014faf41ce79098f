/*
 * Collects a handwritten signature for the ID card number passed in the launching intent, and
 * returns it to the caller as a Base64 string. Start-up first asks the server (buss_id 112) for a
 * stored signature. If one exists, it is shown with redo and confirm buttons. Otherwise a drawing
 * pad appears; its blank bitmap is encoded as a baseline, a drawing equal to that baseline is
 * refused, and a real one is uploaded (buss_id 107). Every step is a numbered message on one
 * Handler, and the steps share the fields below. Each outcome finishes with result code 1001 and a
 * "ResultBundle" extra.
 */
package com.quavovia.businessmodule.main.handsign;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavovia.businessmodule.R;
import com.quavovia.businessmodule.base.BasePath;
import com.quavovia.businessmodule.base.BaseTitleActivity;
import com.quavovia.businessmodule.utils.Base64Code;
import com.quavovia.businessmodule.utils.Common;

import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HandSignActivity extends BaseTitleActivity{
	
	private LinearLayout ll_title;
	private FrameLayout tablet_view;
	private LinearLayout ll_button;
	private Button tablet_ok;
	private Button tablet_clear;
	private PaintView mView;
	private Bitmap imageBitmap = null;
	private ImageView handsign_image;
	private LinearLayout reminder;
	private LinearLayout ll_again;
	private Button again;
	private Button confirm;
	/**
	 * Built on the main thread when an upload is confirmed, then read by the background thread
	 * that message 2 starts.
	 */
	private String reqJson = "";
	
	/**
	 * Holds the Base64 of the blank pad until an upload or a successful query replaces it. Case 8
	 * returns it as "cachetImg".
	 */
	private String handsign = "";
	private HttpResponse httpResponse;
	/**
	 * Set together with errorInfo before message 4. Until something sets it, it stays empty, so a
	 * cancel returns code "".
	 */
	private String errorCode = "";
	private String errorInfo = "";
	private String idCard = "";
	/**
	 * Shown by message 5 and by the upload confirm button. It is dismissed on the query, upload
	 * and finish paths, including from worker threads.
	 */
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ph_gr_handsign);
		
		
		setRightBtnGone();
		setTitleText("采集签名", true);
		setLeftBtnDisplay(R.drawable.ph_selector_back);
		setLeftText("返回");
		
		// The launching intent must carry a bundle extra named "bundle". Without it, this call
		// throws before the layout is wired.
		idCard = getIntent().getBundleExtra("bundle").getString("idCard");
		
		init();
		
	}
	
	private void init(){
		ll_title = (LinearLayout)findViewById(R.id.ll_title);
		tablet_view = (FrameLayout)findViewById(R.id.tablet_view);
		ll_button = (LinearLayout)findViewById(R.id.ll_button);
		tablet_ok = (Button)findViewById(R.id.tablet_ok);
		tablet_clear = (Button)findViewById(R.id.tablet_clear);
		handsign_image = (ImageView)findViewById(R.id.handsign_image);
		reminder = (LinearLayout)findViewById(R.id.reminder);
		ll_again = (LinearLayout)findViewById(R.id.ll_again);
		again = (Button)findViewById(R.id.again);
		confirm = (Button)findViewById(R.id.confirm);
		
		// The drawing pad is not built here. Message 5 queries first, and only its "nothing
		// stored" branch (message 7) calls initView.
		handler.sendEmptyMessage(5);
	}
	
	/**
	 * Sizes the pad to the display width and 65% of it, for example 1080 wide gives (int)(702.0) =
	 * 702 high. It then records the encoded blank bitmap that message 1 compares against.
	 */
	private void initView() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int heigth = (int) (width * 0.65);
		mView = new PaintView(this, width, heigth);
		
		tablet_view.addView(mView, width, heigth);
		mView.requestFocus();
		
		
		// Encoding right after construction captures the pure white fill, so any committed stroke
		// changes the bytes.
		imageBitmap = mView.getCachebBitmap();

		InputStream in = Common.Bitmap2IS(imageBitmap);
		byte[] bt = Common.toByteArray(in);
		try {
			in.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			handsign = Base64Code.Encode(bt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		tablet_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // After clearing, the baseline is re-encoded, so a cleared pad is again treated as
                // unsigned.
                mView.clear();
                
                imageBitmap = mView.getCachebBitmap();

        		InputStream in = Common.Bitmap2IS(imageBitmap);
        		byte[] bt = Common.toByteArray(in);
        		try {
        			in.close();
        		} catch (Exception e1) {
        			e1.printStackTrace();
        		}
        		try {
        			handsign = Base64Code.Encode(bt);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
			}
		});
		
		tablet_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The handler was created on the main thread, so message 1, including its dialogs,
				// runs there even though it is posted from this thread.
				new Thread(){
					public void run() {
						handler.sendEmptyMessage(1);
					}
				}.start();
			}
		});
		
	}
	
	/**
	 * Finished strokes live in the off-screen bitmap, and the stroke being drawn lives in the
	 * path. onDraw layers the path over the bitmap.
	 */
	class PaintView extends View{
		
		private Paint paint;
		private Canvas cacheCanvas;
		private Path path;
		private Bitmap cachebBitmap;
		/**
		 * Last touch point, used as the control point of the next quadratic segment.
		 */
		float cur_x, cur_y;
		
		public Bitmap getCachebBitmap(){
			return cachebBitmap;
		}
		
		@SuppressWarnings("deprecation")
		public PaintView(Context context, int width, int height){
			super(context);
			init(width, height);
		}
		
		private void init(int width, int height){
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(7.0f);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			path = new Path();
			cachebBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
			// A white background makes an untouched pad encode to the same bytes every time.
			cacheCanvas.drawColor(Color.WHITE);
		}
		
		public void clear(){
			if(cacheCanvas != null){
				paint.setColor(Color.WHITE);
				// Painting the whole canvas white erases the committed strokes. Black is restored
				// before the next stroke.
				cacheCanvas.drawPaint(paint);
				paint.setColor(Color.BLACK);
				// With the default blending, transparent over white leaves the pixels white.
				cacheCanvas.drawColor(Color.TRANSPARENT);
				invalidate();
			}
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
			int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
			if(curW >= w && curH >= h){
				return;
			}else{
				if (curW < w) {
					curW = w;
				}
				if(curH < h){
					curH = h;
				}
			}
			Bitmap newBitmap = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
			Canvas newCanvas = new Canvas();
			newCanvas.setBitmap(newBitmap);
			if(cachebBitmap != null){
				newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			cachebBitmap = newBitmap;
			cacheCanvas = newCanvas;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;
			case MotionEvent.ACTION_MOVE:
				// Uses the previous point as the control point and the new point as the end, which
				// smooths the line between touch samples.
				path.quadTo(cur_x, cur_y, x, y);
				cur_x = x;
				cur_y = y;
				
				break;
			case MotionEvent.ACTION_UP:
				// Strokes reach the bitmap only on lift, so a stroke still in progress is not part
				// of what message 1 encodes.
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			default:
				break;
			}
			invalidate();
			
			// Returning true keeps the MOVE and UP events of this gesture coming to this view.
			return true;
		}
		
	}

	@Override
	protected void onLeftClick() {
		errorInfo = "取消采集手写签名";
		handler.sendEmptyMessage(4);
	}
	
	@Override
	public void onBackPressed(){
		onLeftClick();
	}
	
	Handler handler = new Handler(){
		// Message 1 checks and confirms the drawing, and 2 uploads it. 3 and 8 finish with
		// success, 4 finishes with errorCode and errorInfo, and 5 queries the stored signature. 6
		// shows that signature, and 7 shows the drawing pad.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				imageBitmap = mView.getCachebBitmap();
				
        		InputStream in = Common.Bitmap2IS(imageBitmap);
        		byte[] bt = Common.toByteArray(in);
        		try {
        			in.close();
        		} catch (Exception e1) {
        			e1.printStackTrace();
        		}
				try {
					// A match with the baseline means no stroke was committed since creation or
					// the last clear, so the user is only prompted to sign.
					if(Base64Code.Encode(bt).equals(handsign)){
						try {
							new AlertDialog.Builder(HandSignActivity.this).setTitle("提示").setCancelable(false)
							.setMessage("请录入手写签名")
		    				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									return;
								}

							}).show();
						} catch (Exception e) {
						}
					}else{
						new AlertDialog.Builder(HandSignActivity.this).setTitle("提示").setCancelable(false)
						.setMessage("确认录入此手写签名？")
	    				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}

						}).setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								progressDialog = ProgressDialog.show(HandSignActivity.this, "请稍等...", "正在上传手写签名...", true);
								JSONObject json = new JSONObject();
								JSONObject jsonh = new JSONObject();
								JSONObject jsonc = new JSONObject();
								try {
									// Re-encodes the bytes captured when the dialog was built, not
									// the pad's state at the moment of confirming.
									handsign = Base64Code.Encode(bt);
									jsonh.put("buss_id", "107");
									jsonc.put("idCard", idCard);
									jsonc.put("handSign", handsign);
									
									json.put("message_header" ,jsonh);
									json.put("message_content", jsonc);
									
									reqJson = json.toString();
									// Resolves to this Handler, so the upload starts once the
									// request text is stored in reqJson.
									sendEmptyMessage(2);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				new Thread(){
					public void run() {
						try {
							String path = BasePath.mobileFuWu + "/mobileFuwu/cert/handSign.action";
							HttpPost httpPost = new HttpPost();
							httpPost.addHeader("Content-Type", "text/json" );					
							httpPost.addHeader("charset", "UTF-8");
							httpPost.addHeader("Cache-Control", "no-cache");				
							HttpParams httpParameters = httpPost.getParams();
							// Connect and read timeouts are both 60000 ms, so a stalled server
							// holds the progress dialog for up to a minute per phase.
							HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
							HttpConnectionParams.setSoTimeout(httpParameters, 60000);
							httpPost.setParams(httpParameters);
							httpPost.setURI(new URI(path));
			 				httpPost.setEntity(new StringEntity(reqJson, "UTF-8"));
			 				httpResponse = null;
			 				HttpClient httpClient = new DefaultHttpClient();
			 				httpResponse = httpClient.execute(httpPost);
			 				String resJson = EntityUtils.toString(httpResponse.getEntity());
			 				Log.i("resJson", ">>>>resJson:" + resJson);
	
			 				/* 判断请求是否成功 */
			 				JSONTokener JSONRET = new JSONTokener(resJson);
			 				JSONObject JsonH = ((JSONObject) JSONRET.nextValue()).getJSONObject("message_header");
			 				
			 				String hContent = JsonH.getString("buss_id");
			 				// Only a reply tagged 107 is acted on.
			 				if("107".equals(hContent)){
				 				String cCode = JsonH.getString("errorCode");
				 				if(cCode.equals("0")){
				 					progressDialog.dismiss();
				 					// On success, the signature is fetched again through message
				 					// 5. If the server now returns it, the user sees it in the
				 					// confirm view.
				 					handler.sendEmptyMessage(5);
				 				}else{
				 					errorCode = cCode;
				 					errorInfo = JsonH.getString("errorInfo");
				 					handler.sendEmptyMessage(4);
				 				}
			 				}
						} catch (Exception e) {
							Log.e("AuthorizeLogin", "Exception:" + e.getMessage());
							// A failed upload closes its dialog and also goes back to message 5, which
							// then decides between showing a stored signature and showing the pad again.
							progressDialog.dismiss();
							handler.sendEmptyMessage(5);
		                }
					};
				}.start();
				
				break;
			case 3:
				progressDialog.dismiss();
				showToast("手写签名采集成功");
				
				Intent intent3 = new Intent();
				Bundle bundle3 = new Bundle();
				bundle3.putString("code", "0");
				bundle3.putString("info", "手写签名采集成功");
				bundle3.putString("cachetImg", handsign);
				intent3.putExtra("ResultBundle", bundle3);
				setResult(1001, intent3);
				finish();
				break;
			case 4:
				progressDialog.dismiss();
				showToast(errorInfo);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("code", errorCode);
				bundle.putString("info", errorInfo);
				intent.putExtra("ResultBundle", bundle);
				setResult(1001, intent);
				finish();
				break;
			case 5:
				progressDialog = ProgressDialog.show(HandSignActivity.this, "请稍等...", "正在查询数据...", true);
				new Thread(){
					public void run() {
						try {
							String path = BasePath.mobileFuWu + "/mobileFuwu/licence/getCachetImg.action";
							JSONObject json = new JSONObject();
							JSONObject jsonh = new JSONObject();
							JSONObject jsonc = new JSONObject();
							
							jsonh.put("buss_id", "112");
							jsonc.put("idCard", idCard);
							jsonc.put("type", "1");					//1:个人手写签名
							
							json.put("message_header" ,jsonh);
							json.put("message_content", jsonc);			
							
							String reqJson = json.toString();
							System.out.println("reqJson====>>>" + reqJson);
							HttpPost httpPost = new HttpPost();
							httpPost.addHeader("Content-Type", "text/json" );					
							httpPost.addHeader("charset", "UTF-8");
							httpPost.addHeader("Cache-Control", "no-cache");				
							HttpParams httpParameters = httpPost.getParams();
							HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
							HttpConnectionParams.setSoTimeout(httpParameters, 60000);
							httpPost.setParams(httpParameters);
							httpPost.setURI(new URI(path));
			 				httpPost.setEntity(new StringEntity(reqJson, "UTF-8"));
			 				httpResponse = null;
			 				HttpClient httpClient = new DefaultHttpClient();
			 				httpResponse = httpClient.execute(httpPost);
			 				String resJson = EntityUtils.toString(httpResponse.getEntity());
			 				Log.i("resJson", ">>>>resJson:" + resJson);
	
			 				/* 判断请求是否成功 */
			 				JSONTokener JSONRET = new JSONTokener(resJson);
			 				JSONObject JsonRet = (JSONObject) JSONRET.nextValue();
			 				JSONObject JsonH = JsonRet.getJSONObject("message_header");
			 				JSONObject JsonC = JsonRet.getJSONObject("message_content");
			 				
			 				String hContent = JsonH.getString("buss_id");
			 				// Any errorCode other than "0" means nothing is stored, and the user
			 				// is sent to the drawing pad.
			 				if("112".equals(hContent)){
			 					progressDialog.dismiss();
			 					String cCode = JsonH.getString("errorCode");
			 					if(cCode.equals("0")){
			 						handsign = JsonC.getString("cachetImg");
			 						// The returned cachetImg is decoded into the bitmap that
			 						// message 6 displays, and handsign keeps the Base64 text for
			 						// the result.
			 						byte[] imgByte = Base64Code.Decoder(handsign);
			 						imageBitmap = Common.Bytes2Bimap(imgByte);
			 						
			 						handler.sendEmptyMessage(6);
			 					}else{
			 						handler.sendEmptyMessage(7);
			 					}
			 				}
						} catch (Exception e) {
							// Any failure here, whether network, parsing or a missing key, ends
							// the activity with code "10010" and the exception message.
							errorCode = "10010";
	 						errorInfo = "个人手写签名获取失败：" + e.getMessage();
	 						handler.sendEmptyMessage(4);
		                }
					};
				}.start();
				break;
			case 6:
				// Swaps the pad, its title and its buttons for the stored image and the
				// redo/confirm row.
				ll_title.setVisibility(View.GONE);
				tablet_view.setVisibility(View.GONE);
				ll_button.setVisibility(View.GONE);
				
				handsign_image.setVisibility(View.VISIBLE);
				reminder.setVisibility(View.VISIBLE);
				ll_again.setVisibility(View.VISIBLE);
				
				handsign_image.setImageBitmap(imageBitmap);
				again.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Redo goes to the drawing pad without discarding handsign, which the pad
						// setup then overwrites with a new baseline.
						handler.sendEmptyMessage(7);
					}
				});
				confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						handler.sendEmptyMessage(8);
					}
				});
				
				break;
			case 7:
				// Mirror of case 6, followed by building a new pad at the current screen width.
				ll_title.setVisibility(View.VISIBLE);
				tablet_view.setVisibility(View.VISIBLE);
				ll_button.setVisibility(View.VISIBLE);
				
				handsign_image.setVisibility(View.GONE);
				reminder.setVisibility(View.GONE);
				ll_again.setVisibility(View.GONE);
				
				initView();
				break;
			case 8:
				// Returns the stored signature fetched by message 5 as the collected result.
				showToast("手写签名采集成功");
				
				Intent intent8 = new Intent();
				Bundle bundle8 = new Bundle();
				bundle8.putString("code", "0");
				bundle8.putString("info", "手写签名采集成功");
				bundle8.putString("cachetImg", handsign);
				intent8.putExtra("ResultBundle", bundle8);
				setResult(1001, intent8);
				finish();
				break;
			default:
				break;
			}
		};
	};
}
