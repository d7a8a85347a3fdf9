/*
 * Android service that hosts the CLib native library for the app: its first start command
 * initializes the library, restores logins and starts LAN probing, and a broadcast receiver feeds
 * network changes into the library. The library posts each event to CLibHandler, and
 * CallbackHandler then refreshes the cached phone-user and local-user copies, relays the event to
 * CLib.ServiceHandler and posts notifications for selected event codes. onCreate must run before
 * onStartCommand because ConfigUtils and the notification manager are set there, and Android
 * always orders these calls that way. The static notification manager is shared with the static
 * DelDevHandler, which cancels a device's notification by its handle.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.galaxywind.clib.AppStatInfo;
import com.galaxywind.clib.CLib;
import com.galaxywind.clib.DevErrItem;
import com.galaxywind.clib.DevInfo;
import com.galaxywind.clib.Get6621ErrDesp;
import com.galaxywind.clib.Obj;
import com.galaxywind.clib.RFDevStatu;
import com.galaxywind.clib.RFDoorAlarmInfo;
import com.galaxywind.clib.RFDoorLockInfo;
import com.galaxywind.clib.RFDoorMagnetInfo;
import com.galaxywind.clib.Slave;
import com.galaxywind.clib.Timer;
import com.galaxywind.clib.UserInfo;
import com.galaxywind.clib.YuYuanInfo;
import com.galaxywind.common.UserManager;
import com.galaxywind.devtype.RFSlaveDev;
import com.galaxywind.devtype.ShareData;
import com.galaxywind.devtype.WuDev;
import com.galaxywind.utils.ActivityManagement;
import com.galaxywind.utils.CellIdInfoService;
import com.galaxywind.utils.Config;
import com.galaxywind.utils.DevLocalInfoUtil;
import com.galaxywind.utils.FileUtils;
import com.galaxywind.utils.Log;
import com.galaxywind.utils.MyUtils;
import com.galaxywind.utils.ObjLocalInfoUtil;
import com.galaxywind.utils.PhoneHandleDevUpgrade;
import com.galaxywind.utils.SQLiteHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service whose binder exposes no methods, so clients talk to it only through static
 * CLib members. The instance handlers come from field initializers, so they bind to the looper of
 * the thread that builds the service, which is the main thread.
 */
@SuppressLint("NewApi")
public class CLibService extends Service{
	private static final String TAG = "CLibService ";
	/**
	 * Set only after ClPushAppStatInfo returns 0, so app statistics are pushed successfully at
	 * most once per service instance; a failed push leaves it false and a later call retries.
	 */
	private boolean isPushAppInfo = false;
	private CLibBinder binder = new CLibBinder();
	/**
	 * Assigned in onCreate and read by onStartCommand, initCLib and every callback path.
	 */
	private Config ConfigUtils;
	private DevLocalInfoUtil devLocalInfoUtil;
	private ObjLocalInfoUtil objLocalInfoUtil;
	/**
	 * Scratch notification and builder, overwritten by each notification method; they hold only
	 * the most recently built one.
	 */
	private Notification mNotification;
	private Notification.Builder NewBuilder;
	private SystemInfoBroadcast infoBroadcast;
	/**
	 * Static so the static DelDevHandler can reach it; it is null before onCreate and after
	 * onDestroy, and the delete handler checks for that.
	 */
	private static NotificationManager mNotificationManager;
	/**
	 * Id for RF alarm notifications; it starts at 1 and increases per alarm, so each alarm shows
	 * as a separate notification instead of replacing the last.
	 */
	private int showNotificationId = 1;
	/**
	 * Message code DelDevHandler reacts to; the handle whose notification should go is sent in the
	 * bundle under "handle".
	 */
	public static final int HANDLE_WHAT_DEL_DEV = 123;
	/**
	 * Callback handed to SystemInfoBroadcast; only code 65537 carries a network change, whose
	 * "net_state" is mapped and passed to ClSetNettype before the change is relayed to the UI.
	 */
	private Handler NetStatusHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			// 网络状态变化消息
			if (msg.what == 65537) {
				Bundle msgData = msg.getData();
				if (msgData != null) {
					int netState = msgData.getInt("net_state");
					// Example: a net_state of 3 maps to 2, while -1 or an unlisted value maps to
					// 0.
					int clibNetState = networkStateMapToClib(netState);
					int ret = CLib.ClSetNettype(clibNetState);
					Log.CLibService.d("clibnetwork state=" + clibNetState + "  ret="
							+ ret);
					if (CLib.ServiceHandler != null) {
						// A new message is obtained because the incoming one is still being
						// dispatched and cannot be queued again; both share the same bundle.
						Message uimsg = Message.obtain();
						uimsg.what = msg.what;
						uimsg.setData(msgData);
						CLib.ServiceHandler.sendMessage(uimsg);
					}
				}
			}
			// Returning true marks every message as handled, so Handler.handleMessage is never
			// invoked for it.
			return true;
		}
	});

	public static Handler	DelDevHandler	= new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg)
		{
			int del_handle;
			if (msg.what == HANDLE_WHAT_DEL_DEV) {
				
				System.out.println("----------删除设备----------");
				Bundle b = msg.getData();
				if (b != null) {
					del_handle = b.getInt("handle");
					// A missing "handle" reads as 0 and is skipped. Device-error and sub_type 112
					// error notifications are posted with the device handle as id, so cancelling
					// by handle removes them.
					if(del_handle != 0 && mNotificationManager != null){
						mNotificationManager.cancel(del_handle);
					}
				}
			}
			
			return true;
		}
	});
	
	
	/**
	 * Installed as CLib.handler by setHandler; the library sends bundles with "event",
	 * "obj_handle" and "err_no", and any missing key reads as 0.
	 */
	private Handler CLibHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message message) {
			Bundle b = message.getData();
			int what = b.getInt("event");
			int obj_handle = b.getInt("obj_handle");
			int err_no = b.getInt("err_no");

			Log.CLib.i(String.format(
					"Recv message, event=%d, obj_handle=0x%08x, err_no=%d",
							what, obj_handle, err_no));

			CallbackHandler(what, obj_handle, err_no);
			return true;
		}
	});

	public class CLibBinder extends Binder {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.CLibService.d("CLibService onCreate...");
		// Routes library events to this service first, before onStartCommand initializes the
		// library.
		setHandler();
		// Id 0 would leave the service in the background; the other notifications here use
		// device handles, 123 and the alarm counter from 1.
		startForeground(-1, new Notification());
		// Singletons used by later callbacks to store library info, read settings and tag device
		// and object types.
		ConfigUtils = Config.getInstance(this);
		devLocalInfoUtil = DevLocalInfoUtil.getInstance(this);
		objLocalInfoUtil = ObjLocalInfoUtil.getInstance();
		mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// 启动网络接口实时监控
		System.out.println("启动网络状态监听功能..."); 
		// Registers the network and screen receiver once; onDestroy unregisters it.
		netWorkListenHandler(true);

		if(ConfigUtils.isWujia()){
			CellIdInfoService.startCellIfNecessary(this,ConfigUtils.getAirPlugIsPhoneUser());
		}
	}

	/**
	 * Runs only from onStartCommand when ClGetInfo is null. It prepares the library directory and
	 * device UUID, calls ClInit, caches the library info in Config, starts LAN probing and, for
	 * two specific app names, starts the app-statistics path.
	 */
	private void initCLib()
	{
		try
		{
			System.out.println("Clib 服务初始化...");
			FileUtils fileUtils = new FileUtils(getBaseContext());
			String clibDir = fileUtils.initClibDir();
			String uuid = DevInfo.getUUID(getApplicationContext());
			String serverip = "公网";

			System.out.println("初始化clib库...");
			System.out.println("时区 = " + Timer.getZone() + ";UUID = " 
					+ uuid + ";服务器=" + serverip);
			System.out.println("Config.SERVER_IP： ");
			System.out.println("Config.CLINIT_APP_TYPE： 3");
			// If the UTF-8 encoding threw, ClInit would be skipped while the steps after the catch
			// still ran.
			CLib.ClInit(Timer.getZone(), 0, uuid.getBytes("utf-8"), "", clibDir, 3);

		}catch (UnsupportedEncodingException e1){
			e1.printStackTrace();
		}

		ConfigUtils.setCLibInfo(CLib.ClGetInfo());
		// 启动局域网扫描功能
		System.out.println("启动局域网扫描功能...");
		CLib.ClStartProbeDevices();	
		String appName = getString(R.string.app_name);
		if ("悟家".equals(appName)||"iWUHome".equals(appName)) {
			// Without app server info the service starts a connection; the push then happens when
			// event 2202 reaches CallbackHandler. With the info present it pushes at once.
			if(!CLib.ClGetAppServerInfo()){
				int ret = CLib.ClStartConnectAppServer();
				Log.CLibService.d("push appInfo startConnectServer ret="+ret);
			}else{
				pushAppInfoToServer();
			}		
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.CLibService.d("CLibService onBind...");
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.CLibService.d("CLibService onStartCommand...");		
		if (CLib.ClGetInfo() == null) {
			System.out.println("start initclib");
			initCLib();
			
			// Phone-user mode restores the saved current user and logs in only if CLib does not
			// already list that username. The user list is cleared first so it holds just that
			// user. Other modes have UserManager log every user in again.
			if (ConfigUtils.getAirPlugIsPhoneUser()) {				
				// 恢复登录
				UserInfo cur_user = SQLiteHelper.getInstance().get_current_user(this);
				if (cur_user != null) {
					// 判断是否已自动登录
					if (CLib.UserLookupbyUsername(cur_user.username) == null) {							
						CLib.UserList.clear();
						CLib.AddUser(cur_user);
						CLib.ClUserLogin(cur_user, cur_user.username, cur_user.password, 0);
						// If the list activity is alive it receives the new user handle so it
						// shows this login.
						Activity act = ActivityManagement.getInstance().getActivityByClassName(WujiaListActivity.class);
						if(act != null)
						{
							((WujiaListActivity)act).setPhoneUserHandle(cur_user.UserHandle);
						}
					}
				}
			} else {
				UserManager m = UserManager.sharedUserManager();
				m.allUserForceRelogin();
			}
		}
		// Service's default result asks the system to recreate the service after it is killed.
		return super.onStartCommand(intent, flags, startId);	
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.CLibService.d("CLibService onUnbind...");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Shutdown order: notifications are cleared and the shared manager is nulled so
		// DelDevHandler stops using it, then probing, cell tracking, the receiver and the
		// foreground state are stopped. CLib.handler is cleared so no event reaches this instance
		// afterwards.
		if(mNotificationManager != null){
			mNotificationManager.cancelAll();
			mNotificationManager = null;
		}
		
		CLib.ClStopProbeDevices();
		CellIdInfoService.stopCellTrackService();
		netWorkListenHandler(false);
		
		stopForeground(true);
		Log.CLibService.d("CLibService onDestroy...");
		CLib.handler = null;
		super.onDestroy();
		// After cleanup the package is restarted through ActivityManager and the process ends with
		// System.exit, so nothing after this point runs.
		ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.restartPackage(getPackageName());
		System.exit(0);  
	}

	private void setHandler() {
		CLib.handler = CLibHandler;
	}

	/**
	 * true registers the receiver only while none exists and hands it NetStatusHandler; false
	 * detaches the callback before unregistering, so no late broadcast reaches the handler.
	 */
	private void netWorkListenHandler(boolean isRegister) {
		if (isRegister) {		
			if (infoBroadcast == null) {
				infoBroadcast = new SystemInfoBroadcast();
				infoBroadcast.setCallback(NetStatusHandler);
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络状态改变
				intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);// wifi状态改变
				intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//wifi状态改变
				intentFilter.addAction(Intent.ACTION_SCREEN_ON);//广播： screen on  
				intentFilter.addAction(Intent.ACTION_SCREEN_OFF);//广播: screen off 
				intentFilter.addAction(Intent.ACTION_USER_PRESENT);//广播: 解锁
				intentFilter.setPriority(1000);
				registerReceiver(infoBroadcast, intentFilter);
			}
		} else {
			if (infoBroadcast != null) {
				infoBroadcast.resetCallback();
				unregisterReceiver(infoBroadcast);
			}
		}

	}

	// 将系统网络状态映射为clib的网络类型
	private int networkStateMapToClib(int net_state) {
		// -1 maps to 0, 1 maps to 1, and 2, 3 and 4 all map to 2; any other value keeps the
		// initial 0.
		int clibState = 0;
		switch (net_state) {
		case -1:
			clibState = 0;
			break;
		case 1:
			clibState = 1;
			break;
		case 2:
		case 3:
		case 4:
			clibState = 2;
			break;
		}
		return clibState;
	}

	/**
	 * Scans running processes for one named exactly as the package with foreground importance; a
	 * null process list, or a match only under another process name, yields false.
	 */
	public boolean isAppOnForeground()
	{
		boolean bRet = false;

		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = 
				activityManager.getRunningAppProcesses();
		if (null != appProcesses)
		{
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
			{
				if (appProcess.processName.equals(packageName) && 
					appProcess.importance == ActivityManager
	                   .RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					bRet = true;
					break;
				}
			}
		}

		return bRet;
	}

	/**
	 * Both cached user copies are refreshed before the event is relayed, so the UI handler reads
	 * current data. Event 4 is checked on its own, while 1263, 2001, 2202 and 1275 form one
	 * else-if chain.
	 */
	protected void CallbackHandler(int what, int obj_handle, int err_no)
	{
		UserInfo uinfo = ue_info_modify(what, obj_handle, err_no);
		tryUpdateUserInfo(what, obj_handle, err_no,uinfo);

		if (CLib.ServiceHandler != null) {
			Message msg = CLib.ServiceHandler.obtainMessage();
			msg.what = what;
			
			Bundle b = new Bundle();
			b.putInt("event", what);
			b.putInt("obj_handle", obj_handle);
			b.putInt("err_no", err_no);
			
			msg.setData(b);
			CLib.ServiceHandler.sendMessage(msg);	
		}
		if(what == 4){
			YuYuanErrorNotification(obj_handle);
		}
		if (what == 1263) {
			smart_home_notification(obj_handle);
		}else if(what == 2001) {
			YuYuanPromptBol(obj_handle);
			DevInfo dev = null;
			// The device is found through its user's master device first, with DevLookup as the
			// fallback. A notification is raised only if push is enabled for the formatted serial
			// number.
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(obj_handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
			if(dev == null)	dev = CLib.DevLookup(obj_handle);
			if(dev != null){
				if(ConfigUtils.getPushEnable(MyUtils.FormatSn(dev.sn)))
				{
					dev_err_msg_notification(obj_handle);
				}
			}
		}else if(what == 2202){
			pushAppInfoToServer();
		}else if(what == 1275){
			//推送RF设备报警信息
			RFDevAlarmNotification(obj_handle);
		}
	}

	/**
	 * For sub_type 112 devices, sets "isPromptShow" in the "Prompt" preferences; commit writes it
	 * synchronously.
	 */
	private void YuYuanPromptBol(int slave_handle){
		DevInfo dev = MyUtils.getDevByHandle(slave_handle, false);
		if(dev != null && dev.sub_type == 112){
			SharedPreferences preferences = getSharedPreferences("Prompt", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isPromptShow", true);
			editor.commit();
		}
	}
	
	/**
	 * Raises an error notification for a sub_type 112 device only when "isErrorPromptOn" is true
	 * (default false) and its info is a YuYuanInfo with pwd.valid nonzero. ERROR_INFO[0] equal to
	 * 0 means no error.
	 */
	private void YuYuanErrorNotification(int slave_handle) {
		DevInfo dev = MyUtils.getDevByHandle(slave_handle, false);
		if (dev != null && dev.sub_type == 112) {
			// Position i in this table selects entry i of yy_error_info_desp, so the array and the
			// resource must stay in the same order and length. Example: code 3 sits at index 2 and
			// shows description 2.
			int[] ERROR_TABLE = { 1, 2, 3, 4, 5, 6, 10, 11, 12, 20100, 20101,
					20102, 20400, 20401, 20500, 20501, 20502, 10600, 10601,
					20600, 20602, 20603, 20604, 10800, 10801, 21401, 21402,
					20601, 20700,
	
					21410, 21411, 21412, 21413, 21420, 21421, 21422, 21423, };
			SharedPreferences preferences = getSharedPreferences("Prompt",
					Context.MODE_PRIVATE);
			boolean isErrorPromptOn = preferences.getBoolean("isErrorPromptOn",
					false);
			if (isErrorPromptOn) {
				String title;
				String content;
				String ticker;
				String errorDesp = "";
				YuYuanInfo yyInfo = null;
				if (dev == null || dev.com_udp_info == null
						|| dev.com_udp_info.device_info == null) {
					yyInfo = null;
				} else {
					if (dev.com_udp_info.device_info instanceof YuYuanInfo) {
						yyInfo = (YuYuanInfo) dev.com_udp_info.device_info;
					} else {
						yyInfo = null;
					}
				}
				if (yyInfo != null && yyInfo.pwd.valid != 0) {
					Log.CLibService.e("Yuyuan got dev, handle=" + slave_handle);
					String ERROR_DESP[] = getApplicationContext()
							.getResources().getStringArray(
									R.array.yy_error_info_desp);
					if (yyInfo.state.ERROR_INFO[0] == 0) {
						return;
					} else {
						for (int i = 0; i < ERROR_TABLE.length; i++) {
							if (yyInfo.state.ERROR_INFO[0] == ERROR_TABLE[i]) {
								errorDesp = ERROR_DESP[i];
								break;
							}
						}
						// A code absent from the table leaves the description empty, and no
						// notification is posted.
						if (!errorDesp.equals("")) {
							title = getString(R.string.notification_error);
							content = errorDesp;
							ticker = getString(R.string.notification_error_desp);
							NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
									this);
							mBuilder.setContentTitle(title)
									.setContentText(content)
									.setTicker(ticker)
									.setWhen(System.currentTimeMillis())
									.setPriority(Notification.PRIORITY_DEFAULT)
									.setOngoing(false)
									.setDefaults(Notification.DEFAULT_VIBRATE)
									.setSmallIcon(R.drawable.ic_launcher);

							// Tapping opens the history activity for the device's sub and ext
							// type, with the device handle as extra.
							Class<?> hisClass = ShareData.getDevTypeCallback().getHistoryActivity(dev.sub_type,dev.ext_type);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("handle", slave_handle);
							intent.setClass(this, hisClass);
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							PendingIntent pendingIntent = PendingIntent
									.getActivity(this, 0, intent,
											PendingIntent.FLAG_UPDATE_CURRENT);
							mBuilder.setContentIntent(pendingIntent);
							// Using the device handle as id makes a newer error replace the older
							// one for that device.
							mNotificationManager.notify(dev.handle, mBuilder.build());
						}
					}
				} else {
					Log.CLibService.e("Yuyuan can't get dev, handle="
							+ slave_handle);
				}
			}
		}
	}

	/**
	 * Resolves the handle to a Slave and reads the alarm from its private data: type 2 carries
	 * RFDoorLockInfo and type 3 RFDoorMagnetInfo. Any other type, a missing message or a missing
	 * name logs and returns without a notification.
	 */
	private void RFDevAlarmNotification(int slave_handle) {
		boolean isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		Obj obj = UserManager.getObjByHandle(slave_handle, isPhoneUser);
		if (obj == null || !(obj instanceof Slave)) {
			Log.CLibService.e("RF alarm can't find obj, handle=" + slave_handle);
			return;
		}
		RFDevStatu rfDevStatu = ((Slave) obj).rfdev;
		if (rfDevStatu.dev_priv_data == null) {
			Log.CLibService.e("RF alarm error RFDevStatu.dev_priv_data is null, slave_handle=" + slave_handle);
			return;
		}
		RFDoorAlarmInfo alarmInfo = null;
		if (rfDevStatu.dev_type == 2) {
			alarmInfo = ((RFDoorLockInfo) rfDevStatu.dev_priv_data).alarm_info;
		} else if (rfDevStatu.dev_type == 3) {
			alarmInfo = ((RFDoorMagnetInfo) rfDevStatu.dev_priv_data).alarm_info;
		}
		if (alarmInfo == null) {
			Log.CLibService.e("RF alarm error alarmInfo is null");
			return;
		}
		int ic = R.drawable.ic_launcher;
		String alarmMsg = RFSlaveDev.getDevAlarmMsg(getBaseContext(), alarmInfo);
		if (alarmMsg == null) {
			Log.CLibService.e("RF alarm error " + alarmInfo.toString());
			return;
		}
		String name = RFSlaveDev.getAlarmName(getBaseContext(), (Slave) obj);
		if (name == null) {
			Log.CLibService.e("RF alarm error name is null, dev_type=" + ((Slave) obj).dev_type
					+ ",ext_type=" + ((Slave) obj).ext_type);
			return;
		}
		String title = getString(R.string.rf_alarm);
		String msg = name + " " + alarmMsg;
		// A null pending intent means tapping the alarm opens nothing; the id comes from the
		// increasing counter.
		showNotification(slave_handle, ic, title, msg, null);
	}

	/**
	 * The device is found by DevLookup in phone-user mode and through the user's master device
	 * otherwise. Only the first entry of push_err_items is shown, and only while the device is
	 * online.
	 */
	private void dev_err_msg_notification(int handle) {
		DevInfo dev = null;
		if (ConfigUtils.getAirPlugIsPhoneUser()) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}
		DevErrItem err_info = null;
		if (dev != null) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null && wuDev.getErrApi(dev) != null) {
				DevErrItem[] devErrs = wuDev.getErrApi(dev).push_err_items;
				System.out.println("---err len: " + (devErrs != null ? devErrs.length : 0));
				if (devErrs != null && devErrs.length > 0) {
					for (int i = 0; i < devErrs.length; i++) {
						Log.Activity.e("-----all--err type: " + devErrs[i].err_obj_type + ", , err_type: " + devErrs[i]
								+ ", devErrs[i].data:" + devErrs[i].err_data);
					}
					err_info = devErrs[0];
				}
			}
			if (dev != null && dev.is_online && err_info != null) {
				String title = dev.getShowNickorName() + " " + Get6621ErrDesp.getErrTypeDesp(this, err_info);
				Log.Activity.e("---push err , type: " + err_info.err_obj_type + ", err_id: " + err_info.err_id
						+ ", err_type: " + err_info.err_type);
				// English inserts a space before the suffix; other languages append it directly.
				if (ConfigUtils.getLanguage().equals("en")) {
					title = title + " " + getString(R.string.pdc_jcx_err);
				} else {
					title = title + getString(R.string.pdc_jcx_err);
				}
				String msg = Get6621ErrDesp.getErrDesp(this, err_info);
				int icon = R.drawable.dev_err;
				Bundle bundle = new Bundle();
				Intent notificationIntent = new Intent();
				bundle.putInt("handle", handle);
				notificationIntent.putExtras(bundle);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// API 15 and below use the Notification constructor with setLatestEventInfo; newer
				// levels use Notification.Builder. Both paths then add sound, vibration and
				// auto-cancel.
				if (Build.VERSION.SDK_INT <= 15) {
					long when = System.currentTimeMillis();
					mNotification = new Notification(icon, title, when);
					mNotification.setLatestEventInfo(getApplicationContext(), title, msg, contentIntent);
				} else {
					NewBuilder = new Notification.Builder(this);
					NewBuilder.setSmallIcon(icon).setTicker(title).setContentTitle(title).setContentText(msg)
							.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(contentIntent);
					mNotification = NewBuilder.build();
				}
				mNotification.defaults |= Notification.DEFAULT_SOUND;
				mNotification.defaults |= Notification.DEFAULT_VIBRATE;
				mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Posted under the device handle, so DelDevHandler can cancel it when the device
				// is deleted.
				mNotificationManager.notify(dev.handle, mNotification);
			}
		}
	}

	/**
	 * Notifies only for an online device whose airPlug reports onoff true. Tapping opens
	 * AirPlugTabActivity with the handle and the user mode.
	 */
	private void smart_home_notification(int handle) {
		DevInfo dev = null;
		if (ConfigUtils.getAirPlugIsPhoneUser()) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}
		if (dev != null && dev.is_online && dev.airPlug != null && dev.airPlug.onoff) {
			long sn = dev.sn;
			String title = getResources().getString(R.string.smart_home_tips);
			String msg = getResources().getString(R.string.smart_home_tips_click) + "(" + sn + ")";
			int icon = R.drawable.ic_launcher;
			Bundle bundle = new Bundle();
			Intent notificationIntent = new Intent();
			bundle.putBoolean("is_from_list", ConfigUtils.getAirPlugIsPhoneUser());
			bundle.putInt("handle", handle);
			notificationIntent.setClass(this, AirPlugTabActivity.class);
			notificationIntent.putExtras(bundle);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			if (Build.VERSION.SDK_INT <= 15) {
				long when = System.currentTimeMillis();
				mNotification = new Notification(icon, title, when);
				mNotification.setLatestEventInfo(getApplicationContext(), title, msg, contentIntent);
			} else {
				NewBuilder = new Notification.Builder(this);
				NewBuilder.setSmallIcon(icon).setTicker(title).setContentTitle(title).setContentText(msg)
						.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(contentIntent);
				mNotification = NewBuilder.build();
			}
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The fixed id 123 makes each such notification replace the previous one.
			mNotificationManager.notify(123, mNotification);
		}
	}

	/**
	 * Shared builder for RF alarms; the id counter advances on every call.
	 */
	private void showNotification(int handle, int iconResId, String title, String msg, PendingIntent pIntent) {
		if (Build.VERSION.SDK_INT <= 15) {
			long when = System.currentTimeMillis();
			mNotification = new Notification(iconResId, title, when);
			mNotification.setLatestEventInfo(getApplicationContext(), title, msg, pIntent);
		} else {
			NewBuilder = new Notification.Builder(this);
			NewBuilder.setSmallIcon(iconResId).setTicker(title).setContentTitle(title).setContentText(msg)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pIntent);
			mNotification = NewBuilder.build();
		}
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(showNotificationId++, mNotification);
	}

	/**
	 * Refreshes the cached copy in CLib.UserList: finds it by object handle, fetches a fresh
	 * UserInfo and, for phone users, merges per-device state from the cached copy before swapping
	 * the cached entry for the fresh one. The fresh user is returned even when it is not a phone
	 * user.
	 */
	private UserInfo ue_info_modify(int what, int obj_handle, int err_no) {
		UserInfo tmp_user = CLib.UserLookup(obj_handle);
		if (tmp_user == null) {
			Log.CLib.e(String.format("not found phone ser handle = 0x%08x", obj_handle));
			return null;
		}
		int user_handle = tmp_user.UserHandle;
		UserInfo user = CLib.ClUserGetInfo(user_handle);
		if (user == null) {
			Log.CLib.e(String.format("not found user phone handle = 0x%08x", obj_handle));
			return null;
		}
		if (user.is_phone_user) {
			for (int i = 0; i < user.num_dev && user.dev != null; i++) {
				DevInfo dev = user.dev[i];
				if (dev == null) {
					continue;
				}
				// The back-pointer is set before filterSlave, so every slave that is kept already
				// refers to its device.
				for (int j = 0; j < dev.num_objs; j++) {
					dev.objs[j].dev_info = dev;
				}
				filterSlave(dev);
				boolean is_new_dev = true;
				for (int j = 0; j < tmp_user.num_dev; j++) {
					DevInfo tmp_dev = tmp_user.dev[j];
					if (tmp_dev.handle != dev.handle) {
						continue;
					}
					// Unread log counts and the online-change time carry over from the cached
					// device. The time is reset to now only when the device has just come online.
					dev.unreadLogs = tmp_dev.unreadLogs;
					is_new_dev = false;
					if (!tmp_dev.is_online && dev.is_online) {
						dev.onlineStatuChangeTime = System.currentTimeMillis();
					} else {
						dev.onlineStatuChangeTime = tmp_dev.onlineStatuChangeTime;
					}
					devLocalInfoUtil.setDevType(dev);
					objLocalInfoUtil.setDevAllObjType(dev);
					// A device without an upgrade helper gets a new one; otherwise the cached
					// helper is refreshed with the new device data.
					if (tmp_dev.upInfo == null) {
						dev.upInfo = new PhoneHandleDevUpgrade(getApplicationContext(), dev);
					} else {
						tmp_dev.upInfo.refreshUpInfo(dev);
					}
					break;
				}
				if (is_new_dev) {
					dev.onlineStatuChangeTime = System.currentTimeMillis();
					// A device not found in the cached user is stamped now and told to expect logs
					// after the highest stored UUID; example: a stored maximum of 41 gives 42.
					CLib.ClUserSetNotifyExpect(dev.handle, dev.sn, ConfigUtils.getLogsMaxUUID(dev.sn) + 1);
				}
			}
			// The list is locked while the cached entry with the same user handle is replaced.
			synchronized (CLib.UserList) {
				int count = CLib.UserList.size();
				for (int i = 0; i < count; i++) {
					UserInfo listUser = CLib.UserList.get(i);
					if (listUser.UserHandle == user.UserHandle) {
						CLib.UserList.set(i, user);
						break;
					}
				}
			}
			DevInfo upDevInfo = CLib.DevLookup(obj_handle);
			if (upDevInfo != null && upDevInfo.upInfo != null) {
				upDevInfo.upInfo.filterEvent(what, obj_handle, err_no, upDevInfo.vendor_id);
			}
		}
		return user;
	}

	/**
	 * Does the same for the UserManager copy: it reuses the user already fetched by ue_info_modify
	 * or fetches one, gives the master device an upgrade helper if missing, replaces the stored
	 * user, tags object types, filters slaves and passes the event to the upgrade helper.
	 */
	private UserInfo tryUpdateUserInfo(int what, int obj_handle, int err_no, UserInfo userInfo) {
		UserInfo tmp_user = UserManager.sharedUserManager().findUserInfoByObjectHandle(obj_handle);
		if (tmp_user == null) {
			Log.CLib.e(String.format("not found localuser handle = 0x%08x", obj_handle));
			return null;
		}
		UserInfo user;
		if (userInfo == null) {
			user = CLib.ClUserGetInfo(tmp_user.UserHandle);
		} else {
			user = userInfo;
		}
		if (user == null) {
			Log.CLib.e(String.format("ClUserGetInfo Failed user handle = 0x%08x", obj_handle));
			return null;
		}
		DevInfo tmDevInfo = tmp_user.getMasterDeviceInfo();
		if (tmDevInfo == null) {
			tmDevInfo = user.getMasterDeviceInfo();
		}
		if (tmDevInfo != null && tmDevInfo.upInfo == null) {
			tmDevInfo.upInfo = new PhoneHandleDevUpgrade(getApplicationContext(), tmDevInfo);
		}
		user.resetAllSubObjectInfo();
		UserManager.sharedUserManager().replaceUserInfoByNewUser(user);
		DevInfo devInfo = user.getMasterDeviceInfo();
		objLocalInfoUtil.setDevAllObjType(devInfo);
		filterSlave(devInfo);
		if (devInfo != null && devInfo.upInfo != null) {
			devInfo.upInfo.filterEvent(what, obj_handle, err_no, devInfo.vendor_id);
		}
		return user;
	}

	// 过滤掉无效的从设备
	private void filterSlave(DevInfo dev) {
		if (dev != null && dev.sub_type == 30 && dev.objs != null && dev.objs.length != 0) {
			ArrayList<Slave> slaves = new ArrayList<Slave>();
			for (Obj obj : dev.objs) {
				if (obj instanceof Slave) {
					Slave s = (Slave) obj;
					if (s.sn != 0L && s.dev_type != 0 && s.ext_type != 0 && (s.dev_type != 30 || s.ext_type != 33)
							&& s.dev_type != 16) {
						slaves.add(s);
					}
				}
			}
			// Example: of three slaves, one with sn 0 and one of dev_type 16, only one is kept, so
			// the counts become 1, idx_slave becomes 0 and objs has length 1. With none kept, objs
			// becomes null.
			dev.num_objs = slaves.size();
			dev.num_slave = slaves.size();
			dev.idx_slave = 0;
			Obj[] objs = null;
			if (dev.num_slave > 0) {
				objs = new Obj[dev.num_slave];
				for (int i = 0; i < dev.num_slave; i++) {
					objs[i] = slaves.get(i);
				}
			}
			dev.objs = objs;
		}
	}

	private void pushAppInfoToServer() {
		// Pushes only when the vendor id ends with "galaxywind" and no push has succeeded yet.
		if (ConfigUtils.airplug_vendorid.endsWith("galaxywind") && !isPushAppInfo) {
			Log.CLibService.d("push appinfo start");
			int ret = CLib.ClPushAppStatInfo(new AppStatInfo());
			if (ret != 0) {
				Log.CLibService.e("push appinfo 失败!");
			} else {
				isPushAppInfo = true;
			}
		}
	}

	/**
	 * Matches a class name against at most 50 running services from ActivityManager; an empty list
	 * returns false.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(50);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo rs : serviceList) {
			if (rs.service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
