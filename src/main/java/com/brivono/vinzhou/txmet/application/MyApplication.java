/*
 * Runs once when the process starts, before any screen opens, and sets up services the app shares.
 * It keeps the application context statically and passes it to Runnings, starts JPush and hands
 * its registration id to Runnings, and installs the OkHttp client behind OkHttpUtils. It also sets
 * share-platform keys, opens the database through DBManager, configures the image loader and turns
 * off Umeng's automatic activity duration tracking. Runnings is initialised before it receives the
 * id, and JPush is initialised before its id is read.
 */
package com.brivono.vinzhou.txmet.application;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.brivono.vinzhou.txmet.PermissionsChecker;
import com.brivono.vinzhou.txmet.R;
import com.brivono.vinzhou.txmet.dao.DBManager;
import com.brivono.vinzhou.txmet.utils.Runnings;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    private static final int REQUEST_CODE = 0;
    static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_PHONE_STATE"};
    private PermissionsChecker mPermissionsChecker;
    private DBManager dbHelper;
    /**
     * Holds the application context rather than an activity's, so this static reference lasts as
     * long as the process.
     */
    private static Context sContext;

    private String registerId = "";
    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Runnings.get().init(sContext);


        // 显示JPush日志，打开调试模式
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        registerId = JPushInterface.getRegistrationID(this);
        Runnings.get().setRegisterId(registerId);
        // Both timeouts are 50 000 ms, that is 50 seconds. retryOnConnectionFailure lets OkHttp
        // retry a request whose connection attempt fails, and initClient makes this the client
        // behind every OkHttpUtils call.
        OkHttpClient okHttpClient =  new OkHttpClient.Builder()
                .connectTimeout(50000L, TimeUnit.MILLISECONDS)
                .readTimeout(50000L,TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
        OkHttpUtils.initClient(okHttpClient);


        // 微信设置
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // QQ分享设置
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        /*-- 数据库相关 -------------------------------------------*/
        // 打开数据库
        dbHelper = new DBManager(this);
        // The DBManager is kept in a field, so it stays referenced for the life of the
        // application.
        dbHelper.openDatabase();

        /*-- imageloader配置 -------------------------------------------*/
        configImageLoader();
        /*-- umeng -------------------------------------------*/
        MobclickAgent.openActivityDurationTrack(false);
    }



    /**
     * Builds default display options, wraps them in a loader configuration and initialises the
     * shared ImageLoader singleton, which must happen before any image is displayed through it.
     */
    private void configImageLoader()
    {


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.pic_loading)          /* 在ImageView加载过程中显示图片 */
                .showImageForEmptyUri(R.mipmap.author120_120)     /* image连接地址为空时 */
                .showImageOnFail(R.mipmap.author120_120)          /* image加载失败 */
                .cacheInMemory(true)                 /* 加载图片时会在内存中加载缓存 */
                .cacheOnDisc(true)                   /* 加载图片时会在磁盘中加载缓存 */
                .build();                            /*创建配置过的DisplayImageOption对象*/

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)            /*应用配置DisplayImageOptions - displayImageOptions是上面配置的内容*/
                .threadPriority(3)                              /* 加载图片的线程优先级 */
                .denyCacheImageMultipleSizesInMemory()     /* 内存中不缓存同一张图片的多个尺寸 */
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

}
