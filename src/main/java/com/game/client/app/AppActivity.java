/*
 * Hosts a Cocos2d-x Lua game on Android and gives Lua static entry points for permissions,
 * clipboard, image picking and cropping, browser links, RTMP video, Alipay, and WeChat sign-in and
 * sharing. Most requests first store a Lua callback id in a field. They then post a numbered
 * Message to a Handler built in onCreate, so the work runs on the main thread. Results go back
 * through toLuaFunC or toStaticLuaFunC, which switch to the GL thread before calling Lua. The
 * instance set in onCreate is reached through getInstance by most static methods, so those need
 * onCreate to have run first. A splash view at index 0 of the frame layout holds the SurfaceView
 * for video, and a draggable floating button lets the user close an H5 game view.
 */
package com.game.client.app;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.PlatformConfig;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.android.utils.Logger;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.game.client.app.jpush.LocalBroadcastManager;
import com.valvivik.mi1134e.lw1iz8x.GameActivity;
import com.valvivik.mi1134e.lw1iz8x.R;

import common.SDKBridge;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evmetra.dspvjvtb.w8qvcl0x5.DragFloatActionButton;
import evmetra.dspvjvtb.w8qvcl0x5.PayResult;
import evmetra.dspvjvtb.w8qvcl0x5.PixelTool;
import evmetra.dspvjvtb.w8qvcl0x5.SPSingleton;
import evmetra.dspvjvtb.w8qvcl0x5.SelectDialog;
import evmetra.dspvjvtb.w8qvcl0x5.SystemUtil;
import evmetra.dspvjvtb.w8qvcl0x5.Utils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AppActivity extends Cocos2dxActivity {
	private static final String LOG_TAG = "APP_MAIN";

	private static final String TAG = "sensor";

	/**
	 * Request code shared by the storage and phone-state requests. onRequestPermissionsResult
	 * tells them apart by the name of the first permission, not by this code.
	 */
	private static final int REQUEST_RUNTIME_PERMISSION = 123;

	//jpush
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public static final String MESSAGE_RECEIVED_ACTION = "";

	private static final int OVERLAY_PERMISSION_REQ_CODE = 1;

	/**
	 * Read in onCreate. When the first-run preference is true, entergame runs only if this equals
	 * 1.
	 */
	public  static int fenbao_type = 1;
	/**
	 * When false, onCreate rebuilds bindData from the channel id and forces the not-first-run
	 * path, so entergame always runs.
	 */
	public  static boolean isOpen = true;

	/**
	 * Lua passes a value one higher than the internal orientation. An input of 2 becomes 1
	 * (portrait): this hides the button and, when webUrl is not "0", sends closeWebView. For any
	 * other value, the button is shown only when webUrl equals "0" and is hidden otherwise. The
	 * decremented value is stored for the float button's dialog.
	 */
	public static void setFloatBtnVisible(String webUrl, int orientationType, int nHandlerID)
	{
		AppActivity instance = AppActivity.getInstance();
		// The stored id is used again later by the dialog's OK button and by onActivityResult.
		instance.m_sFloatBtnCallFunC = nHandlerID;
		orientationType -= 1;
		AppActivity.orientationType = orientationType;
		if (orientationType == 1)
		{
			// View changes are posted to the UI thread because this static method may be called
			// from another thread.
			getInstance().runOnUiThread(() -> mFloatWindow.setVisibility(View.INVISIBLE));
			if(!webUrl.equals("0"))
			{
				// 通知lua更新UI
				toStaticLuaFunC(m_sFloatBtnCallFunC, "closeWebView");
			}
		}
		else if (webUrl.equals("0"))
		{
			Log.e("Btn", "----setFloatBtnVisible VISIBLE---- === ");

			if(mFloatWindow == null)
			{
				Log.e("Btn", "----setFloatBtnVisible NULL---- === ");
			}
			try
			{
				// Requests focus, brings the button to the front and shows it, then invalidates
				// the frame layout so the button is redrawn above the game surface.
				getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mFloatWindow.requestFocus();
						mFloatWindow.refreshDrawableState();
						mFloatWindow.bringToFront();
						mFloatWindow.setVisibility(View.VISIBLE);
						m_sFrameLayout.invalidate();
					}
				});
			}
			catch (Exception e)
			{
				Log.e("Btn", "----setFloatBtnVisible setviss exception---- === ");
			}
			finally {
				Log.e("Btn", "----setFloatBtnVisible finally---- === ");
			}
		}
		else
		{

			Log.e("Btn", "----setFloatBtnVisible INVISIBLE---- === ");
			getInstance().runOnUiThread(() -> mFloatWindow.setVisibility(View.INVISIBLE));
		}
	}

	/**
	 * Starts GameActivity with the URL under request code 1010. When that activity returns,
	 * onActivityResult hides the float button and sends closeWebView to the callback stored here.
	 */
	public static void startH5Game(String webUrl, int orientationType, int nHandlerID)
	{
		AppActivity instance = AppActivity.getInstance();
		instance.m_sFloatBtnCallFunC = nHandlerID;

		Log.e("H5Game", "" + webUrl);

		Intent intent = new Intent(AppActivity.getInstance(), GameActivity.class);
		intent.putExtra("url", webUrl);
		AppActivity.getInstance().startActivityForResult(intent, 1010);
	}

	//float bt
	private static DragFloatActionButton mFloatWindow;
	/**
	 * Callback shared by setFloatBtnVisible, startH5Game, the dialog's OK button and
	 * onActivityResult. It is fired through toStaticLuaFunC, so it stays valid across repeated
	 * calls.
	 */
	private static int m_sFloatBtnCallFunC = -1;
	protected static ResizeLayout m_sFrameLayout;

	static  String hostIPAdress = "0.0.0.0";
	public static boolean ispad = false;

	/**
	 * Set at the start of onCreate and returned by getInstance. Static helpers and the Lua bridge
	 * reach the activity through this field.
	 */
	static AppActivity instance;
	/**
	 * Built in initHandler. Every sendMessage helper posts to it, so none of them may run before
	 * onCreate.
	 */
	private Handler m_hHandler=null;
	/**
	 * Callback ids default to -1, which toLuaFunC and toStaticLuaFunC treat as "no callback" and
	 * skip.
	 */
	private int m_nPickImgCallFunC = -1;
	private int m_nThirdPayCallFunC = -1;
	private int m_nThirdLoginFunC = -1;
	private int m_nShareFunC = -1;
	private int m_nPayListFunC = -1;
	private int m_nLocationFunC = -1;
	private int m_nContactFunC = -1;
	private int m_nClipCallFunC = -1;

	/**
	 * Read by m_sHandler when the payment thread posts its result.
	 */
	private static int m_sAlipayCallFunC = -1;
	private static int m_sCheckStorePCallFunC = -1;
	private static int m_sReadPhonePCallFunC = -1;
	private static int m_sNewBaccartVGameCallFunC = -1;
	private static int luacallbackId = -1;
	/**
	 * Internal orientation value (0 or 1). setFloatBtnVisible stores it, onResume resets it to 0,
	 * and the float button's dialog reads it.
	 */
	private static int orientationType;
	private static String Upload_Url;
	private static String Upload_user_id;
	private static String Upload_sign;
	private static String Upload_path;
	private static String Upload_title;
	private static String uniqueID;
	private static String dnsIPs;
	private static String UUIDS = "UUID";
	private static boolean sceenflag = false;
	/**
	 * Screen on/off receiver, registered in onCreate and unregistered in onDestroy.
	 */
	private static BroadcastReceiver abr;
	/**
	 * Token from the last WeChat authorization. The later user-info step copies it into the JSON
	 * it sends to Lua.
	 */
	static String accessToken = "" ;
	/**
	 * Loaded from the "filename" preferences in onCreate, defaulting to "0".
	 */
	public static String channelCode = "";
	/**
	 * Loaded from preferences, possibly rebuilt from the channel id in onCreate or replaced from
	 * the clipboard in getPasteString. Returned to Lua by getBindData.
	 */
	public static String bindData = "";
	public static long mTaskId;
	public  static DownloadManager downloadManager;
	public static String downloadPath ;
	/**
	 * Second main-thread handler, used only for Alipay results posted with SDK_PAY_FLAG.
	 */
	private static Handler m_sHandler;
	/**
	 * Name of the global Lua function that toLuaToast calls.
	 */
	static final String g_LuaToastFun = "g_NativeToast";
	/**
	 * The same player object held under two types. createPlayer sets both, but only this field is
	 * set to null on teardown.
	 */
	private static IMediaPlayer mMediaPlayer;
	private static IjkMediaPlayer mIjkMediaPlayer;
	private static String video_platformAddr = "";
	private static String video_token = "";
	private static long video_uid;

	private DisplayMetrics displayMetrics;
	private MessageReceiver mMessageReceiver;
	private int mScreenHeight;
	private int mScreenWidth;
	private double scl;
	private SensorManager sm;
	/**
	 * Root of external storage. prepareDirectory creates it once the storage permission is
	 * granted.
	 */
	String DATA_PATH = Environment.getExternalStorageDirectory().toString() + "";

	/**
	 * Hashes the decimal text of the channel id through getMD5. For example, cid 7 hashes "7";
	 * onCreate also passes cid + cid, so 7 gives the hash of "14".
	 */
	public static String getCidMd5(int cid) {
		return getMD5("" + cid);
	}


	/**
	 * Order matters here. The instance and both handlers must exist before anything calls
	 * getInstance or sendMessage, and entergame must put the splash at index 0 before
	 * addFloatBackBtn appends the button on top.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		instance = this;

		// The bridge receives the activity before the channel id is read from it below.
		SDKBridge.setContext(instance);

		initHandler();

		// 保持屏幕长亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Fullscreen, immersive and hide-navigation flags remove the status and navigation bars
		// for game play.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		decorView.setSystemUiVisibility(uiOptions);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// On each touch-down, if the decor view's visibility differs from the fixed flag value,
		// the value is applied again. The system clears these flags when the user brings the bars
		// back.
		getCurrentFocus().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int flag = getWindow().getDecorView().getSystemUiVisibility();
				if (event.getAction() == MotionEvent.ACTION_DOWN && flag != 3842) {
					getWindow().getDecorView().setSystemUiVisibility(3842);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				}
				// Returning false leaves the touch to the view's normal handling.
				return false;
			}
		});

		try
		{
			SharedPreferences preferences  = getSharedPreferences("filename", MODE_PRIVATE);  //私有数据
			// "isFirst" defaults to true when the key has never been written.
			boolean setting = preferences.getBoolean("isFirst",true);  //读取 setting 中的数据
			channelCode = preferences.getString("channelCode","0");
			bindData = preferences.getString("bindData","");
			int nCid = SDKBridge.getChannelId();

			// Builds bindData from the channel id and two hashes. For nCid 5, the text starts with
			// "5," and carries the hashes of "5" and "10". Forcing setting to false makes
			// entergame run below.
			if (!isOpen) {
				bindData = "" + nCid + ",\"ac_new\":\"" + getCidMd5(nCid) + "\",\"ac_new2\":\"" + getCidMd5(nCid + nCid) + "\"}";
				setting = false;
			}

			// When setting is true, entergame runs only if fenbao_type is 1; when false it always
			// runs. A failure while reading preferences also falls back to entergame in the catch.
			if (setting) {
				if (fenbao_type == 1) {
					entergame();
				}
			}else {
				entergame();
			}
        }
        catch (Exception e){
            e.printStackTrace();
            Log.e("Head", "");
            entergame();
        }

		// Registers both receivers that onDestroy later unregisters.
		registerMessageReceiver();
		abr = new appBroadcastReceiver();
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(abr, screenFilter);

		//获取屏幕的宽高
		displayMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;

		// 0.5625 equals 720/1280, the ratio the video scale assumes. A 1920x1080 landscape screen
		// gives an exact match, so the scale stays 1.0. A 2340x1080 screen gives 1080/720 ×
		// 1280/2340 ≈ 0.82, which message 19 applies as the SurfaceView's X scale.
		float value = 0.5625f;
		double a = (double) mScreenHeight / mScreenWidth;
		value -= (float) a;
		if (value != 0.0f) {
			mSVideoScale = (float) (mScreenHeight / 720.0 * 1280.0 / mScreenWidth);
		}

        addFloatBackBtn();

		// Initialises the preference singleton before storing the package name in it.
		SPSingleton.init(instance, "packageNameTitle");
		SPSingleton.setPackageName(getInstallPackageName());
    }

    @Override
    public void onStart() {
		super.onStart();
    }

    @Override
    public void onStop() {
		super.onStop();
    }

    /**
     * Inflates the splash layout and inserts it at index 0 of the frame layout. Message 20 relies
     * on the splash being at that index when it removes and re-adds it.
     */
    public void entergame() {
        splashView = LayoutInflater.from(getInstance()).inflate(R.layout.activity_splash, null);
        getInstance().mFrameLayout.addView(splashView, 0);
    }

	/**
	 * Only the first entry is examined, since every request here asks for one permission. A
	 * granted storage result also creates DATA_PATH before Lua hears "true". The phone-state
	 * branch reports "true" or "false" to its own callback.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_RUNTIME_PERMISSION) {
			if (grantResults.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					prepareDirectory(DATA_PATH);
					Log.d(TAG, " Permission: " + permissions[0] + " permit....");
					toStaticLuaFunC(m_sCheckStorePCallFunC, "true");
				} else {
					Log.d(TAG, " Permission: " + permissions[0] + " permit....");
					toStaticLuaFunC(m_sCheckStorePCallFunC, "false");
				}
			} else if (grantResults.length > 0 && permissions[0].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
				Log.d(TAG, " Permission: " + permissions[0] + " permit....");
				toStaticLuaFunC(m_sReadPhonePCallFunC, grantResults[0] == PackageManager.PERMISSION_GRANTED ? "true" : "false");
			} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Log.e(TAG, "CheckPermission Permission: " + permissions + "not permit....");
			}
		}
	}

	/**
	 * Requests only when the permission is not yet granted, so an already granted permission
	 * produces no result callback. The third argument is used as the request code.
	 */
	public static void RequestPermission(AppActivity context, String permissionType, int callBackID) {
		if (ContextCompat.checkSelfPermission(context, permissionType) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(context, new String[]{permissionType}, callBackID);
		}
	}

	/**
	 * 检测权限
	 **/
	public static boolean CheckPermission(String permissionType) {
		Log.e(TAG, "CheckPermission: " + permissionType);
		if (ContextCompat.checkSelfPermission(getInstance(), permissionType) != PackageManager.PERMISSION_GRANTED) {
			Log.e(TAG, "CheckPermission: PERMISSION REJECT");
			return false;
		} else {
			Log.e(TAG, "CheckPermission: PERMISSION_GRANTED");
			return true;
		}
	}

	/**
	 * If the permission is granted, returns true at once and Lua receives no callback. Otherwise
	 * it returns false, and Lua's answer arrives later through onRequestPermissionsResult.
	 */
	public static boolean checkStoragePermission(int handlerID) {
		m_sCheckStorePCallFunC = handlerID;
		Log.e(TAG, "CheckPermission: " + Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (ContextCompat.checkSelfPermission(getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			RequestPermission(getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_RUNTIME_PERMISSION);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * On API 26 and above, returns true without storing the handler or calling Lua. Below that, a
	 * granted permission also sends "true" to Lua, so below-26 callers always get the answer
	 * through the callback.
	 */
	public static boolean checkPhoneStatePermission(int handlerID){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			return true;
		}
		else {
			m_sReadPhonePCallFunC = handlerID;
			Log.e(TAG, "CheckPermission: " + Manifest.permission.READ_PHONE_STATE);
			if (ContextCompat.checkSelfPermission(getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				RequestPermission(getInstance(), Manifest.permission.READ_PHONE_STATE, REQUEST_RUNTIME_PERMISSION);
				return false;
			} else {
				//还是将回调结果留给lua
				toStaticLuaFunC(m_sReadPhonePCallFunC, "true");
				return true;
			}
		}
	}

	private static final int PICK_FROM_FILE = 1002; // 直接从文件中获取
	private static final int CROP_FROM_FILE = 1001; // 裁剪

	/**
	 * Creates the directory and any missing parents. The else branch runs when the directory
	 * already existed.
	 */
	private void prepareDirectory(String DataPath) {
		File f = new File(DataPath);
		if (!f.exists()) {
			if (!f.mkdirs()) {
				Log.e(TAG, "ERROR: Creation of directory " + DataPath + " failed, check does Android Manifest have permission to write to external storage.");
			}
		} else {
			Log.i(TAG, "Created directory " + DataPath);
		}
	}

	/**
	 * Code 1000 is the gallery pick from message 1; its image is sent to the crop step.
	 * CROP_FROM_FILE returns the cropped bitmap in the extras. Code 1010 is checked whatever the
	 * result code, so backing out of the H5 view also hides the button and notifies Lua.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1000:
				Uri uri = data.getData();
				photoClip(uri);
				break;
			case CROP_FROM_FILE:
				photoClipEnd(data.getExtras());
				break;
			default:
				break;
			}
		}

		if (requestCode == 1010) {
			mFloatWindow.setVisibility(View.INVISIBLE);
			// 通知lua更新UI
			toStaticLuaFunC(m_sFloatBtnCallFunC, "closeWebView");
		}
	}

	public static boolean isNetworkConnected() {
		return Utils.isNetworkConnected(getInstance());
	}

	public String getHostIpAddress() {
		return Utils.getHostIpAddress(this);
	}

	/**
	 * Runs 500 ms after each onResume. It reads the first clipboard item on the UI thread.
	 * bindData is replaced only if it lacks the "ac_new" marker and the clipboard text is
	 * non-empty and has it, so once a bound value is held it is kept.
	 */
	private void getPasteString(){
		Log.e(LOG_TAG, "getPasteString");
		try{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					if (clip != null && clip.getItemCount() > 0){
						CharSequence text = clip.getItemAt(0).getText();
						// 只取一次剪切板
						String strResult = text.toString();

						if (!(bindData.contains("") && bindData.contains("ac_new"))) {
							if (!TextUtils.isEmpty(strResult) && strResult.contains("") && strResult.contains("ac_new")) {
								bindData = strResult;
								Log.e(LOG_TAG, "getFromClipboard text=" + bindData);
							} else {
								Log.e(LOG_TAG, "getFromClipboard text format not correct, text=" + strResult);
							}
						}
					}
					else {
						Log.e(LOG_TAG, "getFromClipboard is empty ");
					}
				}
			});
		}
		catch (Exception e){
			Log.e(LOG_TAG, "getFromClipboard error");
			e.printStackTrace();
		}
	}

	public static String getBindData() {
		return bindData;
	}

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	public static AppActivity getInstance() {
		return instance;
	}

	/**
	 * Handler() with no looper binds to the thread that created it, here onCreate's UI thread.
	 * handleMessage therefore runs on the main thread whichever thread posts.
	 */
	public void sendMessage(int what) {
		Message message = Message.obtain();
		message.what = what;
		m_hHandler.sendMessage(message);
	}

	public void sendMessageWithObj(int what, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = obj;
		m_hHandler.sendMessage(message);
	}

	public void sendMessageWithArg(int what, int arg1) {
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		m_hHandler.sendMessage(message);
	}

	public void sendMessageWith(Message msg) {
		m_hHandler.sendMessage(msg);
	}

	private void initHandler() {
		m_hHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int nMsgType = msg.what;
                switch(nMsgType) {
                // Opens the image picker with request 1000; onActivityResult sends the chosen
                // image on to photoClip.
                case 1:
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1000);
                    break;
                // Posted by photoClipEnd with the saved PNG path. toLuaFunC releases the callback
                // after this single call.
                case 3:
                    String strImagePath = (String)msg.obj;
                    toLuaFunC(m_nPickImgCallFunC, strImagePath);
                    break;
                // Same picker under PICK_FROM_FILE (1002).
                case 4:
                    Intent intentPick = new Intent(Intent.ACTION_PICK, null);
                    intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentPick, PICK_FROM_FILE);
                    break;
                // Contact picker, started with request code 1003.
                case 15:
                    Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intentContact, 1003);
                    break;
                // Opens the URL with a VIEW intent, but only when the text is non-empty.
                case 16:
                    String content = (String)msg.obj;
                    if (!TextUtils.isEmpty(content)) {
                        Intent intentUrl = new Intent();
                        intentUrl.setAction(Intent.ACTION_VIEW);
                        Uri contentUrl = Uri.parse(content);
                        intentUrl.setData(contentUrl);
                        startActivity(intentUrl);
                    }
                    break;
                case 17:
                    String strText = (String)msg.obj;
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboard.setText(strText);
                    break;
                // When the clipboard has text, the trimmed text goes to the callback and the id is
                // set to -1, so the following empty-string call returns at the -1 check. When
                // there is no text, only the empty-string call reaches Lua.
                case 18:
                    ClipboardManager clipBoard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    CharSequence text = clipBoard.getText();
                    if (text!=null ) {
                        String strClip = text.toString().trim();
                        toLuaFunC(m_nClipCallFunC, strClip);
						m_nClipCallFunC = -1;
                    }
					toLuaFunC(m_nClipCallFunC, "");
                    break;

                // playRtmpStream sets rtmpPath and videocallbackId before posting this. The
                // SurfaceView comes from the current splash view and gets the scale computed in
                // onCreate. createPlayer replaces any earlier player, and the surface is attached
                // and playback started only once preparation completes.
                case 19:
                    surfaceView = splashView.findViewById(R.id.surfaceView);
					surfaceView.setScaleX(mSVideoScale);

					try {
                        AppActivity.createPlayer();
                        mMediaPlayer.setDataSource(rtmpPath);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                mMediaPlayer.setDisplay(surfaceView.getHolder());
                                mMediaPlayer.start();
                            }
                        });
                        mMediaPlayer.prepareAsync();

						System.out.println("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                    // Swaps in a freshly inflated splash at index 0, so the next message 19 finds
                    // a new SurfaceView. It then stops and releases the player and clears the
                    // field.
                    case 20:
                        if(splashView != null) {
                            getInstance().mFrameLayout.removeViewAt(0);
                        }

                        splashView = LayoutInflater.from(getInstance()).inflate(R.layout.activity_splash, null);
                        getInstance().mFrameLayout.addView(splashView, 0);

                        if(mMediaPlayer != null){
                            mMediaPlayer.stop();
							mMediaPlayer.setDisplay(null);
                            mMediaPlayer.release();
                        }

                        mMediaPlayer = null;
                        break;
                }
            }
        };

		// Wraps the raw Alipay result map in PayResult and sends its text to Lua. toLuaFunC
		// releases the callback afterwards.
		m_sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SDK_PAY_FLAG: {
						@SuppressWarnings("unchecked")
						PayResult payResult = new PayResult((Map<String, String>) msg.obj);
						toLuaFunC(m_sAlipayCallFunC, payResult.toString());
						break;
					}
				}
			}
		};
	}

	/**
	 * Releases any existing player first. The new one uses a probe size of 15 × 1024 = 15360
	 * bytes, analyzemaxduration 5000, packet buffering and infbuf off, mediacodec off, a 3-picture
	 * queue, 5000 ms max cached duration and no frame dropping. Both static player fields point to
	 * the result.
	 */
	private static void createPlayer()
	{
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.setDisplay(null);
			mMediaPlayer.release();
		}

		// Loads the native libraries; the "Once" form makes repeat calls harmless.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		IjkMediaPlayer player = new IjkMediaPlayer();
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 5000L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 15 * 1024);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 0L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 3L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 5 * 1000L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0L); //可能导致部分视频画面出现马赛克
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0L); //可能导致部分视频画面出现穿透
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0L);
		player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L);

		mMediaPlayer = player;
		mIjkMediaPlayer = player;
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);

		// On completion the same player is started again and a toast is shown.
		mIjkMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer arg0) {
				mMediaPlayer.start();
				showToast("");
			}
		});

	}

	public static void setPlayerVolume(float volume)
	{
		if(AppActivity.mMediaPlayer == null)
			return;
	}

	/**
	 * Sends "error" to the video callback, which is retained so later events still reach Lua.
	 * Returning true tells the player the error was handled.
	 */
	private static IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
			showToast("onError");
			toStaticLuaFunC(videocallbackId, "error");
			String msg = "MEDIA_INFO_EEOR:"+framework_err;
			Log.d("ContentValues", msg);
			return true;

		}
	};

	private static IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		private String getDescription(int what) {
			switch (what) {
				default:
					return null;
			}
		}
		// Every code is logged. Only 3 ("play"), 701 ("buffing"), 702 ("buffingend") and the error
		// group ("error") are also sent to Lua. Every case returns true.
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			String msg = "";

			switch (what) {
				case 3: {
					System.out.println("");
					msg += "MEDIA_INFO_VIDEO_RENDERING_START:";
					Log.d("ContentValues", msg);
					toStaticLuaFunC(videocallbackId, "play");
				}
				break;
				case 10001: {
					msg += "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra;
					Log.d("ContentValues", msg);
				}
				break;
				case 901:
					msg += "MEDIA_INFO_UNSUPPORTED_SUBTITLE:";
					Log.d("ContentValues", msg);
					break;
				case 902:
					msg += "MEDIA_INFO_SUBTITLE_TIMED_OUT:";
					Log.d("ContentValues", msg);
					break;
				case 700:
					msg += "MEDIA_INFO_VIDEO_TRACK_LAGGING:";
					Log.d("ContentValues", msg);
					break;
				case 701:
					msg += "MEDIA_INFO_BUFFERING_START:";
					Log.d("ContentValues", msg);
					toStaticLuaFunC(videocallbackId, "buffing");
					break;
				case 702:
					msg += "MEDIA_INFO_BUFFERING_END:";
					Log.d("ContentValues", msg);
					toStaticLuaFunC(videocallbackId, "buffingend");
					break;
				case 703: {
					msg += "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra;
					Log.d("ContentValues", msg);
				}
				break;
				case 800:
					msg += "MEDIA_INFO_BAD_INTERLEAVING:";
					Log.d("ContentValues", msg);
					break;
				case 801:
					msg += "MEDIA_INFO_NOT_SEEKABLE:";
					Log.d("ContentValues", msg);
					break;
				case 802:
					msg += "MEDIA_INFO_METADATA_UPDATE:";
					Log.d("ContentValues", msg);
					break;
				// player error codes are reported to lua as an error
				case 1:
				case 100:
				case 200:
				case -110:
				case -1004:
				case -1007:
				case -1010: {
					toStaticLuaFunC(videocallbackId, "error");
					Log.d("ContentValues", "MEDIA_INFO_EEOR:" + what);
					msg += "MEDIA_INFO_:";
					Log.d("ContentValues", msg);
				}
				break;
			}

			return true;
		}
	};

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 96x96 pixels and returned inline
	 * ("return-data"). onActivityResult receives it under CROP_FROM_FILE.
	 */
	private void photoClip(Uri uri) {
		Log.v("photo", "clip start");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 96);
		intent.putExtra("outputY", 96);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_FROM_FILE);
	}

	/**
	 * Writes the bitmap as a full-quality PNG named after the package, such as "com.x.y.png" in
	 * the app's files directory, replacing the previous one. It then posts message 3 so Lua
	 * receives the full path.
	 */
	private void photoClipEnd(Bundle extras) {
		Log.v("photo", "clip end");

		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			try {
				String imageName = ""+getPackageName()+".png";
				String saveDir = getFilesDir().getPath();
				String imgSavePath = saveDir + File.separator + imageName;
				File file = new File(saveDir, imageName);
				// 保存图片
				BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
				// 将图片压缩为PNG，质量为100%
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
				sendMessageWithObj(3, imgSavePath);
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e("Head", "");
			}
		}
	}

	/**
	 * -1 means no callback. The call is posted to the GL thread, where the Lua state runs, and the
	 * function is released afterwards, so each id can be used only once.
	 */
	public static void toLuaFunC(final int nFunc, final String strValue)
	{
		if (-1 == nFunc)
			return;

		if(instance!=null){
			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nFunc, strValue);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(nFunc);
				}
			});
		}
	}

	/**
	 * Same as toLuaFunC, but it retains the function after calling it. This suits callbacks that
	 * fire repeatedly, such as permission results, video events and the float button.
	 */
	public static void toStaticLuaFunC(final int nFunc, final String strValue)
	{
		if (-1 == nFunc)
			return;

		if(instance!=null){
			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nFunc, strValue);
					Cocos2dxLuaJavaBridge.retainLuaFunction(nFunc);
				}
			});
		}
	}



	/**
	 * Calls a global Lua function by name rather than by id, so there is nothing to retain or
	 * release.
	 */
	public void toLuaGlobalFunC(final String staFunName ,final String strJson)
	{

		getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(staFunName, strJson);
			}
		});

	}

	/**
	 * Sends the JSON to the global function named by g_LuaToastFun.
	 */
	private void toLuaToast(String jsonString){
		toLuaGlobalFunC(g_LuaToastFun, jsonString);
	}

	public static String getUuid() {
		return Utils.getUUID(getInstance());
	}

	public static String getImei() {
		return SystemUtil.getIMEI(getInstance());
	}

	public static String getMacAddress() {
		return Utils.getMacAddress(getInstance());

	}

	/**
	 * Reads the device's ANDROID_ID from the secure settings.
	 */
	public static String getAndroidId(){
		return Settings.Secure.getString(getInstance().getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	public static String getHostIpAddressStatic(){
		return Utils.getHostIpAddress(getInstance());
	}

	private native static boolean nativeIsLandScape();

	private native static boolean nativeIsDebug();

	/**
	 * Calls the helper twice, once to log the path and once to return it.
	 */
	public  static String getSdCardDocPath(){
		Log.i("tag",Utils.getSDCardDocPath(instance));
		return Utils.getSDCardDocPath(instance);
	}

	/**
	 * Posts message 5 with the integer in arg1 and the string in obj.
	 */
	public static void sendMessageWithArgObj(int arg1, String arg2) {
		Message message = Message.obtain();
		message.what = 5;
		message.arg1 = arg1;
		message.obj = arg2;
		getInstance().sendMessageWith(message);
	}

	/**
	 * The callback is stored on the instance before message 7 is posted, so whatever handles the
	 * message sees the new id. The type goes in arg1 and the JSON in obj.
	 */
	public static void requestThirdPay(int nType, String strJson,int nHandler) {
		final int nFlag = 7;
		Message message = Message.obtain();
		message.what = nFlag;
		message.arg1 = nType;
		message.obj = strJson;
		getInstance().m_nThirdPayCallFunC=nHandler;
		getInstance().sendMessageWith(message);
	}

	/**
	 * Stores the login callback, then posts message 8 with the type in arg1.
	 */
	public static void requestThirdLogin(int nType,int nHandler) {
		final int nFlag = 8;
		Message message = Message.obtain();
		message.what = nFlag;
		message.arg1 = nType;
		getInstance().m_nThirdLoginFunC=nHandler;
		getInstance().sendMessageWith(message);
	}

	/**
	 * Stores the share callback, then posts message 9.
	 */
	public static void requestShare(int nHandlerId) {
		final int nSHARE = 9;
		getInstance().m_nShareFunC = nHandlerId;
		getInstance().sendMessage(nSHARE);
	}

	/**
	 * Stores the callback, then posts message 13 with the JSON in obj.
	 */
	public static void requestPayList(String strJson,int nHandlerId){
		getInstance().m_nPayListFunC=nHandlerId;
		Message message = Message.obtain();
		message.what = 13;
		message.obj=strJson;
		getInstance().sendMessageWith(message);
	}


	/**
	 * Copies the file to DCIM, for example "a.png" to "<root>/DCIM/a.png", and requests a media
	 * scan. Only if that copy does not exist afterwards does it retry under
	 * "<root>/Pictures/a.png". It returns true on every path.
	 */
	public static boolean saveImageToDcim(String from, String name){

		File photoDir = Environment.getExternalStorageDirectory(); // 获取根目录

		File DCIM = new File(photoDir, "DCIM");

		if (!DCIM.exists()) { //判断文件目录是否存在
			DCIM.mkdir();
		}

		String targetPath = DCIM + "/" + name;

		Uri uri = Uri.fromFile(new File(targetPath));

		copyFile(new File(from), targetPath);

		getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

		File targetFile = new File(targetPath);

		File PICTURES = new File(photoDir, "Pictures");

		targetPath = PICTURES + "/" + name;

		if (!targetFile.exists()){
			if (!PICTURES.exists()) { //判断文件目录是否存在
				PICTURES.mkdir();
			}

			uri = Uri.fromFile(new File(targetPath));

			copyFile(new File(from), targetPath);

			getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		}

		return true;
	}

	/**
	 * Asks the package manager whether this package holds RECORD_AUDIO; no request is made.
	 */
	public static boolean checkRecordAudioPermission(){

		String checkPermNam = Manifest.permission.RECORD_AUDIO;

		PackageManager pm = getInstance().getPackageManager();

		Log.i("Permission", "pstate ==> " + pm.checkPermission(checkPermNam, getInstance().getPackageName()));

		return pm.checkPermission(checkPermNam, getInstance().getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}


	/**
	 * Stores the callback, then posts message 14.
	 */
	public static void requestLocation(int nHandlerId) {
		final int nLOCATION = 14;
		getInstance().m_nLocationFunC = nHandlerId;
		Message message = Message.obtain();
		message.what = nLOCATION;
		getInstance().sendMessageWith(message);
	}

	/**
	 * Stores the callback before message 15 opens the contact picker.
	 */
	public static void pickContact(int nHandlerId) {
		final int nCONTACT = 15;
		getInstance().m_nContactFunC = nHandlerId;
		Message message = Message.obtain();
		message.what = nCONTACT;
		getInstance().sendMessageWith(message);
	}

	/**
	 * Goes through message 16, so an empty string opens nothing.
	 */
	public static void openUrlInBrowser(String strUrl) {
		final int nOPENURL = 16;
		Message message = Message.obtain();
		message.what = nOPENURL;
		message.obj = strUrl;
		getInstance().sendMessageWith(message);
	}

	/**
	 * Returns true as soon as message 17 is posted; the copy itself happens later on the UI
	 * thread.
	 */
	public static boolean copyToClipboard(String strText) {
		final int nCOPYTOCLIPBOARD = 17;
		Message message = Message.obtain();
		message.what = nCOPYTOCLIPBOARD;
		message.obj = strText;
		getInstance().sendMessageWith(message);
		return true;
	}

	/**
	 * The callback stored here is cleared by message 18 once it has delivered text.
	 */
	public static void requestClipboardText(int nHandlerId) {
		final int nGETCLIP = 18;
		getInstance().m_nClipCallFunC = nHandlerId;
		Message message = Message.obtain();
		message.what = nGETCLIP;
		getInstance().sendMessageWith(message);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Also called directly by the screen-on receiver, so each time the screen turns on the
	 * clipboard read is rescheduled and the orientation is reset to sensor landscape with
	 * orientationType 0.
	 */
	@Override
	protected void onResume() {
		m_hHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getPasteString();
			}
		}, 500);
		//获取焦点后需要重新设置屏幕方向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		orientationType = 0;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		unregisterReceiver(abr);
		super.onDestroy();
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Maps screen-off to onPause and screen-on to onResume by calling the lifecycle methods
	 * directly.
	 */
	public class appBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				AppActivity.this.onPause();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				AppActivity.this.onResume();
			}
		}
	}

	public static void showToast(final String toast) {
		Toast.makeText(getInstance(), toast, Toast.LENGTH_LONG).show();
	}

	/**
	 * The masked size buckets are ordered, so both LARGE and XLARGE screens count as tablets.
	 */
	public static boolean isTablet(Context ctx) { return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE; }

	/**
	 * Starts the VIEW intent straight away instead of going through message 16. Any exception,
	 * such as no app to open the URL, is caught and printed.
	 */
	public static void openURL_DFS(String url)
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getInstance().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback only logs the emulator details; the return value is the library's verdict.
	 */
	public static boolean isEmulator()
	{
		if (EasyProtectorLib.checkIsRunningInEmulator(getInstance(), new EmulatorCheckCallback() {
			@Override
			public void findEmulator(final String emulatorInfo) {
				Log.d(LOG_TAG, emulatorInfo);
			}
		}))
		{
			Log.d(LOG_TAG, "\u8fd9\u4e2a\u662f\u6a21\u62df\u5668");
			return true;
		} else {
			Log.d(LOG_TAG, "");
		}

		return false;
	}

	/**
	 * Creates the album folder under external storage. If the name is null or empty, it returns
	 * the folder path, for example "<root>/MyAlbum", without inserting anything. Otherwise it
	 * inserts "<root>/MyAlbum/a.png" into MediaStore, requests a scan and returns the same folder
	 * path.
	 */
	public static String saveImageToAlbum(String strAlbumName, String datamap) {

		File directory_pictures = Environment.getExternalStorageDirectory();

		File directory = new File(directory_pictures, strAlbumName);
		if (!directory.exists()) {
			directory.mkdir();
		}

		Log.i("sensor", "directory_pictures=" + directory);

		if (null == datamap || datamap.equals("")) {
			return directory.toString();
		}

		try {

			// 将图片插入到系统图库中
			MediaStore.Images.Media.insertImage(getInstance().getContentResolver(), new File(directory, datamap).getAbsolutePath(),
					datamap, null);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 通知图库更新
		getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(new File(directory, datamap))));

		return directory.toString();
	}

	/**
	 * 0 switches to landscape. 1 switches to portrait and launches the H5 view when jsonParam is
	 * longer than 10 characters. Any other value is only logged.
	 */
	public static void setOrientationType(int orintationType, String jsonParam, int nHandler)
	{
		if (orintationType == 0) // 横屏直接切换
		{
			getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (orintationType == 1)
		{
			getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			if (jsonParam != null && jsonParam.length() > 10) //启动H5
			{
				startH5Game(jsonParam, orintationType, nHandler);
			}
		}
		else
		{
			Log.e(LOG_TAG, "setOrientation type error");
		}
	}

	public static void trackEvent(String strTrackName, int nHandler) {

	}

	public static void setUserTag(String strTag, int nHandler) {

	}

	public static String getInstallPackageName() {

		return getInstance().getPackageName();
	}

	public static String getDeviceBrand(){
		return SystemUtil.getDeviceBrand();
	}

	public static String getSystemModel(){
		return SystemUtil.getSystemModel();
	}

	public static String getDeviceName() {
		return SystemUtil.getDeviceName();
	}

	public static String getSystemVersion(){
		return SystemUtil.getSystemVersion();
	}

	public static String getPlatformName() {
		return "android";
	}

	public static void clearCache() {

	}

	public static void reportPayResult(String sn,String user_id,String param, int nHandler) {

	}

	/**
	 * Registers the receiver through the local broadcast manager with filter priority 1000;
	 * onDestroy removes it.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	public static void initGameConfig(int gameID, int channelID, int serverID
			, String reportAddr, String noticeAddr, String serverIp, String statisticsAddr, String logReportAddr,String updateAddr,String wzAddr,String shareID,String appName,String shareContent,int updateType)
	{

	}

	public boolean isHuaweiPushValueValid() {
		String value;

		try {
			ApplicationInfo info = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData.getString("");
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return !TextUtils.isEmpty("");
		}
		catch (Throwable e) {
			return !TextUtils.isEmpty("");
		}
		return !TextUtils.isEmpty(value)
				&& !value.equalsIgnoreCase("");
	}

	/**
	 * Message code shared by the payment thread and m_sHandler.
	 */
	private static final int SDK_PAY_FLAG = 21;

	/**
	 * PayTask.pay blocks, so it runs on a new thread. Its result map is posted to m_sHandler,
	 * which forwards it to Lua on the main thread.
	 */
	public static void payByAlipay(final String orderInfo, int nHandler) {
		m_sAlipayCallFunC = nHandler;
		Thread payThread = new Thread() {
			@Override
			public void run() {
				super.run();
				PayTask alipay = new PayTask(getInstance());
				m_sHandler.obtainMessage(SDK_PAY_FLAG, alipay.pay(orderInfo, true)).sendToTarget();
			}
		};
		payThread.start();
	}

	/**
	 * Returns false for null arguments or when opening or transferring fails. Any existing
	 * destination is deleted and recreated first. The whole source is copied with a single channel
	 * transferTo from position 0.
	 */
	public static boolean copyFile(File src, String dst) {
		if (null == src || null == dst) return false;

		File dstFile = new File(dst);
		if (dstFile.exists()) dstFile.delete();

		try {
			dstFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FileInputStream fileInputStream;
		FileOutputStream fileOutputStream;
		try {
			fileInputStream = new FileInputStream(src);
			fileOutputStream = new FileOutputStream(dstFile);

			FileChannel in = fileInputStream.getChannel();
			FileChannel out = fileOutputStream.getChannel();

			in.transferTo(0, in.size(), out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		try {
			fileInputStream.close();
			fileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Builds a JSON object with enterGame set to "Failed" and the code as a string.
	 */
	private void errorCodeHandle(int response_code) {
		Log.e("DebugBa", "----errorCodeHandle---- === " + response_code);
		JSONObject json = new JSONObject();
		try {
			json.put("enterGame", "Failed");
			json.put("errorCode", Integer.toString(response_code));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Digests the string's bytes in the platform default charset and converts the result to hex
	 * through a positive BigInteger, which drops leading zero digits; fillMD5 restores them. Any
	 * failure is rethrown as a RuntimeException.
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("");
			md.update(str.getBytes());
			return fillMD5(new BigInteger(1, md.digest()).toString(16));
		} catch (Exception e) {
			throw new RuntimeException("" + e.getMessage(), e);
		}
	}

	/**
	 * Prepends zeros one at a time until the length is 32. For example, a 30-character hex string
	 * becomes 32 characters after two recursive calls.
	 */
	public static String fillMD5(String md5) {
		return md5.length() != 32 ? fillMD5("0" + md5) : md5;
	}

	/**
	 * Starts the two-step flow with action 1 (authorize).
	 */
	public static void authorizeWechat(int nHandler) {
		getUserInfo(nHandler, 1);
	}

	/**
	 * With nAction 1 it calls authorize. Completion with action 1 and an AccessTokenInfo stores
	 * the token and calls this method again with 2, which fetches user info for the same Lua
	 * callback. Completion with action 8 and a UserInfo sends the JSON. Errors and cancels send an
	 * empty string.
	 */
	public static void getUserInfo(final int luaFunc, int nAction) {
		AuthListener authListener = new AuthListener() {
			@Override
			public void onComplete(Platform platform, int action, BaseResponseInfo data) {
				Logger.dd(TAG, "onComplete:" + platform + ",action:" + action + ",data:" + data);
				if (action == 1) {
					// authorization finished, fetch the user info next
					if (data instanceof AccessTokenInfo) {
						AccessTokenInfo tokenInfo = (AccessTokenInfo) data;
						accessToken = tokenInfo.getToken();
						long expiration = tokenInfo.getExpiresIn();
						String openid = tokenInfo.getOpenid();
						Logger.dd(TAG, "openid:" + openid + ",expiration:" + expiration);
						getUserInfo(luaFunc, 2);
					}
				} else if (action == 8 && data instanceof UserInfo) {
					UserInfo userInfo = (UserInfo) data;
					String openid = userInfo.getOpenid();
					String name = userInfo.getName();
					String imageUrl = userInfo.getImageUrl();
					int gender = userInfo.getGender();
					String originData = data.getOriginData();
					Logger.dd(TAG, "openid:" + openid + ",name:" + name + ",gender:" + gender + ",imageUrl:" + imageUrl);
					Logger.dd(TAG, "originData:" + originData);
					String unionid;
					try {
						// Falls back to "44" when originData has no "unionid" or is not valid
						// JSON.
						unionid = new JSONObject(originData).getString("unionid");
					} catch (JSONException e) {
						e.printStackTrace();
						unionid = "44";
					}
					// JSONObject.quote escapes the string values; gender is placed inside quotes
					// by hand. The output looks like
					// {"openid":"o1","iconurl":"u","gender":"1","unionid":"x","accessToken":"t","name":"n"}.
					String strJson = "{\"openid\":" + JSONObject.quote(openid)
							+ ",\"iconurl\":" + JSONObject.quote(imageUrl)
							+ ",\"gender\":\"" + gender
							+ "\",\"unionid\":" + JSONObject.quote(unionid)
							+ ",\"accessToken\":" + JSONObject.quote(accessToken)
							+ ",\"name\":" + JSONObject.quote(name) + "}";
					toStaticLuaFunC(luaFunc, strJson);
				}
			}

			@Override
			public void onError(Platform platform, int action, int errorCode, Throwable error) {
				Logger.dd(TAG, "onError:" + platform + ",action:" + action + ",error:" + error);
				toStaticLuaFunC(luaFunc, "");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				Logger.dd(TAG, "onCancel:" + platform + ",action:" + action);
				toStaticLuaFunC(luaFunc, "");
			}
		};
		if (nAction == 1) {
			JShareInterface.authorize("Wechat", authListener);
		} else {
			JShareInterface.getUserInfo("Wechat", authListener);
		}
	}

	/**
	 * Builds ShareParams from the arguments and passes them to JShare for the named platform. The
	 * listener's methods have no bodies.
	 */
	public static void shareToPlatform(int nHandler, int shareType, String platformName, String title, String text, String url, String imagePath) {
		PlatActionListener listener = new PlatActionListener() {
			@Override
			public void onCancel(Platform platform, int action) {
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
			}

			@Override
			public void onError(Platform platform, int action, int errorCode, Throwable error) {
			}
		};
		ShareParams shareParams = new ShareParams();
		shareParams.setTitle(title);
		shareParams.setText(text);
		shareParams.setShareType(shareType);
		shareParams.setUrl(url);
		shareParams.setImagePath(imagePath);
		JShareInterface.share(platformName, shareParams, listener);
	}

	/**
	 * Removes the stored authorization for the platform; the listener only logs.
	 */
	public static void removeAuthorize(String platformName) {
		JShareInterface.removeAuthorize(platformName, new AuthListener() {
			@Override
			public void onComplete(Platform platform, int action, BaseResponseInfo data) {
				Logger.dd(TAG, "onComplete:" + platform + ",action:" + action + ",data:" + data);
			}

			@Override
			public void onError(Platform platform, int action, int errorCode, Throwable error) {
				Logger.dd(TAG, "onError:" + platform + ",action:" + action + ",error:" + error);
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
	}

	/**
	 * Registers the WeChat app id and secret in the JShareInterface that getUserInfo and
	 * shareToPlatform use, and turns on its debug mode.
	 */
	public static void initShareSdk(String appKey, String appId, String appSecret) {
		PlatformConfig platformConfig = new PlatformConfig();
		platformConfig.setWechat(appId, appSecret);
		JShareInterface.init(getInstance(), platformConfig);
		JShareInterface.setDebugMode(true);
	}

	/**
	 * Creates a WeChat API object for the app id and sends a mini-program launch request. No
	 * result goes back to Lua.
	 */
	public static void launchMiniProgram(String appId, String userName, String path, int miniprogramType) {
		IWXAPI api = WXAPIFactory.createWXAPI(getInstance(), appId);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = miniprogramType;
		api.sendReq(req);
	}

	/**
	 * getLaunchIntentForPackage returns null when the package is not installed. The exception
	 * startActivity then throws is caught and printed.
	 */
	public static void openQQ() {
		try {
			Intent intent = getInstance().getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
			getInstance().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int m_nWeChatCallFunC = -1;
	/**
	 * Runs on a worker thread because getDeepLink blocks for up to 30 s. The input JSON must have
	 * "Url" and "Referer". getDeepLink sends the result to Lua itself, so an exception such as bad
	 * JSON or a timeout leaves Lua without an answer.
	 */
	public static void requestWeChatDeepLink(String str, int nHandler) {
		m_nWeChatCallFunC = nHandler;
		Thread deepLinkThread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					JSONObject json = new JSONObject(str);
					String sDeepLink = getDeepLink(getInstance(), json.getString("Url"), json.getString("Referer"));
					Log.e("getDeepLink", sDeepLink);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		deepLinkThread.start();
	}

	/**
	 * Must run off the main thread: Volley delivers the response on the main thread, so waiting
	 * there would only end at the timeout. A new queue is created per call and stopped in finally.
	 */
	public static String getDeepLink(Context context, final String targetUrl, final String sHeader) throws ExecutionException, InterruptedException, TimeoutException {
		String ret = "";
		String sDeepLink = "";
		RequestQueue mRequestQueue = Volley.newRequestQueue(context);

		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest jsonRequest = new StringRequest(Request.Method.GET, targetUrl, future, future) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> heards = new HashMap<String, String>();
				heards.put("Referer", sHeader);
				return heards;
			}
		};

		mRequestQueue.add(jsonRequest);

		try {
			ret = future.get(30000, TimeUnit.MILLISECONDS);
		} finally {
			mRequestQueue.stop();
		}
		String regex = "weixin://[^\\s\\\"]+";
		Matcher mth = Pattern.compile(regex, 0).matcher(ret);
		// The loop stops after the first match.
		while (mth.find()) {
			sDeepLink = mth.group();
			break;
		}
		// Retained callback, so repeated deep-link requests with the same id still reach Lua.
		toStaticLuaFunC(m_nWeChatCallFunC, sDeepLink);
		return sDeepLink;
	}

	/**
	 * Creates the button at (10, 10) and appends it last to the frame layout so it draws above the
	 * game. It starts invisible. Clicking opens a dialog set up with the current orientationType:
	 * OK hides the button and sends closeWebView, Cancel brings it to the front and keeps it
	 * visible.
	 */
	public void addFloatBackBtn() {
        m_sFrameLayout = getInstance().mFrameLayout;

        int btnSize = PixelTool.dpToPx(getInstance(), 40);
        mFloatWindow = new DragFloatActionButton(getInstance());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnSize, btnSize);
        mFloatWindow.setLayoutParams(layoutParams);
        mFloatWindow.setBackground(getResources().getDrawable(R.drawable.back_btn));
        mFloatWindow.setX(10);
        mFloatWindow.setY(10);

        getInstance().mFrameLayout.addView(mFloatWindow, -1);
        mFloatWindow.bringToFront();
        mFloatWindow.setVisibility(View.INVISIBLE);

        mFloatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new  SelectDialog(getInstance()).init(orientationType)
                        .setTitle(getString(R.string.diag_title_tips))
                        .setMsg(getString(R.string.diag_contents))
                        .setPositiveButton(getString(R.string.diag_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFloatWindow.setVisibility(View.INVISIBLE);
								// 通知lua更新UI
								toStaticLuaFunC(m_sFloatBtnCallFunC, "closeWebView");
                            }
                        }).setNegativeButton(getString(R.string.diag_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFloatWindow.bringToFront();
                                mFloatWindow.setVisibility(View.VISIBLE);
                    }
                }).show();
            }
        });
    }

    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

	/**
	 * Set by playRtmpStream and read by the static player listeners.
	 */
	private static int videocallbackId = -1;

	public static void initVideoGame(String videourl,String videoToken,String videoPlatAddr){

	}

	private void startVideoGame(long uid, String strToken, String strPlatAddr){

	}

	/**
	 * Both fields are set before message 19 is posted, so the handler reads the new URL and
	 * callback.
	 */
	public static void playRtmpStream(String videourl, int nHandler) {
		rtmpPath = videourl;
		videocallbackId = nHandler;
		Message message = Message.obtain();
		message.what = 19;

		getInstance().sendMessageWith(message);
	}

    /**
     * Same teardown as message 20, but it runs on the caller's thread and leaves the splash view
     * in place.
     */
    public static void clearRTMP() {
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.setDisplay(null);
			mMediaPlayer.release();
		}

        mMediaPlayer = null;
	}



	/**
	 * Posts message 20, which rebuilds the splash and releases the player on the main thread.
	 */
	public static void resetVideoPlayer(){
        Message message = Message.obtain();
        message.what = 20;
        getInstance().sendMessageWith(message);
	}

    public static String rtmpPath;
    /**
     * Current splash view, replaced each time message 20 runs.
     */
    public static View splashView;
    public static SurfaceView surfaceView;
    /**
     * Stays 1.0 unless onCreate finds a screen ratio other than 720:1280.
     */
    private float mSVideoScale = 1.0f;
}
