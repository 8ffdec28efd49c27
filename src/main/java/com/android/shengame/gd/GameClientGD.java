/*
 * Hosts the Cocos2d-x game activity and connects it to the IXProxy login and pay SDK, a
 * notification service, the camera and gallery, a shake detector and the battery level. onCreate
 * prepares a folder on external storage. If a network is present, it initializes the SDK at once.
 * Otherwise it registers a connectivity receiver that calls SdkInit later. Results go back to the
 * game as event strings passed to xtools.onCallFunctionToDo. Login callbacks fill the account and
 * token fields that the getters return.
 */
package com.android.shengame.gd;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.shengame.gd.QPushAgent.CCNotifitionService;
import com.android.shengame.gd.QPushAgent.NotificationModel;
import com.android.shengame.gd.ShakeDetector.ShakeDetector;
import com.ixsdk.pay.IXProxy;
import com.ixsdk.pay.login.IXUser;
import com.ixsdk.pay.login.IXUserActionListener;
import com.ixsdk.pay.login.IXUserGameData;
import com.ixsdk.pay.pay.IXPayListener;
import com.ixsdk.pay.pay.IXPayResult;
import com.valsatra.xtools.MRUtilityJni;
import com.valsatra.xtools.xtools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

public class GameClientGD extends Cocos2dxActivity {
	static {
		// Runs once at class load, so the native library is loaded before onCreate runs.
		System.loadLibrary("game");
	}
	/**
	 * Bundle key under which SerializeMethod stores the NotificationModel for CCNotifitionService.
	 */
	public final static String SER_KEY = "com.android.shengame.gd.QPushAgent.message";
	/**
	 * Set in onCreate; the static pushMessage depends on it being set.
	 */
	public static GameClientGD mClient = null;
	/**
	 * Filled by SdkInit from the SDK pay channel; until then it stays empty, and doSdkPay falls
	 * through to its default item name and id.
	 */
	public String strSdkChannel = "";
	/**
	 * Appended to the package folder path; OpenCamera writes to this file and onActivityResult
	 * reads the same file back.
	 */
	private static final String CAMERA_FILENAME = "/syscamera.jpg";
	/**
	 * Request codes that let onActivityResult tell a gallery result from a camera result.
	 */
	private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
	private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
	
	
	/**
	 * Channel user id stored on login success; reset to "" on logout or failed login.
	 */
	private String m_strAccount		= "";
	/**
	 * Holds the value of IXUser.getIXToken after login; cleared together with the account.
	 */
	private String m_strPassword	= "";
	private String m_strPayUrl = "http://203.0.113.10:89/wap/pay/360/pay_callback.php";
    /**
     * 摇一摇
     */
    ShakeDetector m_ShakeDetector = null;
    
    /**
     * 定义广播
     */
   private BroadcastReceiver myReceiver = null;
	
   private boolean m_TJDataSDKInit = false;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClient = this;
		// Both JNI helpers receive this activity before any other xtools call in onCreate.
		xtools.initJni(this);
		MRUtilityJni.initJni(this);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // An IOException is swallowed, so the activity still starts without the folder; later
        // camera decoding then gets a null bitmap.
        try {
        	// Creates the package-named folder under the external storage root, where the camera
        	// photo is written later.
        	File file = new File(xtools.getExternalStorageDirectory() + "/" + Cocos2dxHelper.getCocos2dxPackageName());
            if(file != null && file.exists() == false)
            {
            	file.mkdirs();
            }
         
        	// An empty .nomedia file keeps Android's media scanner from indexing the images in
        	// this folder.
        	file = new File(xtools.getExternalStorageDirectory() + "/" + Cocos2dxHelper.getCocos2dxPackageName() + "/" + ".nomedia");
        	if(file != null && file.exists() == false)
            {
        		file.createNewFile();
        		FileOutputStream iostream =new FileOutputStream(file); 
        		if(iostream != null){
        			iostream.close();
        		}
            }
        }catch (IOException e) {
		}
		
		// A non-negative result counts as connected and is passed on, e.g. 1 becomes "NetWork_1".
		// A negative result asks the user to connect and defers SdkInit to the connectivity
		// receiver.
		int nNetwork = xtools.isConnectingToInternet();
		if(nNetwork >= 0)
		{
			xtools.onCallFunctionToDo("NetWork_" + nNetwork);
			//初始化SDK
			SdkInit();

		}
		else
		{
			xtools.openConnectingToInternet();
			_registerReceiver();
		}
	} 
	
	/**
	 * Registers mUserActionListener so login callbacks reach this activity, and reads the pay
	 * channel used by doSdkPay.
	 */
	public void SdkInit() {
		IXProxy.getInstance().launchActivityCreate(this);
		IXProxy.getInstance().setUserActionListener(mUserActionListener);
		Log.d("====SDK初始化","====SDK初始化");
		strSdkChannel = IXProxy.getInstance().getPayChannel(this);

	}
	
	
	private void _registerReceiver() {
		// The null check stops repeat calls from registering a second receiver.
		if(myReceiver == null) {
			IntentFilter connectivityFilter = new IntentFilter();
			connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			myReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent) {
					ConnectivityManager connectMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
					
					NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						
					// Either a connected mobile or a connected Wi-Fi network triggers SDK init.
					// The receiver unregisters itself first, so SdkInit runs once for each
					// registration.
					if ((mobNetInfo != null && mobNetInfo.isConnected()) || wifiNetInfo.isConnected()) {
						_unregisterReceiver();
						Toast.makeText(mClient, "网络已连接", Toast.LENGTH_SHORT).show();
						SdkInit();
					}
				}
			};			
			registerReceiver(myReceiver, connectivityFilter);
		}
	}
	
	public void touchVibrator(int nTime) {
		Log.d("====震动反馈","====震动反馈");
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); 		
		// nTime is the duration in milliseconds.
		vibrator.vibrate(nTime);		 
	}
	
    public void _unregisterReceiver() {
		if(myReceiver != null) {
			unregisterReceiver(myReceiver);
				// Clearing the field makes a second call do nothing and lets _registerReceiver
				// register a new receiver.
				myReceiver = null;
		}
	}
    
    
    /**
     * The detector and its listener are built only on the first call; later calls restart the same
     * instance. Each shake sends "onShakeDetector" to the game.
     */
    public void ShakeDetectorStart() {
    	
    	if(m_ShakeDetector == null) {
    		m_ShakeDetector = new ShakeDetector(this);    	  	 	
    		// Add OnShakeListener  
    		m_ShakeDetector.registerOnShakeListener(new ShakeDetector.OnShakeListener() {  
    		@Override  
    		public void onShake() {  
    			xtools.onCallFunctionToDo("onShakeDetector");
    		}  
    		});  
    	}
    	m_ShakeDetector.start();
    }
    
    public void ShakeDetectorStop() {
    	// Does nothing if ShakeDetectorStart was never called.
    	if(m_ShakeDetector != null)
    		m_ShakeDetector.stop();  	    	 
    }
    
    
    @Override
	protected void onStart() {
		super.onStart();
		// Lifecycle callbacks reach the SDK through extFunc, each with its own integer: onStop 0,
		// onNewIntent 1, onRestart 2, onStart 3, onWindowFocusChanged 4.
		IXProxy.getInstance().extFunc(this, null, 3, null);
	}
    
    

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IXProxy.getInstance().extFunc(this, null, 1, intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		IXProxy.getInstance().extFunc(this, null, 2, null);
	}

	@Override
	protected void onDestroy() {
		// The SDK is told before super.onDestroy tears the activity down.
		IXProxy.getInstance().activityDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logd has an empty body, so these calls write nothing.
		Logd("===回到前台","===回到前台");
		IXProxy.getInstance().activityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logd("===回到后台","===回到后台");
		IXProxy.getInstance().activityPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		IXProxy.getInstance().extFunc(this, null, 0, null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The focus flag reaches the SDK as the boolean extra "hasFocus".
		IXProxy.getInstance().extFunc(this, null, 4, new Intent().putExtra("hasFocus", hasFocus));
	}
	
	/**
	 * ary[1] is the title of every notification, and from index 2 come pairs of a time and a text.
	 * The loop runs while i < length/2. With 6 elements, i is 1 and 2, so pairs (2,3) and (4,5)
	 * are used. With 7 elements, index 6 is ignored. A non-numeric time throws
	 * NumberFormatException.
	 */
	public void setPushMessage(String[] ary)
	{
		for(int i = 1;i < ary.length/2;i++)
		{
			int nTime = Integer.parseInt(ary[i*2]);
			String strPush = ary[i*2+1];
			pushMessage(ary[1], strPush, nTime);
		}
	}
	
	/**
	 * Every notification gets id 1, and the time becomes its mark; the model goes out through
	 * mClient.
	 */
	public static void pushMessage(String titleStr,String message, int nTime) {
		//消息通知  
        NotificationModel nmObj = new NotificationModel();  
        nmObj.setTitleStr(titleStr);
        nmObj.setMessage(message);  
        nmObj.setMark(nTime);  
        nmObj.setId(1);  
        mClient.SerializeMethod(nmObj);
	}
	
	/**
	 * Starts CCNotifitionService with the model serialized into the intent extras under SER_KEY.
	 */
	public void SerializeMethod(NotificationModel message) {  
        Intent intent = new Intent();  
        intent.setClass(this, CCNotifitionService.class);  
          
        // 通过Bundle对象存储需要传递的数据  
        Bundle mBundle = new Bundle();   
        mBundle.putSerializable(SER_KEY, message);  
          
        // 将mBundle对象存放到intent中  
        intent.putExtras(mBundle);  
          
        // 通过Intent传递 序列化对象  
        startService(intent);  
    }  
	
	public void SDKdoLogin(){
		IXProxy.getInstance().userLogin(this);
	}
	
	public void SDKdoLogOut(){
		IXProxy.getInstance().userLogout(this);
	}
	
	public void SDKSwitchAccount(){
		IXProxy.getInstance().userLogout(this);
	}

	public void openUserWnd(){
	}
	/**
	 * Reads indexes 1 to 8 and ignores index 0; an array shorter than 9 elements throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setPlayerInfo(String[] ary){
		IXUserGameData playerInfo = new IXUserGameData();
		playerInfo.setUserRoleId(ary[1]);               //角色ID
		playerInfo.setUserBalance(ary[2]);   //角色余额
		playerInfo.setUserRoleName(ary[3]);        //角色名称
		playerInfo.setUserRoleLevel(ary[4]);        //角色等级
		playerInfo.setUserVipLevel(ary[5]);              //vip等级
		playerInfo.setUserZoneId(ary[6]);   //服务器ID
		playerInfo.setUserZoneName(ary[7]);         //服务器的名字
		playerInfo.setUserPartyName(ary[8]);             //所属公会
		
		IXProxy.getInstance().setUserGameData(this, playerInfo);
	}
	
	public String getSdkChannel(){
		return strSdkChannel;
	}
	
	public void doSdkPay(String[] ary)
	{
		// Needs at least 10 elements; for example, "12" and "34" give "zsg_12_34_apk".
		String strExtraInfo = "zsg_" + ary[8] + "_" + ary[9] + "_apk";
		int nGoodPrice = Integer.parseInt(ary[1]);
		int nProportion = Integer.parseInt(ary[2]);
		String strGoodName = "";
		// For three channel names, compared without case, the goods name becomes a query string.
		// The month-card label gets count 1. Other goods get price*proportion/100 with integer
		// division, e.g. 600 and 10 give count=60.
		if(strSdkChannel.equalsIgnoreCase("oppo") || strSdkChannel.equalsIgnoreCase("tencent") || strSdkChannel.equalsIgnoreCase("sogou"))
		{
			if(ary[3].equals("月卡"))
			{
				strGoodName = "name=个月卡&count=1";
			}
			else
			{
				strGoodName = "name=元宝&count=" + nGoodPrice*nProportion/100;			
			}
		}
		else
		{
			strGoodName = ary[3];
		}
		String strItemId = ary[4];
		// Two channels replace the item id with fixed values; every other channel uses ary[4].
		if(strSdkChannel.equalsIgnoreCase("lenovo"))
		{
			strItemId = "45014";
		}
		else if(strSdkChannel.equalsIgnoreCase("yyh"))
		{
			strItemId = "1";
		}
		IXProxy.getInstance().pay(this, mPayListener, strExtraInfo, strItemId, strGoodName, nGoodPrice);
    }
	
	/**
	 * Registered with the SDK in SdkInit.
	 */
	private IXUserActionListener mUserActionListener = new IXUserActionListener() {
		@Override
		public void onLoginSuccess(IXUser user) {
			// The game receives onLoginOut first. The new id and token are then stored, so they
			// are readable through getAccount and getPassword when onLoginSuccess arrives.
			if (user != null) {
				//退出登陆
				xtools.onCallFunctionToDo("onLoginOut");
				setAccount(user.getChannelUserId());
				setPassword(user.getIXToken());
				xtools.onCallFunctionToDo("onLoginSuccess");
			}
		}
		
		@Override
		public void onLoginOut() {
			//退出登陆
			Log.d("====退出登录","====退出登录:");
			setAccount("");
			setPassword("");
			xtools.onCallFunctionToDo("onLoginOut");
			xtools.SDKdoLogin();
		}

		@Override
		public void onLoginFail(String reason) {
			Log.d("====登录失败","====登录失败:");
			setAccount("");
			setPassword("");
		}

	};
	
	/**
	 * Passed to IXProxy.pay by doSdkPay.
	 */
	private IXPayListener mPayListener = new IXPayListener() {

		@Override
		public void onSuccess(IXPayResult payResult) {
			if (payResult != null) {
				xtools.onCallFunctionToDo("PaySuccess");
				Log.d("====SDK充值成功","====SDK充值成功");
			}
		}

		@Override
		public void onPending(IXPayResult payResult) {
			if (payResult != null) {				
				xtools.onCallFunctionToDo("PaySuccess");
				Log.d("====SDK充值进行中","====SDK充值进行中");
			}
		}

		@Override
		public void onFail(String reason) {
			// A failure with a null or empty reason sends no event.
			if (!TextUtils.isEmpty(reason)) {
				xtools.onCallFunctionToDo("PayFailure");
				Log.d("====SDK充值失败","====SDK充值失败");
			}
		}
		
	};
	
	public void setAccount(String m_strAccount) {
		this.m_strAccount = m_strAccount;
	}
	
	public void setPassword(String m_strPassword) {
		this.m_strPassword = m_strPassword;
	}
	
	public String getAccount() {
		return this.m_strAccount;
	}
	
	public String getPassword() {
		return this.m_strPassword;
	}
	
	 @Override
	public Cocos2dxGLSurfaceView onCreateView() {
	  Cocos2dxGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
	  // Requests RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
	  glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	  return glSurfaceView;
	 }
	 
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Every result goes to the SDK first, and then this activity's own request codes are
			// checked.
			IXProxy.getInstance().activityResult(this, requestCode, resultCode, data);
			//拍照,本地图片
			if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD) {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String[] proj = { MediaStore.Images.Media.DATA }; 
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						if(cursor != null)
						{
							int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							// 将光标移至开头 
							cursor.moveToFirst();
							// 最后根据索引值获取图片路径   
							String img_path = cursor.getString(actual_image_column_index);
							
							// decodeFile returns null for a missing or undecodable file, and then
							// nothing is saved.
							Bitmap bitmap = BitmapFactory.decodeFile(img_path);
							if(bitmap != null)
							{
								xtools.saveMyBitmap(bitmap);
							}
						}
					}
					
				}
			}else if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA) {//camera
				// The photo is read from the fixed file that OpenCamera passed as EXTRA_OUTPUT.
				if (resultCode == RESULT_OK) {
					// Only RESULT_OK is handled; after a cancelled capture, the file is not read.
					String strPath = xtools.getExternalStorageDirectory() + "/" + Cocos2dxHelper.getCocos2dxPackageName();
					Bitmap bitmap = BitmapFactory.decodeFile(strPath + CAMERA_FILENAME);
					if(bitmap != null)
					{
						xtools.saveMyBitmap(bitmap);
					}
				}
			}
		}
		
		
		/**
		 * Position 0 opens the camera and position 1 the gallery; the cancel button only closes
		 * the dialog.
		 */
		public void OpenChooseItem(Context context){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("图片来源");  
            builder.setNegativeButton("取消", null);
            builder.setItems(new String[] { "拍照", "从相册选择" },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                                //拍照
                            	OpenCamera();
                                break;
                            case 1:
                                //选择相册
                            	OpenLibPhoto();
                                break;
                            default:
                                break;
                            }
                        }
                    });  
             builder.create().show(); 
		}
		
		public void OpenCamera(){
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String strPath = xtools.getExternalStorageDirectory() + "/" + Cocos2dxHelper.getCocos2dxPackageName();
			// The output file is in the folder that onCreate creates.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strPath + CAMERA_FILENAME)));
			startActivityForResult(openCameraIntent, REQUEST_CODE_GETIMAGE_BYCAMERA);
		}
		
		public void OpenLibPhoto(){
			// The chosen image comes back in onActivityResult under
			// REQUEST_CODE_GETIMAGE_BYSDCARD.
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT); 
			openAlbumIntent.setType("image/*"); 
			startActivityForResult(openAlbumIntent, REQUEST_CODE_GETIMAGE_BYSDCARD);
		}
		
		/**
		 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver fires soon after
		 * registration and then unregisters itself. The level is level*100/scale, e.g. 120 of 200
		 * gives "GetElectricity_60". Missing extras read as -1, and no event is sent.
		 */
		public void getElectricity() {
			BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
				   @Override
				   public void onReceive(Context context, Intent intent) {  
				       context.unregisterReceiver(this);
				       int rawlevel = intent.getIntExtra("level", -1);
				       int scale = intent.getIntExtra("scale", -1);
				       if(rawlevel >= 0 && scale > 0) {
				    	   int level = rawlevel * 100 / scale;
				    	   xtools.onCallFunctionToDo("GetElectricity_" + level);
				    	   Logd("=====电量:" + level,"=====电量:" + level);
				       }
				   }  
				};
			
			IntentFilter batteryLevelFilter =  new IntentFilter( Intent.ACTION_BATTERY_CHANGED );  
			registerReceiver ( batteryLevelReceiver,  batteryLevelFilter );
		} 
		
		// 日志输出已关闭
		public void Logd(String tag, String msg) {
		}
}
