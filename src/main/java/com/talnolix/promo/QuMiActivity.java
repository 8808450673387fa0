/*
 * Full-screen activity that loads the URL from the includeUrl extra into a JavaScript-enabled
 * WebView. When the extra is present the page is shown alone. Otherwise a progress bar and title
 * view sit above the WebView and are driven by a ProgressChromeClient, and the static includeUrl
 * left by an earlier launch is reused. The WebView, the current activity (mcc) and the URL
 * parameters from DeviceParams are kept in public static fields. onDestroy clears them only when
 * this instance is still the current one.
 */
package com.talnolix.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnolix.codec.DeviceParams;

@SuppressWarnings("WeakerAccess")
public class QuMiActivity extends Activity {
    final String offersTag;
    private boolean hasIncludeUrl;
    public static  WebView webView = null;
    public static  String mURLParams;
    private LinearLayout layout;
    public static Context mcc;
    private static Animation longRotation;
    private static Animation shortRotation;
    private int loadState;
    private String pendingUrl;
    private static String includeUrl = null;
    public static int todop = -1;
    final String webViewTag;
    Handler handler;
    TextView titleView;
    Handler timerHandler;
    private boolean useChromeClient = true;
    ProgressBar progressBar;

    public QuMiActivity() {
        loadState = 0;
        pendingUrl = "";
        offersTag = "QMOffers";
        hasIncludeUrl = false;
        webViewTag = "demoqmofferswebview";
        handler = new Handler();
        timerHandler = new Handler();
    }

    public static Context getMcc() {
        return mcc;
    }

    public void onCreate(Bundle bundle) {
        Bundle extras = getIntent().getExtras();
        // A present includeUrl extra also turns off the progress header, since useChromeClient
        // becomes false.
        if (extras != null && extras.getString("includeUrl") != null) {
            hasIncludeUrl = true;
            includeUrl = extras.getString("includeUrl");
            useChromeClient = false;
        }

        // Spaces are encoded as %20 before loading. The replacement runs on the static field, so
        // without the extra it works on the value from a previous launch.
        includeUrl = includeUrl.replaceAll(" ", "%20");
        super.onCreate(bundle);
        layout = new LinearLayout(this);
        mcc = this;
        // longRotation spins 60 full turns (21600 degrees) around its centre over 15 seconds;
        // shortRotation turns back once in half a second. Neither animation is started here.
        longRotation = new RotateAnimation(0.0f, 21600.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        longRotation.setRepeatCount(0);
        longRotation.setDuration(15000L);
        shortRotation = new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shortRotation.setRepeatCount(0);
        shortRotation.setDuration(500L);
        // Window features must be requested before content is set, so both requests come before
        // setContentView at the end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        mURLParams = DeviceParams.build();

        webView = new WebView(this);

        // These default clients are replaced below: the WebViewClient always, and the
        // WebChromeClient only when the progress header is used.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);

        if (useChromeClient) {
            layout.setOrientation(LinearLayout.VERTICAL);
            progressBar = new ProgressBar(this);
            titleView = new TextView(this);
            layout.addView(progressBar);
            layout.addView(titleView);
            webView.setWebChromeClient(new ProgressChromeClient(this, this));
        }
        webView.setWebViewClient(new PageViewClient(this));

        webView.setVerticalScrollBarEnabled(false);

        // Stops images from being fetched over the network for as long as this setting stays on.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        webView.loadUrl(includeUrl);
        layout.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout);
    }


    protected void onDestroy() {
        // A newer QuMiActivity may already have replaced the static fields; only the instance that
        // still owns mcc destroys the shared WebView.
        if (mcc == this) {
            webView.destroy();
            webView = null;
            mcc = null;
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }
}
