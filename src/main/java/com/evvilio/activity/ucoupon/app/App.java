/*
 * Application entry point that, on creation, keeps a static reference to itself, configures the
 * Umeng SDK and WeChat share keys, starts binding OSSHttpService, and initializes the toast and
 * platform preference helpers. Binding is asynchronous. The ServiceConnection fills ossService and
 * sets bound only when the binder is an OSSHttpService.LocalBinder. Until that callback has run,
 * getOssHttpService can return null, and in that case it requests the bind again. unbindOssService
 * releases the connection once a connect callback has arrived.
 */
package com.evvilio.activity.ucoupon.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.activeandroid.app.Application;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.common.util.PackageUtil;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.PlatformPreference;

public class App extends Application {
    private static final String TAG = "App";
    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static App instance;
    private OSSHttpService ossService;
    private boolean bound;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Any other binder type leaves ossService null and bound false.
            if(iBinder instanceof OSSHttpService.LocalBinder){
                ossService = ((OSSHttpService.LocalBinder)iBinder).getService();
                bound = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // bound stays true here, so unbindOssService still releases the connection after a
            // disconnect.
            ossService = null;
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initUmeng();
        bindOssService();
        ToastUtil.setContext(this);
        PlatformPreference.INSTANCE.init(this);

    }

    public static App getInstance() {
        return instance;
    }

    public synchronized OSSHttpService getOssHttpService() {
        // Binding completes later through the connection callback, so this call still returns null
        // right after a new bind request.
        if (ossService == null) {
            Log.d(TAG, "getOSSHttpService OSSHttpService = null");
            bindOssService();
        }
        return ossService;
    }

    private void bindOssService() {
        Log.d(TAG, "doBindService");
        bindService(new Intent(getBaseContext(), OSSHttpService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbindOssService() {
        if (bound) {
            Log.d(TAG, "doUnbindService");
            unbindService(serviceConnection);
            bound = false;
        }
    }

    private void initUmeng() {
        com.umeng.commonsdk.UMConfigure.setLogEnabled(true);
        com.umeng.commonsdk.UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", 1, null);
        // 微信 appid appsecret
        UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
    }

    private void initCrashReport() {
        Context context = getApplicationContext();
// 获取当前包名
        String packageName = context.getPackageName();
// 获取当前进程名
        String processName = PackageUtil.readProcessCmdline(android.os.Process.myPid());
// 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash reports upload only from the main process, whose name equals the package name, or
        // when the process name cannot be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
// 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }
}
