/*
 * Sits between a host app's input dispatch and its event listener: key and generic motion events
 * pass a support-mode check and, for recognized pads, become button, composite-button and axis
 * events. The mode is read from shared preferences and may be overwritten at any time by a
 * background config request. Device recognition is cached per device id and matches names, then
 * product and vendor ids, against a stored or built-in list. Bluetooth search, bond and connection
 * callbacks are mirrored into float window text and static flags, and connections post usage
 * reports. onResume registers the receivers and binds the float window service, and OnDestory
 * undoes both.
 */
package com.xj.gamesir.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothEventListener;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.DebugLog;
import com.xj.gamesir.sdk.bluetooth.DeviceInfo;
import com.xj.gamesir.sdk.bluetooth.GamesirUtils;
import com.xj.gamesir.sdk.bluetooth.HidConnectUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceScanner;
import com.xj.gamesir.sdk.floatwindow.CustomKeyMapView;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.floatwindow.HttpPoster;
import com.xj.gamesir.sdk.floatwindow.WindowPosition;
import com.xj.gamesir.sdk.floatwindow.WindowState;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.xj.gamesir.sdk.model.TouchMode;
import com.xj.gamesir.sdk.receiver.BluetoothBroadcastReceiver;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Bluetooth search, bond and connection callbacks through BluetoothEventListener; the
 * constructor hands this instance to the BluetoothBroadcastReceiver that delivers them.
 */
@SuppressLint("NewApi")
public class InputInterceptor implements BluetoothEventListener {
	/**
	 * Connection type strings sent as param2 of report_usage: onHidConnected passes
	 * HID_CONNECT_MODEL and onSPPConnected passes SPP_CONNECT_MODEL.
	 */
	public static final String SPP_CONNECT_MODEL = "spp_model1";
	public static final String HID_CONNECT_MODEL = "hid_model";
	public static final String BLE_CONNECT_MODEL = "ble_model";
	/**
	 * Upper bound of the pad loops in both registerCompositeButtons methods, which fill pads 1 to
	 * this value; a GamePadIndex above it gets no combo map unless one already exists.
	 */
	public static int maxSupportGamepadNumber = 4;
	/**
	 * Static, so one initialization covers every instance; each dispatch method calls
	 * initPackageMode first if this is still false.
	 */
	private static boolean packageModeInitialized = false;
	/**
	 * Support mode read by every dispatch method: 0 handles events from any device, 1 passes them
	 * on without handling, 2 handles only devices CheckIsGamesir accepts, and any other value is
	 * treated as unhandled. It starts as 2, the same default checkSupport uses when nothing is
	 * stored, and the background config request writes it directly when a response arrives.
	 */
	protected static int packageNameSupprotMode = 2;
	/**
	 * Set and cleared by the HID and SPP connection callbacks; within this class the BLE flag is
	 * only cleared, by OnDestory.
	 */
	public static boolean gamesirHidConnected = false;
	public static boolean gamesirSppConnected = false;
	public static boolean gamesirBLEConnected = false;
	public static String packageName = "";
	public static String versionName = "";
	public static String appName = ""; //比如微信，抖音
	public static boolean isDebug = false;

	/**
	 * When true, button and axis events go through CodeReceiverHelper's mapping methods instead of
	 * straight to the listener. The constructor loads the stored value, and enableCustKeyMap
	 * writes both the field and storage.
	 */
	public static boolean enableKeyCustMap = false;
	public static int scanTime = 10 * 1000;
	public static boolean isAutoConnect = true;
	private static int sdkType = 1;
	private static boolean reportEnabled = true;
	/**
	 * Where the config request and the usage reports are posted. The address in the code is a
	 * placeholder; the host app sets the real one.
	 */
	public static String reportUrl = "https://stats.example/api/event.php";
	private BluetoothBroadcastReceiver bluetoothReceiver;
	private CodeReceiverHelper codeReceiverHelper;
	private IntentFilter keyIntentFilter;
	private IntentFilter eventIntentFilter;
	/**
	 * One pressed-button bitmask per pad slot, the OR of the GamesirButton values held down; pads
	 * share slots by (gamepadId - 1) % 4. Being static, it is shared by every instance.
	 */
	private static int[] buttonStates ={0,0,0,0};
	/**
	 * Pad number to combo entries keyed 0, 1, 2 in insertion order, each a list whose first item
	 * is the combo name and whose remaining items are button values as strings; this is the form
	 * handed to CodeReceiverHelper.setComboKeyMap.
	 */
	public static Map<Integer, Map<Integer, List<String>>> allComButtonMap = new LinkedHashMap<Integer, Map<Integer, List<String>>>();
	/**
	 * Decides what handleMotionEvent returns when the left stick moves with the hat at rest: true
	 * makes it return false, and after disableRockerWithDpad sets it false the method returns
	 * true.
	 */
	public boolean axis_key_event = true;

	/**
	 * Two mode bits tested by isKeyFlagSet, isMotionFlagSet and isAllFlagsSet in the hat branch of
	 * handleMotionEvent. modeSetting starts with both bits set, so isAllFlagsSet holds unless it
	 * is changed.
	 */
	private int keyModeFlag   = 0x0001;
	private int motionModeFlag= 0x0002;
	private int allModeMask = keyModeFlag | motionModeFlag;
	private int modeSetting = allModeMask;

	/**
	 * Recognition result per input device id: 1 accepted, -1 rejected. SparseIntArray.get returns
	 * 0 for an absent key, so 0 means not checked yet.
	 */
	private SparseIntArray deviceCheckCache = new SparseIntArray();

	/**
	 * Pad number to a map from the OR of a combo's button values to the combo name, used by
	 * onKeyDown and onKeyUp for exact-mask lookup.
	 */
	private SparseArray<SparseArray<String>> compositeButtonMap = new SparseArray<>();

	protected Context mContext;

	// --- 浮窗相关成员 ---
	private FloatWindowService floatWindowService;
	/**
	 * Set from bindService's result in startFloatWindow, before the service has connected, and
	 * cleared on unbinding or when the service disconnects.
	 */
	private boolean floatServiceBound = false;
	// --- 结束 ---
	private HidConnectUtil pairHelper;

	// --- Service 连接回调 ---
	private ServiceConnection floatServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			floatServiceBound = false;
			DebugLog.warn(GamesirUtils.TAG, "FloatWindowService onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 获取Service实例
			FloatWindowService.LocalBinder binder = (FloatWindowService.LocalBinder) service;
			// Until this runs, floatWindowService is null and the window methods below have no
			// effect.
			floatWindowService = binder.getService();
			floatServiceBound = true;
			DebugLog.info(GamesirUtils.TAG, "FloatWindowService onServiceConnected");
		}
	};

	/**
	 * Receives every state, button, composite-button and axis event this class produces; it is
	 * called without a null check, so the constructor needs a non-null listener.
	 */
	private IGameSirEventListener eventListener;
    /**
     * Debug-only flags that make each dispatch path log its call stack once per instance; the
     * constructor resets both to true.
     */
    private boolean  logKeyCallStack = true;
    private boolean  logMotionCallStack = true;
	/**
	 * Guards onResume against registering receivers and binding the service twice; OnDestory
	 * clears it.
	 */
	private boolean  resumed;

    /**
     * Sets both this class's flag and DebugLog's, so SDK logging and the call-stack dumps switch
     * together.
     */
    public static void SetDebug(boolean isopen){
		InputInterceptor.isDebug = isopen;
		DebugLog.debugEnabled = isopen;
    }

    /**
     * Both registrations share one try, so if the first throws, bluetoothReceiver is not
     * registered and the failure is only logged.
     */
    private void registerReceivers() {
		try { 
			registerLocalReceiver(codeReceiverHelper, eventIntentFilter);
			registerLocalReceiver(bluetoothReceiver, keyIntentFilter);
		} catch (Exception e) {
			DebugLog.warn(e.getClass().getName(), e.toString());
		}
	}

	/**
	 * API 33 adds the export flag; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out while
	 * this app's own custom actions still arrive.
	 */
	private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Only prepares state: receivers are registered and the float window bound later, in onResume.
	 * The support mode is read before CodeReceiverHelper is built because the helper takes the
	 * mode as an argument.
	 */
	public InputInterceptor(Context c, IGameSirEventListener listener) {
		mContext = c;
		packageName = mContext.getPackageName();
		try {
			// If the package lookup fails, versionName keeps its previous static value.
			versionName = mContext.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Any exception during the label lookup yields an empty name.
		appName = loadAppName();
		eventListener = listener;
		initPackageMode();
		
		// The key map and its skill names are loaded before the enabled flag is read from storage.
		CustomKeyMapView.loadKeyMap(mContext); 
		CustomKeyMapView.loadKeyTags(mContext);
		enableKeyCustMap = CustomKeyMapView.isCustomMapEnabled(mContext);

		BluetoothInstance.getInstance();
		
		pairHelper = new HidConnectUtil(mContext.getApplicationContext());
		bluetoothReceiver = new BluetoothBroadcastReceiver(this);
		// The mode passed is the int read just now by initPackageMode; a later config response
		// changes the static field, not this argument.
		codeReceiverHelper = new CodeReceiverHelper(packageNameSupprotMode,listener);
		
		// USB, Bluetooth, SPP and permission-editor actions, registered for bluetoothReceiver in
		// registerReceivers.
		keyIntentFilter = new IntentFilter();
        keyIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        keyIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        
        keyIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		keyIntentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        keyIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);     
        keyIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        keyIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        keyIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        keyIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        keyIntentFilter.addAction("ACTION_SPP_CONNECTED");
        keyIntentFilter.addAction("ACTION_SPP_DISCONNECTED");
        keyIntentFilter.addAction("miui.intent.action.APP_PERM_EDITOR");
        
        // Custom key-code and BLE actions, registered for codeReceiverHelper.
        eventIntentFilter = new IntentFilter();
        eventIntentFilter.addAction("KEY_CODE_FROM_SERVICE_SDK");
		eventIntentFilter.addAction("ACTION_BLE_CONNECTED");
		eventIntentFilter.addAction("ACTION_BLE_DISCONNECTED");

		eventIntentFilter.addAction("ACTION_BLE_SCAN_START");
		eventIntentFilter.addAction("ACTION_BLE_SCAN_STOP");

		GamesirUtils.checkRequirements(mContext);
        logKeyCallStack=true;
        logMotionCallStack=true;
        Log.i(GamesirUtils.TAG, "Version is 1.9.37");
        // The stack is logged here only if SetDebug(true) ran before construction.
        if (isDebug) {
        	GamesirUtils.logCallStack();
        }
	}

	/**
	 * Runs checkSupport, which may start a background request, and marks the static mode as
	 * initialized.
	 */
	private void initPackageMode() {
		packageNameSupprotMode = checkSupport();
		packageModeInitialized = true;
	}

	private String loadAppName() {
		try {
			PackageManager packageManager = null;
			ApplicationInfo applicationInfo = null;
			try {
				packageManager = mContext.getApplicationContext().getPackageManager();
				applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				applicationInfo = null;
			}
			String applicationName =
					(String) packageManager.getApplicationLabel(applicationInfo);
			return applicationName;
		} catch (Exception e) {}
		return "";
	}
	
	/**
	 * Returns the stored mode (default 2) at once. A network request starts only on first run or
	 * when more than 3,600,000 ms (one hour) have passed since the last successful response, and
	 * its result updates the mode later. With lastTime still 0 the elapsed time is the whole epoch
	 * time, far past the hour. Only the local branch applies stored HID support to WindowState.
	 */
	private int checkSupport() {
		SharedPreferences sharedPreferences;
		int status;
		if (Build.VERSION.SDK_INT >8) {
			// Same preferences file that CheckIsGamesir reads for the device list this request
			// stores.
			sharedPreferences = mContext.getSharedPreferences("gamesir_config", Context.MODE_MULTI_PROCESS);
		}else {
			sharedPreferences = mContext.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE);
		}
		status = sharedPreferences.getInt("gamesir_forbidden", 2);
		boolean isFirst = sharedPreferences.getBoolean("gamesir_isFirst", true);
		long lastTime = sharedPreferences.getLong("gamesir_lastTime", 0L);
		if (isFirst == true) {
			DebugLog.info(GamesirUtils.TAG, "checkSupport > isFirst");
			requestSupportConfig(sharedPreferences);
		}else if ((System.currentTimeMillis()  - lastTime)  > (1000 * 60 * 60 )) {
			DebugLog.info(GamesirUtils.TAG, "checkSupport > (1000 * 60 * 60 )");
			requestSupportConfig(sharedPreferences);
		} else {
			DebugLog.info(GamesirUtils.TAG, "checkSupport > from local");
			if (sharedPreferences.getBoolean("gamesir_supportHID", false)) {
				WindowState.setConnected(true);
			}
		}
		return status;
	}

	// 向服务器请求支持配置，结果写入本地配置
	private void requestSupportConfig(final SharedPreferences sharedPreferences) {
		// A positive stored limit, taken from limit_reconnect in an earlier response, stops every
		// further request; with the default 0 the request goes ahead.
		int checkLimit = sharedPreferences.getInt("GAMESIR_CHECK_LIMIT", 0);
		if (checkLimit > 0) {
			DebugLog.info(GamesirUtils.TAG, "reconnect_limit is  " + checkLimit + " and not request");
			return;
		}
		try {
			// Fields are joined as a form string; param3 is version name and version code joined
			// by a dash, for example 1.2-12.
			String params = "platform=SDKStatistics&event=sdkinit&param6=" + Build.BRAND + "-" + Build.MODEL
					+ "&param5=" + IdentityUtil.getIdentity(mContext) + "&param4=" + mContext.getPackageName()
					+ "&param3=" + MyUtil.getVerName(mContext) + "-" + MyUtil.getVersionCode(mContext)
					+ "&param7=androidSDK&param8=1.9.37";
			// The whole form string is XOR-encoded, then Base64-encoded, into the single ALOG_DATA
			// field, the same scheme report_usage uses.
			final String postData = "ALOG_DATA=" + encodeXor(params, "YOUR_XOR_KEY");
			Log.d("sdk", "report usage，" + " postData:" + postData);
			// Network work and every preference write run on this new thread. A missing key
			// throws, and writes already committed stay: without gamesirList the mode, isFirst and
			// lastTime are saved but the list and the limit are not.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpPoster.postRequest(reportUrl, postData, 10, 10);
					try {
						JSONObject jSONObject = new JSONObject(result);
						// Responses whose status is not 1 are only logged; nothing is stored.
						if (1 == jSONObject.getInt("status")) {
							int forbidden = jSONObject.getInt("forbidden");
							JSONArray connectArr = jSONObject.getJSONArray("connect");
							// HID support is recorded if any entry of connect equals hid; the
							// first match ends the loop.
							for (int i = 0; i < connectArr.length(); i++) {
								if ("hid".equals(connectArr.getString(i))) {
									WindowState.setConnected(true);
									sharedPreferences.edit().putBoolean("gamesir_supportHID", true).commit();
									break;
								}
							}
							sharedPreferences.edit().putInt("gamesir_forbidden", forbidden).commit();
							// Writing the static field makes the next dispatch use the new mode
							// without another initPackageMode.
							InputInterceptor.packageNameSupprotMode = forbidden;
							sharedPreferences.edit().putBoolean("gamesir_isFirst", false).commit();
							sharedPreferences.edit().putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
							sharedPreferences.edit().putString("gamesir_gamesirlist", jSONObject.getJSONArray("gamesirList").toString())
									.commit();
							int limitReconnect = jSONObject.getInt("limit_reconnect");
							sharedPreferences.edit().putInt("GAMESIR_CHECK_LIMIT", limitReconnect).commit();
						}
						DebugLog.info(GamesirUtils.TAG, "response = " + result);
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.info(GamesirUtils.TAG, e.toString());
					}
				}
			}).start();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Key entry point for hosts that can supply device details; mode 0 handles every key, and
	 * handleKeyEvent returns false for keys it does not map.
	 */
	public boolean dispatchKeyEvent(KeyEvent event, InputDeviceInfo    inputdeviceinfo)
	{
		if (!packageModeInitialized) {
	          initPackageMode();
		}

		if (isDebug &&  logKeyCallStack) {
			DebugLog.info(GamesirUtils.TAG, "dispatchKeyEvent packageNameSupprotMode = " + packageNameSupprotMode);
			GamesirUtils.logCallStack();
			logKeyCallStack =false;
		}
	
		if (packageNameSupprotMode == 0){
			return handleKeyEvent(event);
		}else if(1 == packageNameSupprotMode){	
			// Back, menu and volume keys return false in modes 1 and 2 and never reach the
			// listener in these modes.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_MENU ||  event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN  ) {
				return false;
			}
			return true;
		}else if(2 == packageNameSupprotMode){
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU ||  event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				return false;
			}
			// In mode 2 only keys from accepted devices reach handleKeyEvent; others return true
			// without handling.
			if (CheckIsGamesir(event,inputdeviceinfo)) {
				return handleKeyEvent(event);
			}
			return true;
		}
		// A mode outside 0 to 2, such as one from a server response, returns true without
		// handling.
		return true;
	}

	/**
	 * Each char is XORed with the key char at the same index modulo key length; with a 3-char key,
	 * the 5th char uses the key's 2nd char. Only the low 8 bits of each result are kept. NO_WRAP
	 * keeps the output on a single line. The key must be non-empty, because i % 0
	 * throws ArithmeticException.
	 */
	private static String encodeXor(String body, String cipher) {
        // Indexed by char, so a body of n chars gives n bytes before Base64.
        byte[] out = new byte[body.length()];
        int cipher_len = cipher.length();
        int i = 0;
        int j = body.length();
        while (i < j) {
            out[i] = (byte)(body.charAt(i) ^ cipher.charAt(i % cipher_len));
            i++;
        }
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

	 public static int getSdkType() {
		return sdkType;
	 }

	 public static boolean isReportEnabled() {
		 return reportEnabled;
	 }
	
    /**
     * Sends a usage report with the device name as param1 and connectType as param2, unless
     * setReportEnabled(false) was called. Exceptions while building the request are swallowed, and
     * the response only has its status logged on the posting thread.
     */
    public static void report_usage(Context context, String name , String model, String connectType) {
		if (!reportEnabled) {
			return;
		}
    	try {
    		String platform = "SDKStatistics";
			String event = "sdkGpadActive";
			String phone = Build.BRAND+"-"+Build.MODEL;
			String uuid = IdentityUtil.getIdentity(context);
			String subject = context.getPackageName();
			String versionName = MyUtil.getVerName(context);
			String versionCode = MyUtil.getVersionCode(context) + "";
			String appName = "androidSDK";
			String tail = "1.9.37";
			
	    	String params = "platform="+platform+"&event="+event+"&param6="+phone+"&param5="+uuid+"&param4="+subject+"&param3="+versionName+"-"+    versionCode+"&param7=" +appName+"&param1=" +name+"&param2="+connectType + "&param8=" +tail;
	    	String URI = reportUrl;
			String postData ="ALOG_DATA="+encodeXor(params, "YOUR_XOR_KEY");
			
			Log.d("sdk", "report usage，" + " postData:" + postData);
			Thread t = new Thread(new Runnable() {
				public void run() {
					String result = HttpPoster.postRequest(URI, postData, 10, 10);
					try {
	                    JSONObject jSONObject = new JSONObject(result);
						int  status = jSONObject.getInt("status");
                    	DebugLog.info(GamesirUtils.TAG, "report usage = " + status);
                    } catch (Exception e) {
                    	e.printStackTrace();
                    	DebugLog.info(GamesirUtils.TAG, e.toString());
					}
				}
			});
			t.start();
		} catch (Exception e) {
			
		}
	}

    public static void setAutoConnect(boolean autoconnect) {
        isAutoConnect = autoconnect;
        
    }

    public static void setReportEnabled(boolean reportEnabled) {
    	InputInterceptor.reportEnabled = reportEnabled;
    }

    /**
     * Only 1 and 2 are kept; any other value, such as 0 or 3, resets the type to 1.
     */
    public static void setSdkType(int type) {
		if (type <= 2 && type >= 1) {
			sdkType = type;
		} else {
			sdkType = 1;
		}
    }

    /**
     * Decides whether an event's device is an accepted pad, in this order: cached result, name
     * exclusions, name substring, name match against the device list, then product and vendor id
     * match. Accepts and list misses are cached per device id; the virtual and excluded-name
     * rejections are not, so they repeat on every event. An exception other than JSONException
     * returns false without caching.
     */
    @SuppressLint("NewApi")
	public boolean CheckIsGamesir(InputEvent event, InputDeviceInfo devinfo) {// key keycode , motion motionevent
        try {
			DebugLog.info(GamesirUtils.TAG, "dispatchKeyEvent CheckIsGamesir");
			// 先查缓存
			if (deviceCheckCache.get(event.getDeviceId()) == 0) {
				DebugLog.info(GamesirUtils.TAG, "deviceChecked  == 0");
			} else if (1 == deviceCheckCache.get(event.getDeviceId())) {
				DebugLog.info(GamesirUtils.TAG, "deviceChecked  == 1 ");
				return true;
			} else {
				if (-1 == deviceCheckCache.get(event.getDeviceId())) {
					DebugLog.info(GamesirUtils.TAG, "deviceChecked  == -1 ");
				}
				return false;
			}
			String name = "";
			// The name comes from the event's InputDevice, else from devinfo, else is empty; an
			// empty name passes none of the substring tests below.
			if (event.getDevice() != null) {
				name = event.getDevice().getName();
			} else {
				if (devinfo != null) {
					name = devinfo.name;
				} else {
					name = "";
				}
			}
			// Both rejections return before anything is cached.
			if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("virtual")) {  //手机自带虚拟设备
				return false;
			}
			if (!TextUtils.isEmpty(name) && (name.toLowerCase().contains("feizhi")
					|| name.toLowerCase().contains("newgame"))) {
				return false;
			}
			// Any name containing this lowercase substring is accepted and cached without
			// consulting the list.
			if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("gamesir")) {  //名称包含 gamesir 即可判定
				deviceCheckCache.put(event.getDeviceId(), 1);
				return true;
			}
			DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir  name = " + name);
			String cutName = cutDeviceName(name);
			DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir  cutDeviceName = " + cutName);
			int vid = -1;
			int pid = -1;
			// InputDevice.getProductId and getVendorId arrived in API 19, so older versions scan
			// joystick devices for one with the same trimmed name; without a match both ids stay
			// -1.
			if (Build.VERSION.SDK_INT < 19) {
				InputDeviceScanner deviceScanner = new InputDeviceScanner();
				List<DeviceInfo> list = deviceScanner.getJoystickDevices();
				for (DeviceInfo deviceInfo : list) {
					String itemName = deviceInfo.getName().trim();
					if (name.trim().equals(itemName)) {// 4.2 中根据dev 信息获取 设备信息,并获取pid vid
						pid = deviceInfo.getProduct();
						vid = deviceInfo.getVendor();
						DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir get pid = " + pid);
						break;
					}
				}
			} else {
				// 获取设备 4.3
				if (event.getDevice() != null) {
					// From API 19 the ids come from the event's device, else from devinfo; with
					// neither, both stay -1.
					pid = event.getDevice().getProductId();
					vid = event.getDevice().getVendorId();
				} else if (devinfo != null) {
					pid = devinfo.productId;
					vid = devinfo.vendorId;
				}
				DebugLog.info(GamesirUtils.TAG, "pid:" + pid + " vid:" + vid);
			}
			SharedPreferences sharedPreferences;
			if (Build.VERSION.SDK_INT > 8) {
				sharedPreferences = mContext.getSharedPreferences("gamesir_config", Context.MODE_MULTI_PROCESS);
			} else {
				sharedPreferences = mContext.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE);
			}
			// Built-in list used only when the preferences hold no gamesir_gamesirlist, which the
			// config request stores from its gamesirList array.
			String stringList = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"示例手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"示例手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"示例手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"示例手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"示例手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"示例手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"示例手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"示例手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"示例手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"示例手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"示例手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"示例手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]";
			stringList = sharedPreferences.getString("gamesir_gamesirlist", stringList);
			DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir  gamesirList = " + stringList);
			JSONArray gamesirList;
			try {
				gamesirList = new JSONArray(stringList);
				for (int i = 0; i < gamesirList.length(); i++) {
					// A case-insensitive name match is tried over the whole list before any id
					// comparison.
					if (name.equalsIgnoreCase(gamesirList.getJSONObject(i).getString("driveName"))) {
						DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir same driveName = " + name);
						deviceCheckCache.put(event.getDeviceId(), 1);
						return true;
					}
				}
				DebugLog.info(GamesirUtils.TAG, "pid:" + pid + " vid:" + vid);
				for (int i = 0; i < gamesirList.length(); i++) {
					// The stored ids are four hex digits, so the ids are compared as four-digit hex:
					// product 0x046d gives "046d". When no id was read, -1 gives "ffffffff", which no
					// four-character entry equals.
					if (gamesirList.getJSONObject(i).getString("pid").equalsIgnoreCase(String.format("%04x", pid))) {
						if (gamesirList.getJSONObject(i).getString("vid").equalsIgnoreCase(String.format("%04x", vid))) {
							DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir same pid = " + gamesirList.getJSONObject(i).getString("pid"));
							deviceCheckCache.put(event.getDeviceId(), 1);
							return true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir  JSONException = " + e.toString());
				// An unreadable stored list rejects the device and caches -1.
				deviceCheckCache.put(event.getDeviceId(), -1);
				return false;
			}
			// Misses are cached as well, so for this instance a listed miss is not re-checked even
			// if a later response stores a new list.
			deviceCheckCache.put(event.getDeviceId(), -1);
			return false;
        } catch (Exception e) {
        	DebugLog.info(GamesirUtils.TAG, "CheckIsGamesir:" + e.toString());
        }
     	return false;
	}

	/**
	 * For names containing the substring, keeps one word: with a trimmed name of words A B C, the
	 * branch for names that also contain the second marker keeps B and the other branch keeps A. A
	 * single-word name has no whitespace to match and stays whole; other names are returned
	 * unchanged.
	 */
	private static String cutDeviceName(String name) {
		// 处理设备名前后带有附加词的情况，只保留型号部分
		if (name.toLowerCase().contains("gamesir")) {
			name = name.trim();
			if (name.toLowerCase().contains("xiaoji")) {
				Pattern pattern = Pattern.compile("\\s+[^\\s]+");
				Matcher matcher = pattern.matcher(name);
				if (matcher.find()) {
					name = matcher.group(0);
					name = name.trim();
				}
			} else {
				Pattern pattern = Pattern.compile("[^\\s]+\\s+");
				Matcher matcher = pattern.matcher(name);
				if (matcher.find()) {
					name = matcher.group(0);
					name = name.trim();
				}
			}
			name = name.trim();
		}
		return name;
	}

	/**
	 * True when the key bit is set, with or without the motion bit.
	 */
	private boolean  isKeyFlagSet() {
		 int flagResult = ( modeSetting & allModeMask );
		 if (flagResult == allModeMask) {
			return true;
		}
		else if (flagResult == keyModeFlag) {
			return true;
		}
		return false;
    }

	/**
	 * True when the motion bit is set, with or without the key bit.
	 */
	private boolean isMotionFlagSet() {
		int flagResult = ( modeSetting & allModeMask );
		if (flagResult == allModeMask) {
			return true;
		}
		else if (flagResult == motionModeFlag) {
			return true;
		}
		return false;
    }

	/**
	 * True only with both bits set; handleMotionEvent tests this first, so its key-only and
	 * motion-only branches run only when exactly one bit is set.
	 */
	private boolean isAllFlagsSet() {
		int flagResult = ( modeSetting & allModeMask );
		return (flagResult == allModeMask);
    }

	@Override
	public void onSearchStart() {
		DebugLog.warn(GamesirUtils.TAG,"InputInterceptor-->onSearchStart");
		FloatWindowManager.setLine3Text("搜索设备开始...");
		
		StateEvent stateEvent = new StateEvent();
		stateEvent.setState(StateEvent.STATE_SEARCH_START);
		stateEvent.setFoundDevice(null);
		eventListener.onGamesirStateEvent(stateEvent);
	}

	@Override
	public void onDeviceFound(BluetoothDevice device) {
		DebugLog.info(GamesirUtils.TAG,"InputInterceptor onDeviceFound "+ device.getName() +"  bondState = "+device.getBondState());
		if (GamesirUtils.isGamesirDevice(device.getName())) {
			FloatWindowManager.setLine3Text("发现设备 "+ device.getName());
			if(BluetoothDevice.BOND_BONDED == device.getBondState()) {
				DebugLog.info(GamesirUtils.TAG, "InputInterceptor onDeviceFound --> onBonded(bluetoothdevice)");
				FloatWindowManager.setLine3Text(device.getName()+" 绑定成功");
				onBondedSuccess(device);
			}else if(BluetoothDevice.BOND_NONE == device.getBondState()) {
				DebugLog.info(GamesirUtils.TAG, "InputInterceptor onDeviceFound --> hidConnectUtil.pair");
				FloatWindowManager.setLine3Text(device.getName()+" 正在绑定...");
				pairHelper.bond(device);
			}
		}
	}

	/**
	 * Reports the end of search as STATE_SEARCH_HID_FINISH with no device.
	 */
	@Override
	public void onSearchOver() {
		DebugLog.warn(GamesirUtils.TAG,"InputInterceptor-->onSearchOver ");
		FloatWindowManager.setLine3Text("搜索设备结束...");
		StateEvent stateEvent = new StateEvent();
		stateEvent.setState(StateEvent.STATE_SEARCH_HID_FINISH);
		stateEvent.setFoundDevice(null);
		eventListener.onGamesirStateEvent(stateEvent);
	}

	@Override
	public void onHidConnected(BluetoothDevice device) {
		DebugLog.info(GamesirUtils.TAG,"InputInterceptor-->onHidConnected STATE_HID_CONNECTED ");
		DebugLog.info("onHidConnected name:"+device.getName() + ",mac:"+device.getAddress()+",others:"+device.getType());
		if(GamesirUtils.isGamesirDevice(device.getName())) {
			FloatWindowManager.hidConnected = true;
			FloatWindowManager.deviceName = device.getName();
			FloatWindowManager.setLine1Text("断开");
			FloatWindowManager.setLine3Text(device.getName() + " HID模式连接成功");
			FloatWindowManager.refreshSmallWindowIcon();
			gamesirHidConnected = true;
			StateEvent stateEvent = new StateEvent();
			stateEvent.setState(StateEvent.STATE_HID_CONNECTED);
			eventListener.onGamesirStateEvent(stateEvent);
			DebugLog.info("onHidConnected hid connect dev  "+device.getName() +  device.getAddress());
			report_usage(mContext, device.getName(),Build.MODEL,HID_CONNECT_MODEL);
		}
	}

	@Override
	public void onHidDisConnected(BluetoothDevice device) {
		DebugLog.warn(GamesirUtils.TAG,"InputInterceptor-->onHidDisConnected STATE_HID_DISCONNECTED ");
		if(GamesirUtils.isGamesirDevice(device.getName())) {
			FloatWindowManager.setLine3Text(device.getName() + " HID模式断开连接");
			FloatWindowManager.hidConnected = false;
			FloatWindowManager.deviceName = device.getName();
			FloatWindowManager.setLine1Text("连接");
			FloatWindowManager.refreshSmallWindowIcon();
			gamesirHidConnected = false;
			StateEvent stateEvent = new StateEvent();
			stateEvent.setState(StateEvent.STATE_HID_DISCONNECTED);
			eventListener.onGamesirStateEvent(stateEvent);
		}
	}

	@Override
	public void onSPPConnected(BluetoothDevice device) {
		DebugLog.info(GamesirUtils.TAG,"6--> InputInterceptor-->onSPPConnected");
		if(GamesirUtils.isGamesirDevice(device.getName())) {
			FloatWindowManager.setLine3Text(device.getName()+" SPP模式连接成功");
			FloatWindowManager.sppConnected = true;
			FloatWindowManager.deviceName = device.getName();
			FloatWindowManager.setLine2Text("断开");
			FloatWindowManager.refreshSmallWindowIcon();
			gamesirSppConnected = true;
			StateEvent stateEvent = new StateEvent();
			stateEvent.setState(StateEvent.STATE_SPP_CONNECTED);
			eventListener.onGamesirStateEvent(stateEvent);
			report_usage(mContext, device.getName() ,Build.MODEL,SPP_CONNECT_MODEL);
		}
	}

	@Override
	public void onSPPDisConnected(BluetoothDevice device) {
		DebugLog.warn(GamesirUtils.TAG,"dis--> 7--> InputInterceptor-->onSPPDisConnected");
		if(GamesirUtils.isGamesirDevice(device.getName())) {
			FloatWindowManager.setLine3Text(device.getName()+" SPP模式断开连接");
			FloatWindowManager.sppConnected = false;
			FloatWindowManager.deviceName = device.getName();
			FloatWindowManager.setLine2Text("连接");
			FloatWindowManager.refreshSmallWindowIcon();
			gamesirSppConnected = false;
			StateEvent stateEvent = new StateEvent();
			stateEvent.setState(StateEvent.STATE_SPP_DISCONNECTED);
			eventListener.onGamesirStateEvent(stateEvent);
		}
	}
	
	/**
	 * Wraps the device in a FoundDevice and connects over SPP or HID depending on
	 * BluetoothInstance.isConnSPP; the StateEvent built here carries that FoundDevice and is not
	 * sent to the listener.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onBondedSuccess(BluetoothDevice device) {
		DebugLog.info(GamesirUtils.TAG,"InputInterceptor-->onBondedSuccess  "+ device.getName());
		if(GamesirUtils.isGamesirDevice(device.getName())) {
			StateEvent stateEvent = new StateEvent();
            stateEvent.setState(StateEvent.STATE_BOND_BONDED_SUCCESS);
            stateEvent.setFoundDevice(new FoundDevice(device.getName(), device, 0));
            if (BluetoothInstance.getInstance().isConnSPP()) {
            	BluetoothInstance.getInstance().startServiceConnectToSPP(mContext,stateEvent.getFoundDevice());// start connecting to the SPP
			} else {
				BluetoothInstance.getInstance().connectToHid(mContext,stateEvent.getFoundDevice());// start connecting to the hid
			}
		}
		
	}

	@Override
	public void onBondedFaild(BluetoothDevice device) {
		DebugLog.warn(GamesirUtils.TAG,"InputInterceptor-->onBondedFaild  "+device.getName());
		if(GamesirUtils.isGamesirDevice(device.getName())) {
			FloatWindowManager.setLine3Text(device.getName() + " 绑定失败");
		}
	}

	@Override
	public void onUnBonded(BluetoothDevice device) {
		DebugLog.warn(GamesirUtils.TAG,"InputInterceptor-->onUnBonded   "+device.getName());
		if(GamesirUtils.isGamesirDevice(device.getName())) {
			FloatWindowManager.setLine3Text(device.getName()+" 解绑成功");
		}
	}

	/**
	 * Repeat calls do nothing until OnDestory clears resumed. Receivers are registered, the float
	 * window service is bound, and the listener is handed to BluetoothInstance, in that order.
	 */
	public void onResume()
{
	if (this.resumed){ return; }

	this.resumed = true;

	registerReceivers();
	startFloatWindow(this.mContext);
	
	BluetoothInstance.getInstance().setGamesirEventListener(eventListener);
}

	public void OnResume() {
		onResume();
	}

	/**
	 * Unlike the overload with device details, this one logs the mode on every event and, in mode
	 * 2, returns false for devices whose name contains virtual, where the other overload's
	 * CheckIsGamesir rejection leads to true.
	 */
	public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
{
	if (!packageModeInitialized) {
	          initPackageMode();
	}
	if (isDebug &&  logKeyCallStack) {
		DebugLog.info(GamesirUtils.TAG,"dispatchKeyEvent packageNameSupprotMode = " + packageNameSupprotMode);
		GamesirUtils.logCallStack();
		logKeyCallStack =false;
	}

  	DebugLog.info(GamesirUtils.TAG,"dispatchKeyEvent packageNameSupprotMode:" + packageNameSupprotMode);
  	if (packageNameSupprotMode == 0){
		return handleKeyEvent(paramKeyEvent);
	}else if(1 == packageNameSupprotMode){
		if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK ||
			 paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU || paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN   ) {
			return false;
		}
		return true;
	}else if(2 == packageNameSupprotMode){
		if (paramKeyEvent.getDevice() != null) {
			String deviceName = paramKeyEvent.getDevice().getName();
			if(!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().contains("virtual")){
				DebugLog.info(GamesirUtils.TAG,"Virtual device event");
				return false;
			}
		}
		if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK ||
				paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU || paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return false;
		}
		if (CheckIsGamesir(paramKeyEvent, null)) {
			DebugLog.info(GamesirUtils.TAG,"dispatchKeyEvent is gamesir keycode");
			return handleKeyEvent(paramKeyEvent);
		}
		DebugLog.info(GamesirUtils.TAG,"dispatchKeyEvent is not gamesir keycode");
		return true;
	}
	return true;
}

	protected void stopFolatWindow(Context context) {
		// Unbinds only while bound: the flag is set when bindService succeeds, so a destroy before
		// onServiceConnected still unbinds; unbinding a connection that is not bound throws.
		if (floatServiceBound){
			context.unbindService(this.floatServiceConnection);
			this.floatServiceBound = false;
		}
	}

    /**
     * Same as OnDestory, as are OnDestroy and onDestroy below.
     */
    public void onDestory() {
		OnDestory();
	}

	/**
	 * Receivers are kept after unregistering, so a later onResume registers them again. The
	 * disconnect steps sit in their own try, so a receiver failure does not skip them.
	 * disConnectSPP is called whether or not SPP was connected.
	 */
	public void OnDestory()
{
		// Cleared before anything that can throw, so the onResume guard is lifted even when
		// cleanup fails.
		resumed = false;
		DebugLog.debug(GamesirUtils.TAG,"clear codeReceiverHelper and bluetoothBroadcastReceiver");
		Log.d("sdk", "sdk InputInterceptor OnDestory()");
		// Unregistering a receiver that is not registered throws IllegalArgumentException, for
		// example after construction without onResume; both calls share this try, so a throw on
		// the first skips the second.
		try {
			if (bluetoothReceiver != null) {
				mContext.unregisterReceiver(bluetoothReceiver);
			}
			if (codeReceiverHelper != null) {
				mContext.unregisterReceiver(codeReceiverHelper);
			}
		} catch (Exception e) {
			Log.e("sdk", "InputInterceptor OnDestory() unregisterReceiver exception");
		} finally {
			Log.e("sdk", "InputInterceptor OnDestory() unregisterReceiver fail");
		}

	try {
		// 停止浮窗服务
		stopFolatWindow(mContext);

		// 确保ble断开连接
		if (FloatWindowManager.bleConnected == true) {
			DebugLog.warn(GamesirUtils.TAG,"InputInterceptor OnDestory and disconnect ble");
			BluetoothInstance.getInstance().disConnectBLE(mContext);
			FloatWindowManager.bleConnected = false;
			FloatWindowManager.deviceName ="";
			FloatWindowManager.setLine4Text("连接");
			FloatWindowManager.setLine3Text(FloatWindowManager.deviceName+" GCM模式断开连接");
			FloatWindowManager.refreshSmallWindowIcon();
			gamesirBLEConnected = false;
		}

		// 断开SPP连接
    		BluetoothInstance.getInstance().disConnectSPP(mContext);

		} catch (Exception e) {
		Log.e("sdk", "InputInterceptor OnDestory() exception other");
	} finally {
			Log.e("sdk", "InputInterceptor OnDestory() exception other");
	}
}
	public void OnDestroy() {
		OnDestory();
	}
	public void onDestroy() {
		OnDestory();
	}
	public void ControlLED(int id , boolean open){
		Log.e("dev", "ControlLED");
		BluetoothInstance.getInstance().ControlLED(id,open);
	}
	public void Vibrate(int strong1,int strong2,int time){
		Log.e("dev", "Vibrate");
		BluetoothInstance.getInstance().Vibrate(strong1,strong2,time);
	}

	/**
	 * Has no effect until onServiceConnected has supplied the service instance, which comes after
	 * the bind in onResume.
	 */
	public void openCustKeyMapView()
	{
		if(floatWindowService != null)
		{
			floatWindowService.createKeyMapWindow();
		}
	}

	public void closeCustKeyMapView()
	{
		if(floatWindowService != null)
		{
			floatWindowService.removeKeyMapWindow();
		}
	}

	public void resetCustKeyMap() {
		Log.e("dev", "InputInterceptor resetCustKeyMap");
		CustomKeyMapView.resetKeyMap(mContext);
	}

	public void resetCustKeyTag() {
		CustomKeyMapView.resetKeyTags(mContext);
	}

	/**
	 * Replaces a button's mappings with the &-separated HID codes in jxHidKey, keeping at most the
	 * stored maximum skill count of positive codes. With a maximum of 2, 4&0&5&6 maps 4 and 5: 0
	 * is skipped and 6 exceeds the limit. A non-numeric part throws NumberFormatException after
	 * the clear step has run.
	 */
	public void setCustKeyMap(int button , String jxHidKey) {

		Log.e("dev", "InputInterceptor setCustKeyMap :"+button +" -> " + jxHidKey );
		CustomKeyMapView.getKeyMappings(button).clear();

		int  skillNum = CustomKeyMapView.loadMaxSkillNum(mContext);
		String[]  keyCode = jxHidKey.split("&");
		int added=0;
		for (int i = 0; i < keyCode.length; i++) {
			int hid = Integer.parseInt(keyCode[i]);
			if (hid > 0 && added < skillNum) {
				CustomKeyMapView.addKeyMapping(mContext, button, hid);
				added++;
			}
		}
	}

	public void setCustKeyTag(int button, String tag) {
		CustomKeyMapView.setKeyTag(mContext, button, tag);
	}

	public void SetTouchMode(TouchMode touchMode){
		G5TouchBtnsManager.setMode(touchMode);
	}

	/**
	 * Takes the TouchMode ordinal; an out-of-range value throws ArrayIndexOutOfBoundsException.
	 */
	public void SetTouchMode(int touchMode){
		G5TouchBtnsManager.setMode(TouchMode.values()[touchMode]);
	}

	/**
	 * ID is a G5BtnID ordinal, with the same out-of-range behaviour.
	 */
	public void addG5Btn(int ID,int x,int y,int r,int RT,int jit){
			addG5Btn(G5TouchBtnsManager.G5BtnID.values()[ID], x, y, r, RT, jit);
	}

	/**
	 * The button is added first, then setXYR, setRightjoystickratio and setJit configure it.
	 */
	public void addG5Btn(G5TouchBtnsManager.G5BtnID ID,int x,int y,int r,int RT,int jit){
		G5TouchBtnsManager g5touchBtnMgr = G5TouchBtnsManager.getInstance();
		g5touchBtnMgr.addBtn(ID);
		g5touchBtnMgr.setXYR(ID, x, y, r);
		g5touchBtnMgr.setRightjoystickratio(ID, RT);
		g5touchBtnMgr.setJit(ID, jit);
	}
	
	public void clearAllG5Btn(){
		G5TouchBtnsManager g5touchBtnMgr = G5TouchBtnsManager.getInstance();
		g5touchBtnMgr.removeAll();
	}
	
	/**
	 * Hands the touch-button manager singleton to CodeReceiverHelper; the constructor does not
	 * call this.
	 */
	public void init(){
		CodeReceiverHelper.setTouchBtnsManager(G5TouchBtnsManager.getInstance());
	}

    /**
     * Hover and scroll actions return false untouched. Mode 0 handles every device, mode 1 returns
     * true without handling, and mode 2 handles only accepted devices; with no device details,
     * CheckIsGamesir uses an empty name when the event has no InputDevice.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (!packageModeInitialized) {
            initPackageMode();
        }
        if (isDebug &&  logMotionCallStack) {
        	DebugLog.info(GamesirUtils.TAG,"dispatchGenericMotionEvent packageNameSupprotMode = " + packageNameSupprotMode);
        	GamesirUtils.logCallStack();
        	logMotionCallStack =false;
        }
        if(event.getAction() ==MotionEvent.ACTION_HOVER_ENTER
                || event.getAction() ==MotionEvent.ACTION_HOVER_MOVE
                || event.getAction() ==MotionEvent.ACTION_HOVER_EXIT
                || event.getAction() ==MotionEvent.ACTION_SCROLL
                ){
            return false;
        }
        if (packageNameSupprotMode == 0){
            return handleMotionEvent(event);
        }else if(1 == packageNameSupprotMode) {
             return true;
        }else if(2 == packageNameSupprotMode) {
			if (CheckIsGamesir(event,null)) {
				return handleMotionEvent(event);
			}
			return true;
		}
        return true;
	}
	/**
	 * Same as the overload above, except devinfo supplies the name and ids when the event has no
	 * InputDevice.
	 */
	public boolean dispatchGenericMotionEvent(MotionEvent event,InputDeviceInfo inputdevInfo) {
		if (!packageModeInitialized) {
			initPackageMode();
		}
		if (isDebug && logMotionCallStack) {
			DebugLog.info(GamesirUtils.TAG,"dispatchGenericMotionEvent packageNameSupprotMode = " + packageNameSupprotMode);
            GamesirUtils.logCallStack();
            logMotionCallStack =false;
        }
		if(event.getAction() ==MotionEvent.ACTION_HOVER_ENTER
				|| event.getAction() ==MotionEvent.ACTION_HOVER_MOVE
				|| event.getAction() ==MotionEvent.ACTION_HOVER_EXIT
				|| event.getAction() ==MotionEvent.ACTION_SCROLL
		){
			return false;
		}
		if (packageNameSupprotMode == 0){
			return handleMotionEvent(event);
		}else if(1 == packageNameSupprotMode) {
			return true;
		}else if(2 == packageNameSupprotMode) {
			if (CheckIsGamesir(event,inputdevInfo)) {
				return handleMotionEvent(event);
			}
			DebugLog.info(GamesirUtils.TAG,"dispatchKeyEvent is not gamesir keycode");
		}
		return true;
	}

	/**
	 * Updates the pressed-state bitmask through onKeyDown or onKeyUp and sends any matching
	 * composite event before the plain button event. Any action other than ACTION_DOWN counts as a
	 * release. Returns true in every case, which dispatchKeyEvent passes back.
	 */
	private boolean handleButtonEvent(GamesirButton code, KeyEvent paramKeyEvent) {
		ButtonEvent buttonEvent = new ButtonEvent();
		buttonEvent.setAction(paramKeyEvent.getAction());
		buttonEvent.setKeyCode(code.value());
		buttonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(paramKeyEvent.getDeviceId()));
		buttonEvent.setKeyEvent(paramKeyEvent);
		if (isDebug) {
	        DebugLog.info(GamesirUtils.TAG,"handleKeyEventCallback  code:" + buttonEvent.getKeyCode() + ", action:" + buttonEvent.getAction());
	    }
		if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
		    String value = onKeyDown(GamesirIndex.getGamapadIndex(paramKeyEvent.getDeviceId()),code);
		    if (value != null) {
				CompositeButtonEvent comButtonEvent = new CompositeButtonEvent();
				comButtonEvent.setCompositeName( value );
				comButtonEvent.setEventTime(paramKeyEvent.getEventTime());
				comButtonEvent.setAction(KeyEvent.ACTION_DOWN);
				comButtonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(paramKeyEvent.getDeviceId()));
				eventListener.onGamesirCompositeButtonEvent(comButtonEvent);
		    }

		} else {
		    String value = onKeyUp(GamesirIndex.getGamapadIndex(paramKeyEvent.getDeviceId()),code);
		    if (value != null) {
                CompositeButtonEvent comButtonEvent = new CompositeButtonEvent();
                comButtonEvent.setCompositeName(value);
                comButtonEvent.setEventTime(paramKeyEvent.getEventTime());
                comButtonEvent.setAction(KeyEvent.ACTION_UP);
                comButtonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(paramKeyEvent.getDeviceId()));
                eventListener.onGamesirCompositeButtonEvent(comButtonEvent);
            }
		}
		// With custom mapping on, the button event goes to CodeReceiverHelper, which is given the
		// listener to call.
		if (!enableKeyCustMap) {
			eventListener.onGamesirButtonEvent(buttonEvent);
		} else {
			CodeReceiverHelper.dispatchMappedKey(buttonEvent, true, eventListener);
		}

		return true;
	}
	/**
	 * Maps 18 gamepad and D-pad key codes to GamesirButton values; any other key returns false
	 * without reaching the listener or touching the bitmask.
	 */
	private boolean handleKeyEvent(KeyEvent paramKeyEvent) {
	  switch (paramKeyEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_BUTTON_A:
		  return handleButtonEvent(GamesirButton.BUTTON_A,paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_B:
		  return handleButtonEvent(GamesirButton.BUTTON_B, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_C:
		  return handleButtonEvent(GamesirButton.BUTTON_C, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_X:
		  return handleButtonEvent(GamesirButton.BUTTON_X, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_Y:
		  return handleButtonEvent(GamesirButton.BUTTON_Y, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_Z:
		  return handleButtonEvent(GamesirButton.BUTTON_Z, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_L1:
		  return handleButtonEvent(GamesirButton.BUTTON_L1, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_R1:
		  return handleButtonEvent(GamesirButton.BUTTON_R1, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_L2:
		  return handleButtonEvent(GamesirButton.BUTTON_L2, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_R2:
		  return handleButtonEvent(GamesirButton.BUTTON_R2, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_THUMBL:
		  return handleButtonEvent(GamesirButton.BUTTON_THUMBL, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
		  return handleButtonEvent(GamesirButton.BUTTON_THUMBR, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_START:
		  return handleButtonEvent(GamesirButton.BUTTON_START, paramKeyEvent);
		case KeyEvent.KEYCODE_BUTTON_SELECT:
		  return handleButtonEvent(GamesirButton.BUTTON_SELECT, paramKeyEvent);
		case KeyEvent.KEYCODE_DPAD_UP:     //上
		  return handleButtonEvent(GamesirButton.BUTTON_UP, paramKeyEvent);
		case KeyEvent.KEYCODE_DPAD_DOWN:   //下
		  return handleButtonEvent(GamesirButton.BUTTON_DOWN, paramKeyEvent);
		case KeyEvent.KEYCODE_DPAD_LEFT:   //左
		  return handleButtonEvent(GamesirButton.BUTTON_LEFT, paramKeyEvent);
		case KeyEvent.KEYCODE_DPAD_RIGHT:  //右
		  return handleButtonEvent(GamesirButton.BUTTON_RIGHT, paramKeyEvent);
	  }
	  return false;
	}

	/**
	 * When maxVal is below 2 the value is shifted by 1 and scaled by 256, so -1..1 becomes 0..512
	 * and 0.5 gives 384; otherwise it is scaled by 512.
	 */
	private int scaleAxis(float val, int maxVal) {
		if (maxVal<2) {
			val += 1f;
			maxVal = 256;
		} else {
			maxVal = 512;  
		}
		
	 return (int) (maxVal * val);}
	
	 
	/**
	 * Stick axes use a dead zone: magnitudes of 0.004 or less become 0, so 0.003 is sent as 0 and
	 * 0.005 as 0.005. Triggers are copied without a dead zone.
	 */
	private boolean handleMotionEvent(MotionEvent motionEvent) {
		AxisEvent axisEvent = new AxisEvent();
		axisEvent.setEventTime(motionEvent.getEventTime());
		axisEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(motionEvent.getDeviceId()));
		if (Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_X))>0.004f) {
		    axisEvent.setLeft3DX(motionEvent.getAxisValue(MotionEvent.AXIS_X));
		}else {
			axisEvent.setLeft3DX(0);
		}
		if (Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_Y))>0.004f) {
			axisEvent.setLeft3DY(motionEvent.getAxisValue(MotionEvent.AXIS_Y));
		}else {
			axisEvent.setLeft3DY(0);
		}
		if (Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_Z))>0.004f) {
			axisEvent.setRight3DZ(motionEvent.getAxisValue(MotionEvent.AXIS_Z));
		}else {
			axisEvent.setRight3DZ(0);
		}
		if (Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_RZ))>0.004f) {
			axisEvent.setRight3DRZ(motionEvent.getAxisValue(MotionEvent.AXIS_RZ));
		}else {
			axisEvent.setRight3DRZ(0);
		}

		// L2 reads AXIS_BRAKE and falls back to AXIS_LTRIGGER only when that reads exactly 0.
		float l2 = motionEvent.getAxisValue(MotionEvent.AXIS_BRAKE);
		if (l2 == 0f) {
			l2 = motionEvent.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        }

		// R2 takes the first non-zero of AXIS_GAS, AXIS_THROTTLE and AXIS_RTRIGGER.
		float r2 = motionEvent.getAxisValue(MotionEvent.AXIS_GAS);
        if (r2 == 0f) {
            r2 = motionEvent.getAxisValue(MotionEvent.AXIS_THROTTLE);
        }

        if (r2 == 0f) {
            r2 = motionEvent.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        }

		axisEvent.setL2(l2);
		axisEvent.setR2(r2);
		axisEvent.setMontionEvent(motionEvent);
		
		// With the hat at rest, a moving left stick returns !axis_key_event and a resting one
		// returns false; either way the event is sent.
		if (motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X)==0 && motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y)==0) {// 帽键未触发
				if ((Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_X))>0.004f) || (Math.abs(motionEvent.getAxisValue(MotionEvent.AXIS_Y))>0.004f)) {// 左摇杆触发了

						if (!enableKeyCustMap) {
							eventListener.onGamesirAxisEvent(axisEvent);
						} else {
							CodeReceiverHelper.mapAxisToKeys(axisEvent,eventListener);
						}
						// With the default axis_key_event true this returns false; after
						// disableRockerWithDpad it returns true.
						return !axis_key_event;


				} else { // 摇杆未触发

	            		if (!enableKeyCustMap) {
							eventListener.onGamesirAxisEvent(axisEvent);
						}else {
							CodeReceiverHelper.mapAxisToKeys(axisEvent,eventListener);
						}
						return false;


			       }

			  } else { // 方向通过帽键触发

					// Hat input: every branch sends the event, only the key-only mode returns
					// true, and the motion-only mode zeroes the hat values first.
					if (isAllFlagsSet()) {
						axisEvent.setHatX(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X));
						axisEvent.setHatY(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y));
						if (!enableKeyCustMap) {
		                   eventListener.onGamesirAxisEvent(axisEvent);
						} else {
							CodeReceiverHelper.mapAxisToKeys(axisEvent,eventListener);
						}
		                return false;
					}else if (isKeyFlagSet() &&  ! isAllFlagsSet()) {
						axisEvent.setHatX(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X));
						axisEvent.setHatY(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y));
						if (!enableKeyCustMap) {
			      	        eventListener.onGamesirAxisEvent(axisEvent);
						} else {
							CodeReceiverHelper.mapAxisToKeys(axisEvent,eventListener);
						}
						return true;
					}else if (isMotionFlagSet() && ! isAllFlagsSet()) {
						axisEvent.setHatX(0); //MotionEvent.AXIS_HAT_X
						axisEvent.setHatY(0); //MotionEvent.AXIS_HAT_Y							
						if (!enableKeyCustMap) {
				          eventListener.onGamesirAxisEvent(axisEvent);
						} else {
							CodeReceiverHelper.mapAxisToKeys(axisEvent,eventListener);
						}
						return false;
					}
					// Reached when neither bit is set: the hat values are kept and false is
					// returned.
					axisEvent.setHatX(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X));
					axisEvent.setHatY(motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y));
					if (!enableKeyCustMap) {
		              eventListener.onGamesirAxisEvent(axisEvent);
					} else {
						CodeReceiverHelper.mapAxisToKeys(axisEvent,eventListener);
					}
					return false;																										
			  }
		}

/**
 * Makes left-stick movement with the hat at rest return true from handleMotionEvent; this class
 * has no method that sets it back.
 */
public void disableRockerWithDpad() {
			axis_key_event = false;
	}

    private void startFloatWindow(Context context) {
		DebugLog.info(GamesirUtils.TAG,"FloatWindowService startFolatWindow");
		// bindService returns whether binding started; floatServiceBound takes that at once, while
		// the service instance arrives later in onServiceConnected.
		floatServiceBound = context.bindService(new Intent(context,FloatWindowService.class), floatServiceConnection, Context.BIND_AUTO_CREATE);
    }

	public void enableCustKeyMap(boolean enable){
	        Log.e("dev", "InputInterceptor enableCustKeyMap "+enable);
		// Storing the flag as well means the next constructor reads the same setting.
		enableKeyCustMap = enable;
		CustomKeyMapView.saveCustMapEnabled(mContext,  enable);
	}

	public void setDisplayConnectIcon() {
		WindowState.setEnabled(true);
	}
	public void setHiddenConnectIcon() {
		WindowState.setEnabled(false);
	}

	/**
	 * Stores the position's code; the int overload stores the value as given, without a range
	 * check.
	 */
	public void setIconLocation(WindowPosition windowPosition){
		WindowState.iconPosition = windowPosition.getCode();
	}    


	public void setIconLocation(int windowPosition){
		WindowState.iconPosition = windowPosition;
	}
	
	/**
	 * Read by setCustKeyMap as the cap on mapped codes per button.
	 */
	public void setMaxSkillNum(int max) {
		Log.e("dev", "maxSkillNum :"+max);
		CustomKeyMapView.saveMaxSkillNum(mContext,max );
	}

	/**
	 * Adds the button to the pad's bitmask and returns the combo whose key equals the whole mask,
	 * or null. With A held, pressing B gives mask A|B, so a combo registered as A+B fires on B's
	 * press; a third button changes the mask and matches only if that exact set is registered.
	 * Pads 1 and 5 share slot 0.
	 */
	public String onKeyDown(int gamepadId, GamesirButton key) {
	  buttonStates[(gamepadId-1)%4] |= key.value();
	  if (compositeButtonMap.get(gamepadId)!=null) {
	    return compositeButtonMap.get(gamepadId).get(buttonStates[(gamepadId-1)%4]);
	  }
	  return null;
	}

	/**
	 * Looks up the combo by the mask as it was before this release, then XORs the button out, so
	 * releasing either button of a held A+B combo reports that combo. The clone copies the whole
	 * array; only this pad's slot is read.
	 */
	public String onKeyUp(int gamepadId, GamesirButton key) {
	  if (compositeButtonMap.get(gamepadId) != null) {
	    int[] statesBeforeRelease = buttonStates.clone();
	    buttonStates[(gamepadId-1)%4] ^= key.value();
	    return compositeButtonMap.get(gamepadId).get(statesBeforeRelease[(gamepadId-1)%4]);
	  }
	  buttonStates[(gamepadId-1)%4] ^= key.value();
	  return null;
	}

	/**
	 * Both dialog methods have no effect until the float window service has connected.
	 */
	public void closeConnectDialog() {
		if (floatWindowService != null) {
			floatWindowService.removeBigWindow();
		}
	}

	public void openConnectDialog() {
		if (floatWindowService != null) {
			floatWindowService.createBigWindow();
		}
	}

	/**
	 * Changes the buttons of an existing combo on one pad; fails for a null name, a pad without
	 * combos or an unknown name. The old mask is dropped and the new OR of buttons stored,
	 * replacing any other combo that already used that mask. In allComButtonMap every entry with
	 * this name gets its buttons rewritten and keeps its key.
	 */
	public boolean modifyCompositeButtons(GamePadIndex gamepadIndex, String name, GamesirButton... buttons) {
	  if (name == null || compositeButtonMap.get(gamepadIndex.value()) == null || indexOfName(compositeButtonMap.get(gamepadIndex.value()), name) < 0) {
	    return false;
	  }
	  int key = 0;
	  for (GamesirButton button: buttons) {
	    key |= button.value();
	  }
	  compositeButtonMap.get(gamepadIndex.value()).removeAt(indexOfName(compositeButtonMap.get(gamepadIndex.value()), name));
	  compositeButtonMap.get(gamepadIndex.value()).put(key, name);
	  for (List<String> itemList : allComButtonMap.get(gamepadIndex.value()).values()) {
	    // Clearing from index 1 keeps the name in front and drops the old button values.
	    if (name.equals(itemList.get(0))) {
	      itemList.subList(1, itemList.size()).clear();
	      for (GamesirButton button : buttons) {
	        itemList.add(String.valueOf(button.value()));
	      }
	    }
	  }

	  codeReceiverHelper.updateKeyStates(compositeButtonMap);
	  return true;
	}

	/**
	 * Registers one combo on one pad in both maps. Maps for pads 1 to maxSupportGamepadNumber are
	 * created first; a pad outside that range with no map registers nothing. Returns true in every
	 * case, including a null name. A repeated name adds another entry, and a repeated mask
	 * replaces the earlier name in compositeButtonMap.
	 */
	public boolean registerCompositeButtons(GamePadIndex gamepadIndex, String name, GamesirButton... buttons) {
		for (int i = 1; i <= maxSupportGamepadNumber; i++) {
			if (allComButtonMap.get(i) == null) {
				Map<Integer, List<String>> comKeyMap = new LinkedHashMap<Integer, List<String>>();
				allComButtonMap.put(i, comKeyMap);
			}
		}
		int id = gamepadIndex.value();
		if(name != null) {
			if (allComButtonMap != null && allComButtonMap.get(id) != null) {
				List<String> itemList = new ArrayList<String>();
				itemList.add(name);
				for (GamesirButton button : buttons) {
					itemList.add(String.valueOf(button.value()));
				}
				// Using the current size as key keeps keys 0 to size-1, which
				// unregisterCompositeButtons preserves by renumbering.
				int key = allComButtonMap.get(id).size();
				allComButtonMap.get(id).put(key, itemList);
				codeReceiverHelper.setComboKeyMap(allComButtonMap);
				putHidCombo(id, name, buttons);
			}
		}
	   return true;
	}

	/**
	 * Same registration on every pad from 1 to maxSupportGamepadNumber, with CodeReceiverHelper
	 * updated once after the loop.
	 */
	public boolean registerCompositeButtons(String name, GamesirButton... buttons) {
		for (int i = 1; i <= maxSupportGamepadNumber; i++) {
			if (allComButtonMap.get(i) == null) {
				Map<Integer, List<String>> comKeyMap = new LinkedHashMap<Integer, List<String>>();
				allComButtonMap.put(i, comKeyMap);
			}
			if (name != null) {
				if (allComButtonMap != null && allComButtonMap.get(i) != null) {
					List<String> itemList = new ArrayList<String>();
					itemList.add(name);
					for (GamesirButton button : buttons) {
						itemList.add(String.valueOf(button.value()));
					}
					int key = allComButtonMap.get(i).size();
					allComButtonMap.get(i).put(key, itemList);
					putHidCombo(i, name, buttons);
				}
			}
		}
		codeReceiverHelper.setComboKeyMap(allComButtonMap);
	  	return true;
	}
	
	/**
	 * The HID/USB path (onKeyDown/onKeyUp) looks combos up by the OR of their button bits.
	 */
	private void putHidCombo(int pad, String name, GamesirButton... buttons) {
		int key = 0;
		for (GamesirButton button : buttons) {
			key |= button.value();
		}
		// The per-pad mask map is created on first use.
		if (compositeButtonMap.get(pad) == null) {
			compositeButtonMap.put(pad, new SparseArray<String>());
		}
		compositeButtonMap.get(pad).put(key, name);
	}

	/**
	 * Index of the combo called name, compared by its text, or -1. SparseArray.indexOfValue
	 * compares references, so an equal name made elsewhere would not be found.
	 */
	private static int indexOfName(SparseArray<String> combos, String name) {
	  for (int i = 0; i < combos.size(); i++) {
	    if (name.equals(combos.valueAt(i))) {
	      return i;
	    }
	  }
	  return -1;
	}

	/**
	 * Removes a combo from one pad. In compositeButtonMap only the first entry with the name goes;
	 * in allComButtonMap every entry with it goes, and the rest are renumbered, so keys 0, 1, 2
	 * with 1 removed become 0 and 1. Nothing happens when the name is not in compositeButtonMap.
	 */
	public void unregisterCompositeButtons(GamePadIndex gamepadIndex, String name) {
	  if (name == null || compositeButtonMap == null || compositeButtonMap.get(gamepadIndex.value()) == null) {
	    return;
	  }
	  int key = indexOfName(compositeButtonMap.get(gamepadIndex.value()), name);
	  if (key >= 0) {
	    compositeButtonMap.get(gamepadIndex.value()).removeAt(key);
	    // The broadcast path reads its entries by keys 0 to size-1, so the rest are renumbered.
	    Map<Integer, List<String>> comKeyMap = allComButtonMap.get(gamepadIndex.value());
	    List<List<String>> kept = new ArrayList<List<String>>();
	    for (List<String> itemList : comKeyMap.values()) {
	      if (!name.equals(itemList.get(0))) {
	        kept.add(itemList);
	      }
	    }
	    comKeyMap.clear();
	    for (List<String> itemList : kept) {
	      comKeyMap.put(comKeyMap.size(), itemList);
	    }
	    codeReceiverHelper.updateKeyStates(compositeButtonMap);
	  }
	}

	/**
	 * Device details for hosts whose events carry no InputDevice; CheckIsGamesir reads name and,
	 * from API 19, productId and vendorId. As a non-static inner class it is created from an
	 * instance, as interceptor.new InputDeviceInfo().
	 */
	public class InputDeviceInfo {
		public String name;
		public int productId;
		public int vendorId;
	}
}
