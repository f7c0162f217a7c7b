/*
 * Hosts the Cocos2d-x Lua game as its Android activity and bridges native game code to the device.
 * Startup runs in two stages. onCreate saves the instance in appContext, starts the voice, IM,
 * audio and FusionSDK libraries, takes the engine's handler into mHandler and watches for display
 * changes. myCreate, reached through onHLInitSuccess, then sets up OpenInstall and the cutout
 * insets. Static methods let the game read device data, open URLs, share text and pick or shoot
 * photos and videos; flows that need another app start it with a request code and finish in
 * onActivityResult. Results go back to native methods posted on mHandler, so every static entry
 * point needs appContext and mHandler to be set, and lifecycle events reach FusionSDK after the
 * matching super call.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.SharePlatform;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.listener.ResultCallback;
import com.fm.openinstall.model.AppData;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.util.UsStatUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.youme.im.IMEngine;
import com.youme.voiceengine.mgr.YouMeManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity  { 
    private final static String TAG = AppActivity.class.getSimpleName();
    /**
     * Set at the very start of onCreate and read by every static helper below, so those helpers
     * need onCreate to have run first; it always points at the most recently created instance.
     */
    static   AppActivity appContext;
    /**
     * Inherited handler of the Cocos2dx activity, assigned in onCreate after FusionSDK's onCreate.
     * Every native callback in this class is posted through it, so a post made before that
     * assignment would hit null.
     */
    public static Handler mHandler = null;

    /**
     * Set true by dispatchKeyEvent on the first down press of Back. Only setIsPressSysBack clears
     * it, so the flag stays raised until a caller resets it.
     */
    static boolean s_is_press_system_back = false;
    /**
     * Becomes true once the user grants screen capture in onActivityResult and is never reset
     * here, so after a grant no further consent dialog is shown for the life of the process.
     */
    private static boolean AgreeScreenshot = false;
    /**
     * Latch shared by captureScreen and its image listener: it is set before the capturing display
     * starts and cleared by the first frame that is handled.
     */
    private static boolean screenshotPending = false;
    private DisplayManager.DisplayListener displayListener;

    /**
     * Filled by wakeUpAdapter and returned as they stand by the two OpenInstall getters near the
     * end; both read as empty strings until a wake-up delivers data.
     */
    private static String openInstallChannel = "";
    private static String openInstallData = "";

    static final String[] PERMISSIONS = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE" };

    // FMOD native library; a missing library is tolerated
    static {
        try {
            System.loadLibrary("fmod");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Passed to OpenInstall.getWakeUp from myCreate and again from onNewIntent, so a later wake-up
     * overwrites the channel and data stored by an earlier one.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            //获取渠道数据
            openInstallChannel = appData.getChannel();
            //获取参数（动态渠道页面参数）
            openInstallData = appData.getData();
            Log.d("OpenInstall","getWakeUp : wakeupData = " + appData.toString());
        }
    };


    /**
     * Reads without clearing; a caller that wants to handle each press once must clear it through
     * setIsPressSysBack.
     */
    public static final boolean getIsPressSysBack(){
        return s_is_press_system_back;
    }
    public static void setIsPressSysBack(final boolean val){
        s_is_press_system_back = val;
    }

    /**
     * Second stage of startup: runs myCreate on the instance saved by onCreate, so OpenInstall
     * setup, the landscape lock and the first notch readout happen only once this is called.
     */
    public static void onHLInitSuccess()
    {
        Log.v(TAG, "onHLInitSuccess1");
         appContext.myCreate();
        Log.v(TAG, "onHLInitSuccess2");

    }

    /**
     * Native hook that is called after getNotchParams, so native code reads the refreshed inset
     * values through the four getters.
     */
    public static native void setCPPOnDisplayChanged();

    /**
     * Called from the display listener, which already runs on mHandler; posting again defers the
     * inset refresh and the native notification to a later pass of the same queue and keeps the
     * two in that order.
     */
    public void setOnDisplayChanged(){
        mHandler.post(
            new Runnable()
            {
                public void run()
                {
                    getNotchParams();
                    setCPPOnDisplayChanged();
                }
            }
        );
    }

    /**
     * Order matters: appContext is set before anything else, the voice and IM engines start before
     * super.onCreate on API 23 and up, and mHandler is assigned before HoolaiSDK.Init and the
     * display listener use it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        
        appContext = this;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            YouMeManager.Init(this);
            IMEngine.init(this);
        }
        super.onCreate(savedInstanceState);   

 
        // When this activity is not the root of its task, setup stops here after super.onCreate,
        // so none of the window flags, FMOD, SDKs, handler or display listener below are set up
        // for this instance.
        if(!isTaskRoot()) {
            return;
        }
 
        setEnableVirtualButton(false);   
        hideVirtualButton();   
        FMOD.init(this);

        
        // 屏幕常亮
        getWindow().setFlags(

        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // On Android 9 and up this lets the game draw into the cutout area along the short edges;
        // getNotchParams then reports how far content must stay from the cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // android P
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
        }


        FusionSDK.getInstance().onCreate(appContext, savedInstanceState);
        mHandler = getHandler();

        // HoolaiSDK gets the handler just assigned, and it also receives every permission result
        // through onRequestPermissionsResult below.
        HoolaiSDK.Init(this,mHandler);
  
        
       // Only the changed event does work: it refreshes the cutout insets and notifies native
       // code. Added and removed events are only logged.
       displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(final int displayId) {
                Log.v(TAG, "DisplayListener Display #" + displayId + " added.");
            }
        
            @Override
            public void onDisplayChanged(final int displayId) {
                Log.v(TAG, "DisplayListener Display #" + displayId + " changed.");


                setOnDisplayChanged();
            }
        
            @Override
            public void onDisplayRemoved(final int displayId) {
                Log.v(TAG, "DisplayListener Display #" + displayId + " removed.");
            }
        };
        final DisplayManager dm = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
        // Passing mHandler makes the callbacks arrive on that handler's thread; onDestroy
        // unregisters this same listener object.
        dm.registerDisplayListener(displayListener, mHandler);
    }

    /**
     * Opens the system chooser with contentText as plain text. title is used only in the
     * OpenInstall share report, which is always tagged WechatTimeline whatever app the user picks.
     * Any exception, such as appContext still being null, is swallowed and the caller gets no
     * error.
     */
    public static void googleShare(final String title, final String contentText) {
            try
            {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_TEXT, contentText);
      
                appContext.startActivity(Intent.createChooser(intent, "请选择一个应用进行分享"));   

                //分享上报（可选）
                OpenInstall.reportShare(title, SharePlatform.WechatTimeline, new ResultCallback<Void>() {
                    @Override
                    public void onResult(Void aVoid, com.fm.openinstall.model.Error error) {
                        if (error != null) {
                            Log.w("OpenInstall", "分享上报失败：" + error);
                        } else {
                            Log.d("OpenInstall", "分享上报成功");
                        }
                    }
                });
              
            }
            catch(Exception e)
            {
         

            }
    }

    /**
     * Exits fully on the UI thread: the task moves to the back, the activity finishes, the home
     * screen is brought forward, and the process is killed last, after the home intent has been
     * sent.
     */
    public void onHLExitSuccess()
    {
        Log.v(TAG, "onHLExitSuccess1");
       
        this.runOnUiThread(new Runnable() {

            public void run() {
                moveTaskToBack(true);
                finish();  
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);  
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                
                android.os.Process.killProcess(android.os.Process.myPid());  


            }
        });
    }   

    /**
     * Runs from onHLInitSuccess, not from onCreate. OpenInstall preInit, the clipboard switch and
     * init are called in that order before getWakeUp reads the launch intent, and the notch
     * readout comes last.
     */
    public  void myCreate() {


      Log.v(TAG, "Device: " + android.os.Build.DEVICE);
      Log.v(TAG, "Model: " + android.os.Build.MODEL);

      Log.v(TAG, "myCreate()");   
      this.myInit();    
      // Locks the screen to landscape but lets the sensor choose either landscape side.
      this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      createImei(this);


      //openinstall 初始化
      OpenInstall.preInit(appContext);
      // Clipboard reading by OpenInstall is switched off before init is called.
      OpenInstall.clipBoardEnabled(false);
      OpenInstall.init(appContext);
      OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);


      getNotchParams();
    }

    /**
     * Makes this install's device id (kept for later runs) before the game asks for it.
     */
    public static void createImei(Activity activity) {
        UsStatUtil.getDeviceID(activity);
    }

    @Override
    protected void onDestroy() {
         // Unregisters the display listener, then shuts down FMOD, the voice and IM engines, the
         // activity and FusionSDK in that order. Any exception is swallowed, so once a step
         // throws, the steps after it are skipped without notice.
         Log.d(TAG, "onDestroy()");
        try
        {
            if (displayListener != null) {
                ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(displayListener);
            }
            FMOD.close();
            YouMeManager.Uninit();
            IMEngine.uninit(appContext);
            super.onDestroy();                
            FusionSDK.getInstance().onDestroy(appContext);
            wakeUpAdapter = null;
        }
        catch(Exception e)
        {
            
        }
    }

    @Override
    protected void onStart() {
        // Like the other lifecycle overrides here, this calls super first and then hands the same
        // event to FusionSDK with appContext.
        Log.v(TAG, "onStart()");
        super.onStart();
        FusionSDK.getInstance().onStart(appContext);
    } 

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume()");
        super.onResume();        
        FusionSDK.getInstance().onResume(appContext);
    } 

    @Override
    protected void onRestart() {

        super.onRestart();
        FusionSDK.getInstance().onRestart(appContext);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause()");
        super.onPause();
        FusionSDK.getInstance().onPause(appContext);
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop()");
        super.onStop();
        FusionSDK.getInstance().onStop(appContext);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // A new intent delivered to the running activity is also checked for OpenInstall wake-up
        // data, so a link opened while the game runs replaces the stored channel and data.
        super.onNewIntent(intent);
        FusionSDK.getInstance().onNewIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FusionSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        FusionSDK.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // The result goes to super, then HoolaiSDK, then FusionSDK, and all three see every
        // request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HoolaiSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FusionSDK.getInstance().onRequestPermissionsResult(appContext, requestCode, permissions, grantResults);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false for the volume, camera and zoom keys skips the view hierarchy, so the
        // game's views never see these keys and the activity reports them as unhandled.
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_ZOOM_IN:
        case KeyEvent.KEYCODE_ZOOM_OUT:
            return false;
        default:    
            // Only the first down event of Back sets the flag; repeats and the up event leave it
            // alone, and every Back event still reaches super.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0){
                s_is_press_system_back = true;
            }
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Reads the default display's metrics. Each key is put in its own try, so a failure on one
     * still leaves the others, e.g. {"density":2.75,"heightPixels":2340,"widthPixels":1080}.
     */
    public static JSONObject getScreenInfo(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);


        JSONObject object = new JSONObject();
        try
        {
            object.put("density",dm.density); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }
        try
        {
            object.put("heightPixels",dm.heightPixels); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }
        try
        {
            object.put("widthPixels",dm.widthPixels); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }
        
        return object;
    }
    
    /**
     * Scans cpu0 up to cpuN-1, with N taken from getNumCores, and keeps the largest
     * cpuinfo_max_freq value found, in the kHz units the cpufreq files use. Cores without the file
     * are skipped, and 0 comes back when no file could be read.
     */
    public static int getMaxCpuFreq()  
    {  
        int result = 0;  
        try 
        {  
            int numcores = getNumCores();
            for(int i = 0; i < numcores; i++)
            {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";   
                File fp = new File(path);
                
                if(fp.exists())
                {
                    // Reads up to 128 bytes and parses only the leading digits, which drops the
                    // trailing newline: "2841600\n" gives digitCount 7 and num 2841600.
                    byte[] buffer = new byte[128];  
                    FileInputStream fis = new FileInputStream(fp);                 
                    try
                    {
                        fis.read(buffer);
                        int digitCount = 0;
                        while(buffer[digitCount] >= '0' && buffer[digitCount] <= '9' && digitCount < 128)
                                ++digitCount;
                        // If the file does not start with a digit, the digit run is empty and
                        // parseInt throws NumberFormatException; the catch below then skips this
                        // core.
                        int num = Integer.parseInt(new String(buffer,0,digitCount));      
                        if(num > result)
                            result = num;
                    } catch(NumberFormatException e)
                    {
                        
                    }
                    finally
                    {
                        // Closed in finally, so the stream is released even when parsing fails.
                        fis.close();    
                    }
                }
            }
        }
        catch (IOException ex)  
        {  
            // An IOException on any core ends the whole scan and returns the largest value seen up
            // to that point.
            ex.printStackTrace();  
        }  
        return result;  
    } 

    /**
     * Reads cpu0's minimum frequency by running cat as a child process and collecting its output
     * in 24-byte chunks. It returns "N/A" if the process cannot start or a read fails, and the
     * process is destroyed in every case.
     */
    public static String getMinCpuFreq()  
    {  
        final String PROCESSOR_INFO_FILE_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";  
        Process process = null;  
        final String GET_PROCESSOR_INFO_COMMAND = "/system/bin/cat";  
        String result = "N/A";  
        try {  
            // The arguments go straight to the process, with no shell in between.
            ProcessBuilder pb = new ProcessBuilder(new String[] { GET_PROCESSOR_INFO_COMMAND, PROCESSOR_INFO_FILE_PATH });  
            process = pb.start();  
            InputStream in = process.getInputStream();  
            byte[] chunk = new byte[24];  
            result ="";  
            while (in.read(chunk) != -1) {  
                result = result + new String(chunk);  
            }  
            in.close();  
        } catch (IOException ex) {  
            ex.printStackTrace();  
            result = "N/A";  
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Trims surrounding whitespace such as the newline that cat prints.
        return result.trim(); 
    }  

    /**
     * Returns the first line of cpu0's scaling_cur_freq, trimmed. "N/A" is kept when the file is
     * missing or unreadable, and only cpu0 is sampled.
     */
    public static String getCurCpuFreq() {  
        String result = "N/A";  
        try 
        {  
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");  
            BufferedReader br = new BufferedReader(fr);  
            String text = br.readLine();  
            br.close();
            result = text.trim();  
        } catch (FileNotFoundException e) 
        {  
            e.printStackTrace();  
        } catch (IOException e)
         {  
            e.printStackTrace();  
        }  
        return result;  
    }  

    /**
     * Counts directory entries named cpu followed by exactly one digit: cpu0 to cpu9 match, while
     * cpufreq, cpuidle and cpu10 do not, so the count tops out at 10. If the listing fails,
     * listFiles gives null, files.length throws, and the method returns 1.
     */
    public static int getNumCores() 
    {  
        try 
        {  
            //Get directory containing CPU info  
            File dir = new File("/sys/devices/system/cpu/");  
            //Filter to only list the devices we care about  
            File[] files = dir.listFiles(new FileFilter() 
            {  
                public boolean accept(File pathname)
                {  
                    //Check if filename is "cpu", followed by a single digit number  
                    if(Pattern.matches("cpu[0-9]", pathname.getName())) 
                    {  
                        return true;  
                    }  
                    return false;  
                }  
            });  
            //Return the number of cores (virtual CPU devices)  
            return files.length;  
        } catch(Exception e) 
        {  
            //Print exception  
            e.printStackTrace();    
            //Default to return 1 core  
            return 1;  
        }  
    } 

    /**
     * Lists the ABIs the device supports in the order Build reports them: all of SUPPORTED_ABIS on
     * API 21 and up, otherwise the two legacy fields CPU_ABI and CPU_ABI2.
     */
    public static JSONArray getCPUStruct()
    {
        String[] abis = new String[]{};  
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
        {  
            abis = android.os.Build.SUPPORTED_ABIS;//Build.SUPPORTED_ABIS是Android 5.0api添加的，可以获取所有cpu架构。
        } 
        else 
        {  
            abis = new String[]{  
            Build.CPU_ABI,Build.CPU_ABI2  
            };  
        }  
        JSONArray jsonArray = new JSONArray();  
        for (String abi : abis) 
        {  
            jsonArray.put(abi);  
        }  
        return jsonArray;
    }
    
    /**
     * Turns each "key : value" line of /proc/cpuinfo into a JSON entry, and lines without a colon,
     * such as the blank ones between processors, are skipped. Tabs are stripped from the key and
     * only the first space from the value, so "processor\t: 3" becomes "processor":"3". A value
     * that contains a colon keeps only the text before it. Repeated keys overwrite, so per-core
     * entries end with the last core's values, and null comes back when the file cannot be opened
     * or read.
     */
    public static JSONObject getCpuINfo() 
    {  
        FileReader fr;  
        try 
        {  
            fr = new FileReader("/proc/cpuinfo");  
            BufferedReader br = new BufferedReader(fr);  
            JSONObject obj = new JSONObject();  

            String text;  
            while ((text = br.readLine()) != null) 
            {  
                String info[] = text.split("\\:", -1);  

                if(info.length>1&&info[0]!=null&&info[1]!=null)
                {
                  String key = info[0].replaceAll("\t","");
                  String value = info[1].replaceFirst(" ","");
                  try
                  {
                    obj.put(key, value);  
                  }
                  catch(JSONException e)
                  {
                     e.printStackTrace(); 
                  }
                }
            }
            br.close();
            return obj;
        } catch (FileNotFoundException e) 
        {  
            e.printStackTrace();  
        } catch (IOException e) 
        {  
            e.printStackTrace();  
        }  


        return null;
    }

	public static void doAppraise() {
	}

	public static void onOpenAiHellp(final String paramstring) {
	}

	public static void OpenAiHellp(String roleid, String rolename, String serverid, String vip, String rolelevel, String servername, String rankscore) {
	}

// ||-----------------------------photoEdit--------------------------------------------------
    private static final String[] IMAGE_FILE_NAME = { "head_icon1.png", "head_icon2.png" };
    /**
     * Suffix for saved head icons. It is incremented after each save and never reset, so each edit
     * in a process run gets a new name: head_icon0.png, then head_icon1.png, and so on.
     */
    private static int IMAGE_FILE_IDX = 0;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the flows apart by these
     * values, so each must stay distinct, and FusionSDK receives every result along with its code.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    private static final int SELECT_PIC_KITKAT = 3;
    private static final int VIDEO_REQUEST_CODE = 4;
    private static final int SCREEN_CAPTURE_REQUEST_CODE = 5;

    // 调用系统相册
    public static void getAlbumPhoto() {
        // Both branches launch the same pick intent. API 19 and up uses SELECT_PIC_KITKAT and
        // older versions use IMAGE_REQUEST_CODE, and onActivityResult handles the two the same
        // way.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appContext.startActivityForResult(intent, SELECT_PIC_KITKAT);
            } else {
                appContext.startActivityForResult(intent, IMAGE_REQUEST_CODE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getCameraPhoto", " ");
        }
    }

    /**
     * Where the camera app is told to write the photo. It is static because onActivityResult reads
     * it back after the camera returns, since that result carries no data.
     */
    private static Uri imageUri;

    /**
     * Opening the camera and releasing it at once checks that a camera can be opened. If
     * Camera.open throws, or returns null because there is no back camera, the catch logs and no
     * capture intent is sent.
     */
    public static void getCameraPhoto() {
        try {

            Camera mCamera = Camera.open();
            mCamera.release();
            File file = new FileStorage().createIconFile();

            // From API 24 a file URI placed in an intent throws FileUriExposedException, so a
            // FileProvider content URI is used instead. Its authority must match a provider
            // declared for the app, or getUriForFile throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(appContext, "org.cocos2dx.lua.fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            appContext.startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getCameraPhoto", " ");
        }
    }

    /**
     * Native callback that receives the saved icon's file path; setPhotoEdit posts it through
     * mHandler.
     */
    public static native void setCppPhotoEdit(String uri);

    public void setPhotoEdit(final String uri) {
        mHandler.post(
            new Runnable() {
                public void run() {
                    setCppPhotoEdit(uri);
                }
            }
        );
    }

    /**
     * Decodes the picked or captured image, passes it through FileUtils.adjImage1024, saves it as
     * a PNG named with the current IMAGE_FILE_IDX and hands that path to native code. A null URI
     * is only logged, and a failure while decoding or saving is printed with nothing sent to
     * native code.
     */
    public void startPhotoEdit(Uri uri) {
        try {
            if (uri == null) {
                Log.e("startPhotoEdit", "The uri is not exist.");
                return;
            }else {
                Log.e(TAG,"startPhotoEdit "+uri.getPath());
            }
            Bitmap bitmap = FileUtils.getBitmapFormUri(this, uri);
            bitmap = FileUtils.adjImage1024(bitmap);
            File file = FileUtils.saveBitmapToPNG(bitmap, "head_icon" + IMAGE_FILE_IDX + ".png");
            IMAGE_FILE_IDX++;
            setPhotoEdit(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static native void setCppPhotoVideo(String uri, int duration);

    public void setPhotoVideo(final String uri, final int duration) {
        mHandler.post(
            new Runnable() {
                public void run() {
                    setCppPhotoVideo(uri, duration);
                }
            }
        );
    }


    /**
     * Resolves the content URI to a file path, reads the duration and a preview frame, then posts
     * the path and duration to native code. When getPath cannot resolve the URI it returns null,
     * new File(null) in getVideoProperties throws, and the catch ends the call with no callback.
     */
    public void startPhotoVideo(Uri uri) {
        try {
            if (uri == null) {
                Log.e("startPhotoVideo", "The uri is not exist.");
                return;
            }
            String fileName  = getPath(appContext,uri);

            int duration=getVideoProperties(fileName,uri);
            setPhotoVideo(fileName, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Metadata is read only when the resolved path exists as a file, and duration stays 0
     * otherwise. The metadata and frame are read through the URI, not through the path. A frame
     * from getFrameAtTime is saved as upvoidbit.png, and a missing frame is only logged.
     */
    private int getVideoProperties(final String fileName,Uri uri) throws IOException {
        boolean isHaveFile = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        isHaveFile = new File(fileName).exists();
        int duration = 0;

        if (isHaveFile) {
            retriever.setDataSource(appContext, uri);
            Bitmap bitmap = retriever.getFrameAtTime();
            //毫秒化为秒
            // A video without duration metadata keeps 0.
            String durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer division truncates the duration to whole seconds, so 61500 ms becomes 61.
            duration = durationMs == null ? 0 : Integer.parseInt(durationMs)/1000;
            
            if(bitmap!=null){
                FileUtils.saveBitmapVideoPNG(bitmap, "upvoidbit.png");
                Log.e("startPhotoVideo", "upvoidbit.png");
            }else{
                Log.e("startPhotoVideo", "erro");
            }
        } else {
            Log.e("startPhotoVideo", "file error");
        }
        retriever.release();

        return duration;
    }

    /**
     * Builds the camera folder path under external storage, ending in a separator so a file name
     * can be appended directly, as in <external>/DCIM/Camera/.
     */
    public static final String getAlbumPath() {
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
    }

    /**
     * 打开web
     */
    public static void getOpenUrl(final String url) 
    {  
        // Hands the URL to whatever app handles ACTION_VIEW. A malformed URL, or one no app can
        // open, ends in the catch, which logs it.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("OpenUrl", "resolveActivity intent url :" + url);
        }
    }



    /**
     * 调用系统相册
     */
    public static void getAlbumPhotoVideo() {
        // Uses ACTION_GET_CONTENT with a video type; the result comes back under
        // VIDEO_REQUEST_CODE and goes on to startPhotoVideo.
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
            appContext.startActivityForResult(intent, VIDEO_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getCameraPhoto", " ");
        }
    }

    /**
     * 修改系统相册
     */
    public static final void updateAlbum(final String imagePath) {
        // On API 19 and up the file is handed to MediaScannerConnection.scanFile. Older versions
        // broadcast ACTION_MEDIA_SCANNER_SCAN_FILE for the same file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File file = new File(imagePath);
            MediaScannerConnection.scanFile(appContext, new String[] { file.getAbsolutePath() }, null, null);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(imagePath);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                appContext.sendBroadcast(intent);
                Log.e("updateAlbum succ!", " ");
            } catch (Exception e) {
                Log.e("updateAlbum fail!", " ");
            }
        }
    }

    private boolean isDataNull(Intent data)
    {
        if (null == data) {
            Log.e("isDataNull", "null == data");
            return true;
        }
        return false;
    }

    /**
     * Cutout safe insets in pixels, written only by getNotchParams and read by native code through
     * the four getters. They stay 0 below API 28 and are reset to 0 whenever no cutout is
     * reported.
     */
    public static int _SafeInsetLeft = 0;
    public static int _SafeInsetRight = 0;
    public static int _SafeInsetTop = 0;
    public static int _SafeInsetBottom = 0;

    public static int getSafeInsetLeft() {
        return _SafeInsetLeft;
    }

    public static int getSafeInsetRight() {
        return _SafeInsetRight;
    }

    public static int getSafeInsetTop() {
        return _SafeInsetTop;
    }

    public static int getSafeInsetBottom() {
        return _SafeInsetBottom;
    }

    /**
     * Reads the cutout from the decor view's root insets, which exist only once the view is
     * attached to a window. Before that, or when there is no cutout, all four insets are set to 0.
     * Below API 28 it returns at once and the fields keep their current values.
     */
    public void getNotchParams() {
        Log.v("TAG", "getNotchParams");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Records whether a cutout was read, so every path without one falls through to the reset
        // below.
        boolean notch_valid = false;
        View decorView = appContext.getWindow().getDecorView();
        if (decorView != null) {
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    _SafeInsetLeft = displayCutout.getSafeInsetLeft();
                    _SafeInsetRight = displayCutout.getSafeInsetRight();
                    _SafeInsetTop = displayCutout.getSafeInsetTop();
                    _SafeInsetBottom = displayCutout.getSafeInsetBottom();
                    notch_valid = true;
                }
            }
        }

        if (!notch_valid) {
            _SafeInsetLeft = 0;
            _SafeInsetRight = 0;
            _SafeInsetTop = 0;
            _SafeInsetBottom = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code. The three null-data checks return early, which also
        // skips super and FusionSDK for that result. Every other result, including codes not
        // listed here, reaches both after the branch.
        try {
            if (requestCode == IMAGE_REQUEST_CODE) {
                if (isDataNull(data)) return;
                startPhotoEdit(data.getData());
            } else if (requestCode == SELECT_PIC_KITKAT) {
                if (isDataNull(data)) return;
                startPhotoEdit(data.getData());
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                // The camera wrote the photo to imageUri (EXTRA_OUTPUT) and returns no data.
                if (resultCode == RESULT_OK) startPhotoEdit(imageUri);
            } else if (requestCode == VIDEO_REQUEST_CODE) {
                if (isDataNull(data)) return;
                startPhotoVideo(data.getData());
            } else if (requestCode == SCREEN_CAPTURE_REQUEST_CODE) {
                // A granted capture stores the MediaProjection in the static field and sends
                // Result "0" to native code. A refusal sends "-1" and leaves the projection unset,
                // so getScreenshotPermissions can ask again.
                if (resultCode == RESULT_OK) {
                    AgreeScreenshot = true;
                    mediaProjection = getSystemService(MediaProjectionManager.class).getMediaProjection(resultCode, data);
                    sendScreenshotPermissions("0");
                } else {
                    sendScreenshotPermissions("-1");
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
            FusionSDK.getInstance().onActivityResult(appContext, requestCode, resultCode, data);
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
    

// ||------------------------end photoEdit-----------------------------------------------------

    public static native void setAppJavaLogs(final String msg);

    /**
     * Forwards a message to native logging on mHandler with the prefix "app ", so "ready" arrives
     * as "app ready"; errors from the native call are printed and dropped.
     */
    public static void setJavaLogs(final String msg) 
    {
        mHandler.post(
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        setAppJavaLogs("app " + msg);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        );  
    }

    private static final String PACKAGE_URL_SCHEME = "package:";
    /**
     * Routes by name on mHandler. Only the exact, case-sensitive name "LUAERROR" goes to
     * FusionSDK's exception report with an empty extra field, and any other name becomes a verbose
     * Bugly log line tagged with that name. A null name throws inside the runnable and is caught
     * there.
     */
    public static void addCrashSightLog(final String exceptionName, final String exceptionMsg) 
    {
        mHandler.post(
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        if(exceptionName.equals("LUAERROR"))
                        {
                            FusionSDK.getInstance().reportExceptionData(appContext, exceptionName,exceptionMsg, "");
                        }
                        else 
                        {
                            BuglyLog.v(exceptionName,exceptionMsg);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        );  
    }

    /**
     * Both values are in bytes, as ActivityManager reports them; getFreeMemory and getTotalMemory
     * scale the same numbers to decimal megabytes.
     */
    public static JSONObject getMemoryInfo(Context context) 
    {
        ActivityManager myActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
          
        ActivityManager.MemoryInfo myMemoryInfo = new ActivityManager.MemoryInfo();  

        myActivityManager.getMemoryInfo(myMemoryInfo);  
        JSONObject object = new JSONObject();
        try
        {
            object.put("availMem",myMemoryInfo.availMem); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }
        try
        {
            object.put("totalMem",myMemoryInfo.totalMem); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }
        return object;

    }

    /**
     * blockSize is a long before the multiply, so large volumes do not overflow int: 1,000,000
     * free blocks of 4096 bytes give 4,096,000,000 bytes, which formatFileSize turns into a
     * readable size string. Failure yields "get no data", whereas getAllSDSize yields "0".
     */
    public static String getAvailSDSize(Context context)
    {
        try{
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath()); 
            long blockSize = sf.getBlockSize(); 
            long availCount = sf.getAvailableBlocks();  
           return Formatter.formatFileSize(context, availCount*blockSize);   
        }catch(Exception e)
        {
            return "get no data";
        }
    }  

    public static String getAllSDSize(Context context)
    {
        try{
            File path = Environment.getExternalStorageDirectory();   
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize(); 
            long totalBlocks = stat.getBlockCount(); 
            return Formatter.formatFileSize(context, totalBlocks*blockSize); 
        }
        catch(Exception e)
        {
            return "0";
        }
    }  

    public static String getModel() 
    {
        return android.os.Build.MODEL;
    }
    
    public static String getOsInfo()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Collects the probes above into one JSON string. Each put has its own try, so one failing key
     * cannot drop the rest. CpuINfo is left out when /proc/cpuinfo could not be read, MaxCpuFreq
     * is 0 when no core's file was readable, and UNKNOWN is always the literal "unknown".
     */
    public static String getDeviceInfo()
    {
        JSONObject object = new JSONObject();
        String allsd = getAllSDSize(appContext);
        String availsd =  getAvailSDSize(appContext);
        JSONObject memoryObj = getMemoryInfo(appContext);
        String Model = getModel();
        String OSInfo = getOsInfo();
        JSONArray CPUStruct = getCPUStruct();
        int NumCores = getNumCores();
        JSONObject ScreenInfo = getScreenInfo(appContext);
        JSONObject CpuInfo = getCpuINfo();
        int MaxCpuFreq = getMaxCpuFreq();

        try
        {
            object.put("AllSDSize",allsd);
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("AvailSDSize",availsd); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("MemoryInfo",memoryObj);
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("Model",Model); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("OSInfo",OSInfo); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("CPUStruct",CPUStruct); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("NumCores",NumCores);
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("ScreenInfo",ScreenInfo); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("MaxCpuFreq",MaxCpuFreq); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }


        try
        {
            object.put("MANUFACTURER",android.os.Build.MANUFACTURER); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("BRAND",android.os.Build.BRAND); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("DEVICE",android.os.Build.DEVICE); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("HOST",android.os.Build.HOST); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("ID",android.os.Build.ID); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            // Build.TIME holds the build time in milliseconds since the epoch.
            object.put("TIME",android.os.Build.TIME); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("TYPE",android.os.Build.TYPE); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("PRODUCT",android.os.Build.PRODUCT); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("BOARD",android.os.Build.BOARD); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("DISPLAY",android.os.Build.DISPLAY); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("FINGERPRINT",android.os.Build.FINGERPRINT); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("USER",android.os.Build.USER); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("TAGS",android.os.Build.TAGS); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("UNKNOWN","unknown"); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        if(CpuInfo != null)
        {
            try
            {
                object.put("CpuINfo",CpuInfo); 
            }
            catch(JSONException e)
            {
               e.printStackTrace(); 
            }
        }
        

        return object.toString();
    }
    
	/**
	 * Divides by 1,000,000 rather than 1,048,576, so the result is in decimal megabytes:
	 * 3,500,000,000 available bytes give 3500.
	 */
	public static long getFreeMemory()
    {
        ActivityManager myActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);  
          
        ActivityManager.MemoryInfo myMemoryInfo = new ActivityManager.MemoryInfo();  
          
        myActivityManager.getMemoryInfo(myMemoryInfo);  
        return myMemoryInfo.availMem / 1000000L;
    }
    
    public static long getTotalMemory()
    {
        ActivityManager myActivityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);  
          
        ActivityManager.MemoryInfo myMemoryInfo = new ActivityManager.MemoryInfo();  
          
        myActivityManager.getMemoryInfo(myMemoryInfo);  
        return myMemoryInfo.totalMem / 1000000L;
    }

    public void setCallJarLog(final String log) {
        mHandler.post(
            new Runnable() {
                public void run() {
                }
            });
    }

    /**
     * These four helpers compare the URI authority with fixed provider names. A URI with no
     * authority yields false, because the constant is the receiver of equals.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Queries the _data column, which holds a file path, and returns it from the first matching
     * row. No row or a null cursor gives null. The cursor is closed in finally, while any query
     * exception passes on to the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor=null;
        final String column="_data";
        final String[] projection={column};
        try{
            cursor=context.getContentResolver().query(uri,projection,selection,selectionArgs,null);
            if(cursor!=null&&cursor.moveToFirst()){
                final int columnIndex=cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Turns a picked URI into a file path. External-storage document ids are split at ':', so
     * "primary:DCIM/a.mp4" becomes the external storage directory plus "/DCIM/a.mp4", and a
     * non-primary volume gives null. Media documents such as "video:1234" are looked up in the
     * matching MediaStore table with _id=1234. Plain content URIs are queried directly, except
     * Google Photos ones, which return their last path segment; file URIs give their path, and
     * download documents and other schemes give null.
     */
    public static String getPath(final Context context,final Uri uri){
        final boolean isKitkat= Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT;

        if(isKitkat&&DocumentsContract.isDocumentUri(context,uri)){
            if(isExternalStorageDocument(uri)){
                final String docId=DocumentsContract.getDocumentId(uri);
                final String[] split=docId.split(":");
                final String type=split[0];
                if("primary".equalsIgnoreCase(type)){
                    return Environment.getExternalStorageDirectory()+"/"+split[1];
                }
            }else if(isMediaDocument(uri)){
                final String docId=DocumentsContract.getDocumentId(uri);
                final String[] split=docId.split(":");
                final String type=split[0];
                Uri contentUri=null;
                if("image".equals(type)){
                    contentUri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }else if("video".equals(type)){
                    contentUri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }else if("audio".equals(type)){
                    contentUri=MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                final String selection="_id=?";
                final String[] selectionArgs=new String[]{split[1]};
                return getDataColumn(context,contentUri,selection,selectionArgs);
            }

        }else if("content".equalsIgnoreCase(uri.getScheme())){
            if(isGooglePhotosUri(uri))
                return uri.getLastPathSegment();
            return getDataColumn(context,uri,null,null);
        }else if("file".equalsIgnoreCase(uri.getScheme())){
            return uri.getPath();
        }
        return null;
    }

//------------------------------------终端截屏--------------------------------------------------
    public void sendScreenshotImage(final String file){
        // Sends {"Type":"ScreenshotImage","File":path} through setInitAppCall, the same native
        // channel that carries the permission result; the Type key tells the two messages apart.
        JSONObject object = new JSONObject();
        try
        {
            object.put("Type","ScreenshotImage"); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("File",file); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        setInitAppCall(object.toString());
    }

    /**
         * 初始化App回调
         * @param Result:
         * 0 授权成功
         * -1 授权被拒绝
         */
    public void sendScreenshotPermissions(final String Result){
        Log.v("captureScreen", "Permissions ："+Result);
        // Builds {"Type":"SSPermissions","Result":...} for the shared native channel.
        JSONObject object = new JSONObject();
        try
        {
            object.put("Type","SSPermissions"); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        try
        {
            object.put("Result",Result); 
        }
        catch(JSONException e)
        {
           e.printStackTrace(); 
        }

        setInitAppCall(object.toString());
    }

    public static native void setCPPInitAppCall(final String msg);

    /**
     * Posts the JSON to native code on mHandler, so native code receives it on that thread
     * whatever thread the caller used.
     */
    public void setInitAppCall(final String msg){
        mHandler.post(
        new Runnable()
        {
            public void run()
            {
                setCPPInitAppCall(msg);
            }
        });
    }

    /**
    * 获取服务接口catpture
    */
    private MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
    }

    /**
     * Capture session granted in onActivityResult. It is static so the static entry points can
     * check it, and it is kept after each capture and reused for later ones.
     */
    private static MediaProjection mediaProjection;

    /**
     * 申请权限
     */
    public static void getScreenshotPermissions() {
        // Asks for consent only while nothing is granted. Once the grant has arrived, further
        // calls do nothing and no new result is sent.
        if (!AgreeScreenshot && mediaProjection == null) {
            appContext.startActivityForResult(appContext.getMediaProjectionManager().createScreenCaptureIntent(), SCREEN_CAPTURE_REQUEST_CODE);
        }
    }

    /**
     * 获截屏
     */
    public static void getScreenshotImage() {
        // Each missing precondition is logged on its own. The capture is posted to mHandler only
        // when both the grant flag and the projection are set; otherwise the call ends with no
        // image and no callback.
        if (!AgreeScreenshot) {
            Log.v("captureScreen", "AgreeScreenshot false");
        }

        if (mediaProjection == null) {
            Log.v("captureScreen", "mediaProjection is null");
        }
        if (AgreeScreenshot && mediaProjection != null) {
            mHandler.post(
            new Runnable()
            {
                public void run()
                {
                    appContext.captureScreen();
                }
            });
        }
    }


    /**
     * Mirrors the screen into an ImageReader through a virtual display, saves the first frame at
     * half size and reports its path through sendScreenshotImage. A first display is created and
     * released at once, and the display that delivers frames is created after the stop callback is
     * registered. The listener releases the display, the reader and the callback once it handles a
     * frame.
     */
    public void captureScreen() {
        Log.v("captureScreen", "handleMessage 1");

        screenshotPending = true;
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int density = metrics.densityDpi;

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        Log.v("captureScreen", "handleMessage 2");

        // The reader covers the full display size in RGBA_8888 and holds up to two images, which
        // acquireLatestImage drains down to the newest.
        ImageReader imageReader = ImageReader.newInstance(size.x, size.y, PixelFormat.RGBA_8888, 2);
        VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay(
                "ScreenCapture",
                size.x,
                size.y,
                density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(),
                null,
                null);

        Log.v("captureScreen", "handleMessage 3");

        virtualDisplay.release();

        Log.v("captureScreen", "handleMessage 4");

        final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
            @Override
            public void onStop() {
                 Log.v("captureScreen", "handleMessage 999");
            }
        };
        // The callback only logs when the projection stops; the listener unregisters it after
        // handling a frame.
        mediaProjection.registerCallback(projectionCallback, null);
        final VirtualDisplay captureDisplay = mediaProjection.createVirtualDisplay(
                "ScreenCapture",
                size.x,
                size.y,
                density,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(),
                null,
                null);

        // With a null handler the listener runs on the thread that registers it, which is
        // mHandler's thread when the call comes through getScreenshotImage.
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                
                // One-shot latch. Only the first frame after captureScreen set screenshotPending is
                // saved and sent. Then the display, the reader and the callback are released.
                if (!screenshotPending) {
                    return;
                }
                screenshotPending = false;
                Log.v("captureScreen", "handleMessage 5");

                Image image = imageReader.acquireLatestImage();
                if (image != null) {
                     Log.v("captureScreen", "handleMessage 99");
                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Buffer rows can be wider than the image. With width 1080, pixelStride 4 and
                    // rowStride 4352, rowPadding is 32 and the bitmap width is 1080 + 32/4 = 1088,
                    // so copyPixelsFromBuffer matches the buffer layout; the extra 8 columns stay
                    // in the saved image.
                    int rowPadding = rowStride - pixelStride * size.x;

                    Bitmap bitmap = Bitmap.createBitmap(size.x + rowPadding / pixelStride, size.y, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);

                    int bitmapWidth = bitmap.getWidth() ;//压缩比例
                    int bitmapHeight = bitmap.getHeight();

                    // Halves both sides, so 1088 x 2340 becomes 544 x 1170.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth/2, bitmapHeight/2, true);

                    // Every capture uses the same fixed file name, screenshot.png.
                    File file = FileUtils.saveBitmapVideoPNG(scaledBitmap, "screenshot.png");


                    sendScreenshotImage(file.getPath());

                    // The image is closed and both bitmaps recycled only after the path has been
                    // sent to native code.
                    image.close();
                    bitmap.recycle();
                    scaledBitmap.recycle();
                }
                // This runs even when no image was acquired. Together with the latch it makes the
                // capture one-shot: a later frame finds screenshotPending false and the reader
                // already closed.
                captureDisplay.release();
                imageReader.close();
                mediaProjection.unregisterCallback(projectionCallback);
            }
        }, null);

        Log.v("captureScreen", "handleMessage 6");

    }

    /**
     * Returns lower-cased build fields as JSON. Each key ends in a space, as in "Build.MODEL ", so
     * readers must match that exact spelling. libhoudini is "exist" or "noexist" depending on
     * whether /system/lib/libhoudini.so is present, and an exception during that check also gives
     * "noexist".
     */
    public static String getHardware()
    {
        JSONObject object = new JSONObject();
       
        try
        {
            object.put("Build.PRODUCT ",android.os.Build.PRODUCT.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }

        try
        {
            object.put("Build.FINGERPRINT ",android.os.Build.FINGERPRINT.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }

        try
        {
            object.put("Build.MANUFACTURER ",android.os.Build.MANUFACTURER.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }


        try
        {
            object.put("Build.MODEL ",android.os.Build.MODEL.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }


        try
        {
            object.put("Build.BRAND ",android.os.Build.BRAND.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }

        try
        {
            object.put("Build.DEVICE ",android.os.Build.DEVICE.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }


        try
        {
            object.put("Build.HARDWARE ",android.os.Build.HARDWARE.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }

        try
        {
            object.put("Build.CPU_ABI ",android.os.Build.CPU_ABI.toLowerCase()); 
        }
        catch(JSONException e)
        {
           e.printStackTrace();
        }


        try
        {
            File file = new File("/system/lib/libhoudini.so");
            if(file.exists())
            {
                try
                {
                    object.put("libhoudini","exist"); 
                }
                catch(JSONException e)
                {
                   e.printStackTrace();
                }
            }
            else {
                try
                {
                    object.put("libhoudini","noexist"); 
                }
                catch(JSONException e)
                {
                   e.printStackTrace();
                }
            }
        }
        catch(Exception e)
        {
           
            try
            {
                object.put("libhoudini","noexist"); 
            }
            catch(JSONException e1)
            {
               e1.printStackTrace();
            }
        }
        

        return object.toString();
    }

    /**
     * Passes the JSON argument string unchanged to FusionSDKUtils.showFloatView on mHandler;
     * errors are printed and dropped.
     */
    public static void setFloatViewVisible(final String strJsonArgs)
    {
        mHandler.post(
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        FusionSDKUtils.showFloatView(strJsonArgs);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        );
    }

    /*
    *   获取 openinstall 唤醒数据
    */
    public static String getOpenInstallWakeUpData()
    {
        // Returns the data from the latest wake-up, or an empty string if none has arrived yet.
        Log.d("OpenInstall","getOpenInstallWakeUpData : data = " + openInstallData);
        return openInstallData;
    }

    /*
    *   获取 openinstall 唤醒渠道
    */
    public static String getOpenInstallWakeChannel()
    {
        // Returns the channel from the latest wake-up, or an empty string before the first one.
        Log.d("OpenInstall","getOpenInstallWakeUpChannel : Channel = " + openInstallChannel);
        return openInstallChannel;
    }

    //==========================调节屏幕亮度  0.0f - 1.0f
    public static void setScreenBrightness(final String brightness) {
        // Parses the string on mHandler and sets it as this window's brightness override, so "0.5"
        // gives half brightness. A negative value such as "-1" returns control to the system
        // setting, and an unparsable string is caught and changes nothing.
        Log.d("setScreenBrightness", "setScreenBrightness : string = " + brightness);
        mHandler.post(
                new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            float result =  Float.parseFloat(brightness);
                            Log.d("setScreenBrightness", "setScreenBrightness : result = " + result);
                            WindowManager.LayoutParams lp = appContext.getWindow().getAttributes();
                            lp.screenBrightness =  result;
                            appContext.getWindow().setAttributes(lp);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Reads the system-wide brightness setting, not the window override, so it does not reflect
     * setScreenBrightness. It returns "-1" when the setting is not found.
     */
    public static String getScreenBrightness() {
        int value = 0;
        try {
            value = Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            return Integer.toString(value);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return "-1";
    }
    
}
