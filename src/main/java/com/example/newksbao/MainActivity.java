/*
 * Hosts a hybrid H5 app inside a WebView. onCreate builds the helpers, finds the views, builds the
 * start URL from saved credentials and the device id, and then configures the WebView, its clients
 * and its JavaScript bridges before the first load. Navigation is tracked in
 * shouldOverrideUrlLoading and onPageFinished: they record start and end times and URLs for
 * Statistics, and each finished page copies cookies back into SharedPreferences through
 * saveCookie. Background work reaches the UI thread through Handlers: the load-timeout timer feeds
 * mHandler, image compression feeds imgHandler and then handler, and recording uploads feed
 * handlerUp. Results are reported to the page by loading javascript: URLs. onActivityResult routes
 * picker results by request code, and the back and menu keys open an ActionSheet.
 */
package com.example.newksbao;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.a.RecordAdapter;
import com.example.newksbao.api.Api;
import com.example.newksbao.bean.AppInfo;
import com.example.newksbao.bean.FeedImage;
import com.example.newksbao.bean.Parmer;
import com.example.newksbao.controller.GetWXDataController;
import com.example.newksbao.controller.Statistics;
import com.example.newksbao.controller.WebViewController;
import com.example.newksbao.jsinterface.Chat;
import com.example.newksbao.jsinterface.EditHead;
import com.example.newksbao.jsinterface.HybridInterface;
import com.example.newksbao.jsinterface.KFPhone;
import com.example.newksbao.jsinterface.NewOSSWXPay;
import com.example.newksbao.jsinterface.NewWXPay;
import com.example.newksbao.jsinterface.RecorderInterface;
import com.example.newksbao.jsinterface.Screen;
import com.example.newksbao.jsinterface.SendImg;
import com.example.newksbao.jsinterface.Video;
import com.example.newksbao.utils.ChatOSSUtils;
import com.example.newksbao.utils.DeviceUuidFactory;
import com.example.newksbao.utils.ImageUtils;
import com.example.newksbao.utils.SharedPreferencesUtils;
import com.example.newksbao.utils.ToastUtils;
import com.example.newksbao.utils.UIHelper;
import com.example.newksbao.utils.UpLoadUtils;
import com.example.newksbao.utils.WeiXinUtils;
import com.example.newksbao.view.ActionSheet;
import com.example.newksbao.view.FsProgressBar;
import com.example.newksbao.view.MyDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.yingsoft.zygp.Activity.R;
import com.zc.RecordDemo.AudioRecorder;

import e.a.a.b_2;
import e.a.a.m;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class MainActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {
    /**
     * Request code for the WebView file chooser; it must stay distinct from the codes 10, 11, 12
     * and 200 that onActivityResult also handles.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;
    WebView mWebView;
    private EditHead editHead;
    private DeviceUuidFactory deviceUuidFactory;
    private GetWXDataController getWXDataController;
    private ActionSheet actionSheet;
    private WeiXinUtils wxUtils;
    private LinkedList<NameValuePair> packageParams;
    private WebViewController webViewController;
    private TextView tvsuaxin, tv_hlep, tv_q;
    private RelativeLayout webviewErr;
    private ImageView btnRecord;
    private SharedPreferencesUtils spUtils;
    private SharedPreferences preferences;
    private RelativeLayout rlRecord;
    private SwipeRefreshLayout mswipe;
    private MyDialog myDialog;
    private String softVersion;
    FsProgressBar progress;

    /**
     * Message what value that imgHandler accepts; ImageScaleThread declares its own field with the
     * same value 1, and the two must stay equal or compressed images are silently dropped.
     */
    public int ScaleSucceed = 1;//  图片压缩成功
    /**
     * Times are formatted as "yyyy-MM-dd HH:mm:ss" strings; starTime is set in onResume and
     * onPageFinished, endTime in shouldOverrideUrlLoading, and both go to Statistics together with
     * startUrl and tourl.
     */
    String starTime;
    String endTime;
    String tourl;
    String startUrl;
    Video video;
    /**
     * Prefix used for the cookie lookup in saveCookie, for deciding whether a link stays in the
     * WebView, and for turning relative payment return paths into full URLs.
     */
    private String baseUrl = "https://app.example/";
    private String readUrl = baseUrl;//拼接参数后的URL
    private CookieManager cookieManager = null;
    /**
     * Raw cookie string for baseUrl, refreshed by saveCookie; getCookieByName reads it and needs
     * it to be non-null.
     */
    private String urlCookieString; //要存cookie时用
    Statistics statistics;
    ProgressDialog dialog;
    Chat chat;
    /**
     * Value of the HADBUYAPP cookie, passed to every statistics record.
     */
    String isVip;
    HybridInterface hybridInterface;
    /**
     * Pending chooser callbacks for the old single-Uri API and the 5.0+ Uri[] API; each is cleared
     * after a value is delivered, so at most one of each is outstanding.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Exposed to the page as window.clipboardManager; clickOnAndroid puts the given text on the
     * system clipboard.
     */
    public class clipboardManager {
        @JavascriptInterface
        public void clickOnAndroid(String text) {
            ClipboardManager cm = (ClipboardManager) MainActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
        }
    }

    private ProgressDialog waitDialog;
    /**
     * Shown when a chat image (request 10) starts processing; it is cancelled by handler when the
     * upload ends or by ImageScaleThread when compression fails.
     */
    ProgressDialog upImagedialog;

    /**
     * 图片上传结果的Handler，上传成功后回调H5
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries the uploaded image string from ChatOSSUtils, which is placed between
            // double quotes in the sendpic call; what -1 only closes the dialog, so the page gets
            // no notice of a failure.
            switch (msg.what) {
                case 1:
                    String msgs = (String) msg.obj;
                    mWebView.loadUrl("javascript:sendpic(\"" + msgs + "\")");
                    if (upImagedialog != null) {
                        upImagedialog.cancel();
                    }
                    break;
                case -1:
                    if (upImagedialog != null) {
                        upImagedialog.cancel();
                    }
                    break;
            }
        }
    };
    /**
     * flag is true while recording is in progress; the record button toggles it, and the adapter
     * is told of each change.
     */
    AudioRecorder recorder;
    ListView recordListView;
    RecordAdapter adapter;
    FrameLayout canfl;
    boolean flag;
    Parmer par;

    /**
     * 录音停止后，语音转文字结果handler。
     */
    Handler handlerUp = new Handler() {
        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void handleMessage(Message msg) {
            // Clears the flag set when the record button started recording, so loads are no longer
            // marked as in progress.
            isOnLoad = false;
            switch (msg.what) {
                // what 0 carries a Parmer result: it is appended to the record list, the list
                // scrolls to the last row, and its flag picks which page function to call. A flag
                // outside flag1 to flag4 is only listed.
                case 0:
                    par = (Parmer) msg.obj;
                    adapter.add(par);
                    recordListView.setSelection(adapter.getCount() - 1);
                    if ("flag1".equals(par.getFlag())) {
                        if (!isOnLoad) {
                            mWebView.loadUrl("javascript:getLishan()");
                        }
                    } else if ("flag2".equals(par.getFlag())) {
                        mWebView.loadUrl("javascript:getLishan1()");
                    } else if ("flag3".equals(par.getFlag())) {
                        mWebView.loadUrl("javascript:getLishan2()");
                    } else if ("flag4".equals(par.getFlag())) {
                        mWebView.loadUrl("javascript:getLishan3()");
                    }
                    break;
                // what -1 means the upload of the recording failed.
                case -1:
                    Toast.makeText(MainActivity.this, "录音失败，请检查网络状态", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    private String mUserID, mGuid;
    /**
     * Opens the system picker for openable images; the choice comes back to onActivityResult under
     * FILE_CHOOSER_RESULT_CODE, so a chooser callback must be stored before this is called.
     */
    final void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        webViewController = new WebViewController(this);
        deviceUuidFactory = new DeviceUuidFactory(this);
        getWXDataController = new GetWXDataController();
        statistics = new Statistics(MainActivity.this, deviceUuidFactory.getDeviceUuid());
        spUtils = new SharedPreferencesUtils();
        // initView runs before the WebView setup because it finds mWebView and creates adapter and
        // utils, which initWebViewSettings passes to the voice bridge.
        initView();
        webViewController.checkV(baseUrl);//版本检测
        // initDate builds readUrl, and initWebViewSettings loads it, so these two calls keep this
        // order.
        initDate();  //初始化地址和cookie
        initWebViewSettings();    //WebView组件的初始化
        recorder = new AudioRecorder();

        // The page learns the recording state through isRecording(true) when recording starts and
        // isRecording(false) when it finishes.
        recorder.setListener(new AudioRecorder.Listener() {
            @Override
            public void onStart() {
                mWebView.loadUrl("javascript:isRecording(" + true + ")");
            }

            @Override
            public void onFinish() {
                mWebView.loadUrl("javascript:isRecording(" + false + ")");
            }
        });

        // When crrNotNetState() reports no network at start, the error panel is shown at once
        // instead of waiting for the load to fail.
        if (crrNotNetState()) {
            onNetErr();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (video != null && video.getVideoController() != null) {
            video.getVideoController().stopVideo();
        }

        if (statistics != null && hybridInterface != null) {
            statistics.savePageInBlack(starTime, endTime,
                    startUrl, tourl, hybridInterface.VerNO, getAppVersion(),
                    netStatic, isVip);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces portrait orientation on every resume and restarts the stay timer, so the next
        // statistics record starts counting at this resume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        starTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // Clears the isPay flag on every resume; stopping video and resetting the recorder also
        // drops any playback or recording left from before the pause.
        SharedPreferencesUtils.setParam(MainActivity.this, "isPay", false);

        if (video != null && video.getVideoController() != null) {
            video.getVideoController().stopVideo();
        }
        if (recorder != null) {
            recorder.reset();
        }
    }

    /**
     * 将控件一一对应
     */
    private void initView() {
        progress = findViewById(R.id.fsprogress);
        this.tvsuaxin = findViewById(R.id.tv_suaxin);
        this.tv_hlep = findViewById(R.id.tv_hlep);
        this.webviewErr = findViewById(R.id.webview_err);
        tv_q = findViewById(R.id.tv_q);
        rlRecord = findViewById(R.id.rl_record);
        btnRecord = findViewById(R.id.btn_record);
        recordListView = findViewById(R.id.recordList);
        canfl = findViewById(R.id.fl_can);
        adapter = new RecordAdapter(MainActivity.this);
        // While recording, this overlay is visible and takes every tap, showing a toast instead of
        // letting the page underneath react.
        canfl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivity.this, "请关闭录音", Toast.LENGTH_SHORT).show();
            }
        });
        tv_hlep.setOnClickListener(this);
        tvsuaxin.setOnClickListener(this);

        recordListView.setAdapter(adapter);
        utils = new UpLoadUtils(this);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            private long currentTimeMillis;

            @Override
            public void onClick(View v) {
                ImageView ivRecord = (ImageView) v;
                // Starting: shows the overlay, marks isOnLoad, starts the seconds counter, empties
                // the result list and starts the recorder.
                if (!flag) {
                    canfl.setVisibility(View.VISIBLE);
                    isOnLoad = true;
                    startTimer();
                    currentTimeMillis = System.currentTimeMillis();
                    adapter.clear();
                    adapter.refresh();
                    recorder.start();
                    ivRecord.setImageResource(R.drawable.stoprecord);
                    flag = true;
                    adapter.setRecording(flag);
                } else {
                    // Stopping: hides the overlay, stops the recorder, reads the elapsed seconds
                    // and uploads the recorded file; the result arrives in handlerUp.
                    canfl.setVisibility(View.GONE);
                    System.currentTimeMillis();
                    recorder.stop();
                    // The counter ticks at once and then every 1000 ms, so a recording stopped
                    // after 4.5 s has ticked at 0, 1, 2, 3 and 4 seconds and reports 5.
                    int stopTimer = stopTimer();
                    ivRecord.setImageResource(R.drawable.startrecord);
                    utils.up(recorder.getFile(), handlerUp, stopTimer);
                    flag = false;
                    adapter.setRecording(flag);
                }
            }
        });

        mWebView = findViewById(R.id.webView);
    }

    /**
     * 初始化要加载的url，这里需要根据实际项目变更，主要是参数
     */
    private void initDate() {
        cookieManager = CookieManager.getInstance();//cookie管理

        String userName1 = (String) SharedPreferencesUtils.getParam(MainActivity.this, Api.USERNAME, "");
        String pwd1 = (String) SharedPreferencesUtils.getParam(MainActivity.this, Api.PASSWORD, "");
        readUrl = baseUrl
                + "?clientType=android&&androidVersion=" + getAppVersion()
                + "&&imei=" + deviceUuidFactory.getDeviceUuid().toString()
                + "&&username=" + userName1
                + "&&pwd=" + pwd1+"&&AC=100176-1";
    }

    /**
     * 按名称获取cookie值
     */
    private String getCookieByName(String name) {
        String result = "";
        String[] tempcookies = urlCookieString.split(";");
        for (int i = 0; i < tempcookies.length; i++) {
            String[] tep = tempcookies[i].split("=");
            if (name.equals(tep[0].trim())) {
                result = tempcookies[i].split("=", 2)[1];
                break;
            }
        }
        return result;
    }

    /**
     * Time of the last back press that showed the toast; a second press within 2000 ms of it opens
     * the action sheet.
     */
    private long exitTime;

    /**
     * WebView组件的初始化
     */
    private void initWebViewSettings() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setAppCacheEnabled(true);
        // App cache limit of 8 MB, which is 1024 * 1024 * 8 = 8,388,608 bytes, stored in the app's
        // cache directory.
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);

        // Puts WebView database storage under the app's own data directory.
        mWebView.getSettings().setDatabasePath("/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
        //设置可以访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        //通过URL加载
        mWebView.loadUrl(readUrl);

        // Loading dialog dismissed in onPageFinished; onNewIntent also makes it cancelable.
        dialog = ProgressDialog.show(MainActivity.this, null, "页面加载中，请稍后..");
        //触摸焦点起作用
        mWebView.requestFocus();

        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.getSettings().setSupportZoom(true);

        WebSettings settings = mWebView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // From API 21, pages are allowed to mix http and https content.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            // These openFileChooser overloads carry no @Override; older WebViews call them by
            // signature. Each stores the single-Uri callback and opens the picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
                // Returning true means the app will deliver the result itself;
                // onActivityResultAboveL does that through uploadMessageAboveL.
                uploadMessageAboveL = filePath;
                openImageChooserActivity();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView webView, int progressint) {
                super.onProgressChanged(webView, progressint);

                // The value runs from 0 to 100 and drives the horizontal progress bar.
                progress.setProgress(progressint);
            }

        });

        mWebView.setWebViewClient(new WebViewClient() {
            // Each page start creates a new one-shot timer; onPageFinished cancels it when the
            // load completes within timeout milliseconds.
            Timer netTimer;
            private long timeout = 10000;

            /**
             * 证书校验失败时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
                netTimer = new Timer();
                // The task runs on the timer thread, so it posts what 1 to mHandler rather than
                // touching views; mHandler then shows the error panel only if the page is still
                // below 100 percent.
                netTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.e("testTimeout", "timeout...........");
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                        netTimer.cancel();
                        netTimer.purge();
                    }
                }, timeout);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // A load error hides the progress bar and shows the error panel; the panel stays
                // until the refresh button is tapped.
                progress.setVisibility(View.GONE);
                Log.e("onReceivedError", description);
                onNetErr();
            }

            /**
             * 弹出JS的alert对话框
             */
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // 弹出框
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", null);
                // 不需要绑定按键事件
                // 屏蔽keycode等于84之类的按键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                // 禁止响应按back键的事件
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();// 因为没有绑定事件，需要强行confirm,否则页面会变黑显示不了内容。
                return true;
            }

            /**
             * 监听页面跳转
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                // Closes the stay period of the page being left: startUrl and starTime come from
                // the last onPageFinished, and the target URL becomes tourl.
                endTime = simpleDateFormat.format(date);
                tourl = url;
                statistics.savePageTimer(starTime, endTime, startUrl,
                        tourl, hybridInterface.VerNO, getAppVersion(), netStatic, isVip);

                if (url.contains("ios://iOSCleanCookies")) {
                    UIHelper.clearDataAllDialog(MainActivity.this, 0);
                } else {
                    Log.e("url", url);
                    // Leaving for any page other than the two video player pages stops the current
                    // video.
                    if (!url.contains("html/errorVideoPlayer.html") && !url.contains("html/knowledgeVideoPlayer.html")) {//错题播放视频判断，跳转时，停止视频播放；
                        video.stopVideo();
                    }
                    if (url.contains("html/customerService.html")) {
                        // Entering the customer service page resets the feedback image allowance
                        // to 3; Lubans and ImagesScaleThread count it down.
                        SendImg.feedImagMax = 3;
                    }
                    if (url.startsWith("http") && !url.startsWith(baseUrl)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        view.loadUrl(url);//注意：这里一定要传入参数：webView
                    }
                }
                // Every URL is handled in this method, so returning true stops the WebView from
                // loading it a second time.
                return true;// 返回false,表示此url默认由系统处理
            }

            /**
             * 页面加载完成时触发onPageFinished
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                // Starts the stay period of the new page; the next navigation or onStop closes it.
                starTime = simpleDateFormat.format(date);
                startUrl = url;
                // Cookies are read after every finished page, so credentials and the app list in
                // preferences follow the page's login state.
                saveCookie();// 从这里获取数据，
                if (view != null) {
                    view.getUrl();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cancelling the timeout timer here keeps mHandler from reporting a page that has
                // already loaded.
                if (netTimer != null) {
                    netTimer.cancel();// 关掉响应的取消定时器
                    netTimer.purge();
                }
                Log.e("onPageFinished", "-------onPageFinished-------");
                progress.setVisibility(View.GONE);
            }
        });

		/* 在H5中 ，通过window.内部类名.内部类中的方法名()，即可调用到相应的Java支付方法，用于JS传递给JAVA层的支付请求 */
        mWebView.addJavascriptInterface(new NewWXPay(MainActivity.this), "NewWXPay");

        // Each name passed to addJavascriptInterface becomes a window object in the page;
        // editHead, chat, hybridInterface and video are also kept in fields because
        // onActivityResult, imgHandler, the statistics calls and URL handling use them.
        mWebView.addJavascriptInterface(new NewOSSWXPay(MainActivity.this), "NewOSSWXPay");
        //获取android系统端的拷贝板，原因是苹果手机上支持JS的剪切板，安卓上不支持，所以，此处用原生的了
        mWebView.addJavascriptInterface(new clipboardManager(), "clipboardManager");

        //修改头像
        editHead = new EditHead(MainActivity.this);
        mWebView.addJavascriptInterface(editHead, "editHead");
        mWebView.addJavascriptInterface(new SendImg(MainActivity.this), "SendImg");

        chat = new Chat(MainActivity.this);
        mWebView.addJavascriptInterface(chat, "chat");
        // Screen is registered twice, as two separate instances, under screenApi and Screen.
        mWebView.addJavascriptInterface(new Screen(MainActivity.this), "screenApi");
        mWebView.addJavascriptInterface(new Screen(MainActivity.this), "Screen");
        mWebView.addJavascriptInterface(new KFPhone(MainActivity.this), "KFPhone");
        mWebView.addJavascriptInterface(
                hybridInterface = new HybridInterface(MainActivity.this), "hybridInterface");
        video = new Video(MainActivity.this);
        mWebView.addJavascriptInterface(video, "video");
        // The voice bridge gets the recorder, the record panel, the result list adapter, the
        // uploader and tv_q.
        mWebView.addJavascriptInterface(new RecorderInterface(MainActivity.this, recorder, rlRecord, adapter, utils, tv_q), "voice");
    }

    /**
     * 重新加载
     */
    private void reloadwebview() {
        mWebView.reload();
    }

    /**
     * 页面加载超时的处理
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1, posted by the page-start timer, is handled; a load still below 100
            // percent after the timeout counts as a network error.
            switch (msg.what) {
                case 1:
                    if (mWebView.getProgress() < 100) {
                        Log.e("网络加载超时", "onNetErr");
                        onNetErr();
                    }
                    break;
            }
        }

    };

    /**
     * 加载失败的时候调用
     */
    public void onNetErr() {
        progress.setVisibility(View.GONE);
        // Only the refresh button in onClick hides this panel again.
        webviewErr.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Refresh reloads the current page and hides the error panel; help opens
            // CheckNetActivity.
            case R.id.tv_suaxin:
                mWebView.reload();
                webviewErr.setVisibility(View.GONE);
                break;
            case R.id.tv_hlep:
                startActivity(new Intent(MainActivity.this, CheckNetActivity.class));
                break;
        }

    }

    private void showActionSheet() {
        // The theme is set before the sheet is built. Button indices 0, 1 and 2 (clear cache,
        // refresh, exit) are handled in onOtherButtonClick.
        setTheme(R.style.ActionSheetStyleIOS7);
        actionSheet = ActionSheet.createBuilder(this, this.getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles("清除缓存", "刷新界面",
                        "退出软件").setCancelableOnTouchOutside(true).setListener(MainActivity.this).show();
    }

    /**
     * 捕捉返回键到APP界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with repeat count 0 first closes an open sheet. Otherwise it saves cookies
        // and shows the sheet only if the last toast was within 2000 ms. With a press at 0 ms and
        // another at 1500 ms, the second opens the sheet; at 2500 ms it would only toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) { //重复点击
                if (actionSheet != null && actionSheet.isShowing()) {
                    actionSheet.dismiss();
                    return true;
                }
                saveCookie();
                if (System.currentTimeMillis() - exitTime > 2000) {
                    ToastUtils.showToast(MainActivity.this, "再按back键一次弹出设置", Toast.LENGTH_SHORT);
                    exitTime = System.currentTimeMillis();
                    return true;
                } else {
                    if (actionSheet != null && actionSheet.isShowing()) {
                        actionSheet.dismiss();
                        return true;
                    }
                    showActionSheet();
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (actionSheet != null && actionSheet.isShowing()){
                actionSheet.dismiss();
            }else{
                showActionSheet();
            }
        }
        // Volume keys step the music stream one level and show the system volume UI. Every key
        // ends in return true, so no key falls through to the default handling; back never closes
        // the activity here.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volume = volume + 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volume = volume - 1;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
                break;
        }
        return true;
    }


    /**
     * 把H5 localStorage中的AppVerOperJSON传给hybridInterface
     */
    private void getLocalStorageUserKey() {
        if (mWebView != null) {
            // Runs a small script in the page that reads AppVerOperJSON from localStorage and
            // passes it to window.hybridInterface.getAppVerOperJSON; the value arrives on the
            // bridge, not here.
            mWebView.loadUrl("javascript:(function(){ " +
                    "var localStorage = window.localStorage;" +
                    " window.hybridInterface.getAppVerOperJSON(localStorage.getItem('AppVerOperJSON'))})()");
        }
    }

    final void saveCookie() {
        try {
            // A null cookie string, meaning no cookies for baseUrl, skips everything below.
            urlCookieString = cookieManager.getCookie(baseUrl);// 获取cookie
            if (urlCookieString != null) {
                String userName1 = getCookieByName("USERNAME");
                String pwd1 = getCookieByName("USERPWD");

                String selectedApp = getCookieByName("SELECTEDAPP");

                getCookieByName("GUID");
                isVip = getCookieByName("HADBUYAPP");
                getLocalStorageUserKey();

                // Replaces each "%" not followed by two hex digits with "%25", so URLDecoder does
                // not throw on a stray percent sign. For example, "50%off%20x" becomes
                // "50%25off%20x" and decodes to "50%off x".
                String str = selectedApp.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
                String decode = URLDecoder.decode(str, "UTF-8");

                Gson gson = new Gson();
                // SELECTEDAPP holds a JSON array of AppInfo. If decoding or parsing throws, the
                // catch below also skips saving the credentials and the list.
                List<AppInfo> result = gson.fromJson(decode, new TypeToken<ArrayList<AppInfo>>() {
                }.getType());

                //userName和pwd 获取到进行保存 以重登录
                if (!pwd1.equals("")) {
                    SharedPreferencesUtils.setParam(MainActivity.this, Api.USERNAME, userName1);
                    SharedPreferencesUtils.setParam(MainActivity.this, Api.PASSWORD, pwd1);
                }

                // list保存
                SharedPreferencesUtils.setObject(MainActivity.this, Api.APPINFO, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重写父类一个方法，网络状态变化时触发，网络恢复时重新加载页面
     */
    @Override
    protected void NetHandlerMsg(int stat) {
        Log.e("stat", "" + stat);
        // Only state 1 reloads the page; other states are logged and ignored.
        if (stat == 1) {
            if (mWebView != null) {
                mWebView.reload();
            }
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            // Cookies are saved before the clear-data and exit dialogs, so the stored login is up
            // to date before those dialogs run.
            case 0:
                saveCookie();
                UIHelper.clearDataAllDialog(this, 0);
                break;

            case 1:
                mWebView.reload();
                break;

            case 2:
                saveCookie();
                UIHelper.appExitDialog(this);
                break;
            default:
                Toast.makeText(getApplicationContext(), "不存在的菜单项", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 微信订单完成后的反馈(成功或失败)，微信那边反馈信息进行处理
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The return URL is cleared as soon as it is read, so it is used by one intent at most. A
        // URL containing "http" is loaded as is; any other value is appended to baseUrl, so
        // "html/order.html" becomes baseUrl + "html/order.html".
        boolean isPay = (Boolean) SharedPreferencesUtils.getParam(MainActivity.this, "PaySuccee", false);
        String wsBackUrl = (String) SharedPreferencesUtils.getParam(MainActivity.this, Api.WSBACKURL, "");
        SharedPreferencesUtils.setParam(MainActivity.this, Api.WSBACKURL, "");
        if (isPay && !TextUtils.isEmpty(wsBackUrl)) {
            if (wsBackUrl.contains("http")) {
                dialog.setCancelable(true);
                mWebView.loadUrl(wsBackUrl);
                SharedPreferencesUtils.setParam(MainActivity.this, Api.WSBACKURL, "");
            } else {
                dialog.setCancelable(true);
                mWebView.loadUrl(baseUrl + wsBackUrl);
                SharedPreferencesUtils.setParam(MainActivity.this, Api.WSBACKURL, "");
            }
        } else if (intent != null && "OSS".equals(intent.getStringExtra("flag"))) {
            dialog.setCancelable(true);
            mWebView.loadUrl(baseUrl + "html/knowledgeVideoMenu.html?fromUrl=default.html");
        } else if (intent != null && "tiku".equals(intent.getStringExtra("flag"))) {
            dialog.setCancelable(true);
            mWebView.loadUrl(baseUrl + "html/userHome.html?fromUrl=default.html");
        }
    }

    /**
     * Set to true when recording starts and reset by handlerUp when the upload result arrives.
     */
    boolean isOnLoad;
    UpLoadUtils utils;

    //录音计时
    private Timer timer;
    TimerTask task;
    int times = 0;

    /**
     * Resets the count and creates the timer and task when they are absent. The task runs at once
     * and then every 1000 ms, so after n whole seconds the count is n + 1.
     */
    final void startTimer() {
        times = 0;
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    times++;
                }
            };
        }
        if (timer != null && task != null) {
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * 计时结束，返回计时秒数
     *
     * @return 计时结果
     */
    final int stopTimer() {
        // Both are cancelled and set to null because a cancelled Timer or TimerTask cannot be
        // scheduled again; the next startTimer builds new ones. The count is read before it is
        // zeroed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        int mtimes = times;
        times = 0;
        return mtimes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //umeng需要
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A chooser result with no pending callback returns at once; this also skips the
            // switch below, which has no case for this code.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent gives a null Uri, which tells the old-style
            // callback that no file was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The 5.0+ Uri[] callback takes priority when both are set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }


        // Only successful results reach the switch below, and each case reads its data intent
        // without a null check.
        if (RESULT_OK == resultCode)
            switch (requestCode) {
                // Chat image: the first selected path is loaded and compressed on
                // ImageScaleThread; then imgHandler uploads it and handler passes the result to
                // sendpic.
                case 10:
                    List<String> pathList = data.getStringArrayListExtra("select_result");

                    String imagUrl = pathList.get(0);
                    upImagedialog = ProgressDialog.show(MainActivity.this, null, "图片上传中");
                    Bitmap bm = ImageUtils.getLoacalBitmap(imagUrl);
                    new ImageScaleThread(bm, imgHandler).start();

                    break;
                case 11:
                    //获取选中的图片
                    List<String> photoList = data.getStringArrayListExtra("select_result");
                    String photoUrl = photoList.get(0);
                    //跳转到修改头像的Activity
                    Intent intent = new Intent(MainActivity.this, EditHeadActivity.class);
                    intent.putExtra("ImgeUrl", photoUrl);
                    intent.putExtra("userID", editHead.getmUserID());
                    intent.putExtra("guid", editHead.getmGuid());
                    startActivityForResult(intent, 200);
                    break;
                //意见反馈多张图片处理
                case 12:
                    // Feedback images: a fresh FeedImages list is started, the chosen paths are
                    // saved, and Lubans processes them one by one from index 0.
                    ArrayList<String> photoListUrl = data.getStringArrayListExtra("select_result");
                    FeedImages = new ArrayList();
                    SharedPreferencesUtils.setObject(MainActivity.this, Api.UPIMGPATH, photoListUrl);
                    Lubans(photoListUrl, 0);
                    break;
                case 200:
                    mWebView.reload();
                    break;
            }

    }

    /**
     * Holds FeedImage objects collected by Lubans for one feedback pick; it is replaced for each
     * request 12.
     */
    ArrayList FeedImages;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    private Handler imgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null path means the compressed image could not be saved. Otherwise the file is
            // uploaded with the chat user's ID, and the outcome goes to handler.
            if (msg.what == ScaleSucceed) {
                String pathCompress = (String) msg.obj;
                String userID = chat.getUserID();
                if (pathCompress != null) {
                    new ChatOSSUtils(MainActivity.this).upImage(pathCompress, userID, handler);
                } else {
                    Toast.makeText(MainActivity.this, "图片压缩失败", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Compresses one bitmap off the UI thread and reports the saved file path to the given handler
     * with what 1.
     */
    class ImageScaleThread extends Thread {
        private Bitmap bitmap;
        private Handler handler;
        public int ScaleSucceed = 1;
        public ImageScaleThread(Bitmap bitmap, Handler handler) {
            this.handler = handler;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            // A null from compressScale, called with 1500 and 1500, is reported as an image that
            // is too large; the upload dialog is cancelled and no message is sent.
            bitmap = ImageUtils.compressScale(bitmap, 1500, 1500);
            if (bitmap == null) {
                ToastUtils.showToast(MainActivity.this, "图片太大", Toast.LENGTH_SHORT);
                upImagedialog.cancel();
                return;
            } else {
                String imagePath = ImageUtils.saveImage(bitmap);
                Message msg = Message.obtain();
                msg.what = ScaleSucceed;
                msg.obj = imagePath;
                handler.sendMessage(msg);
                super.run();
            }
        }
    }

    /**
     * Handles the selected paths one index at a time. A file of 1 MB or more (1,048,576 bytes)
     * shows a toast and ends the chain there, so images already collected are not sent. Otherwise
     * the file goes through the b_2 call chain with a callback whose onSuccess receives the
     * resulting File.
     */
    final void Lubans(final ArrayList<String> photoListUrl, final int index) {
        try {
            long fileSize = ImageUtils.getFileSize(new File(photoListUrl.get(index)));
            if (fileSize >= 1024 * 1024) {
                ToastUtils.showToast(MainActivity.this, "图片太大，请选择1M以下图片", Toast.LENGTH_SHORT);
            } else {
                b_2.a(this).a(new File(photoListUrl.get(index))).a(3).a(new m() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onSuccess(File file) {
                        // Each success adds the file's path and Base64 text to FeedImages and
                        // lowers the allowance by one. With three paths, indices 0, 1 and 2 run in
                        // turn, and at index 2 (size - 1) the three-item JSON array goes to
                        // OpinionFeedbackGenre.picTest.
                        int i = index + 1;
                        FeedImage feedImage = new FeedImage();

                        Bitmap bitmap = ImageUtils.getLoacalBitmap(file.getAbsolutePath());
                        String base64Bitmap = ImageUtils.getBitmapStrBase64(bitmap);

                        feedImage.setPath(file.getAbsolutePath());
                        feedImage.setBase64Image(base64Bitmap);
                        FeedImages.add(feedImage);
                        SendImg.feedImagMax = SendImg.feedImagMax - 1;
                        if (index >= photoListUrl.size() - 1) {
                            Gson gson = new Gson();
                            String json = gson.toJson(FeedImages);
                            String objecFormat = "OpinionFeedbackGenre.picTest(%s)";
                            // A literal replace is used instead of String.format, so percent signs
                            // inside the JSON are not read as format specifiers.
                            String map2 = objecFormat.replace("%s", json);
                            //把集合转json数组，然后发送html
                            mWebView.loadUrl("javascript:" + map2);
                        } else {
                            Lubans(photoListUrl, i);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // An error stops the chain at this index, and nothing is sent to the page.
                        ToastUtils.showToast(MainActivity.this, "图片有问题，请重试", Toast.LENGTH_SHORT);
                    }
                }).a();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(MainActivity.this, "图片有问题，请重试", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Its constructor shows waitDialog on the calling thread. run compresses each path and encodes
     * it as Base64, and on success sends the JSON list of FeedImage with what 1. The first bitmap
     * that cannot be compressed aborts the run without any message.
     */
    class ImagesScaleThread extends Thread {
        private Handler handler;
        private ArrayList<String> paths;
        public int ScaleSucceed = 1;
        public ImagesScaleThread(ArrayList<String> paths, Handler handler) {
            waitDialog = ProgressDialog.show(MainActivity.this, null, "页面加载中，请稍后..");
            this.handler = handler;
            this.paths = paths;
        }

        @Override
        public void run() {
            List bitmaps = new ArrayList();
            for (String paths0 : paths) {
                FeedImage feedImage = new FeedImage();
                Bitmap bitmap = ImageUtils.getLoacalBitmap(paths0);
                bitmap = ImageUtils.compressScale(bitmap, 1500, 1500);
                if (bitmap == null) {
                    ToastUtils.showToast(MainActivity.this, "图片太大", Toast.LENGTH_SHORT);
                    waitDialog.cancel();
                    return;
                } else {
                    SendImg.feedImagMax = SendImg.feedImagMax - 1;
                    String base64Bitmap = ImageUtils.getBitmapStrBase64(bitmap);
                    feedImage.setBase64Image(base64Bitmap);
                    bitmaps.add(feedImage);
                }
            }
            Gson gson = new Gson();
            String json = gson.toJson(bitmaps);
            Message msg = Message.obtain();
            msg.what = ScaleSucceed;
            msg.obj = json;
            handler.sendMessage(msg);
            super.run();
        }
    }
}
