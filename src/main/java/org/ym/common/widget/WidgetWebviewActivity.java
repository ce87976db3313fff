/*
 * Shows the page named by the url extra in a WebView, with the title extra as header text and the
 * visibleHeader extra deciding whether the header view is shown. tel: links are not loaded but
 * dialed through ToolsUtil.telCall. currTel remembers the number last dialed, so tapping it again
 * only shows a toast, and the call-state listener clears it when the phone returns to idle. Back
 * walks the WebView history before closing the screen.
 */
package org.ym.common.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.webapp.dj97.R;

import org.ym.common.base.BaseActivity;
import org.ym.common.util.ToolsUtil;

public class WidgetWebviewActivity extends BaseActivity {
    private WebView webView;
    private View webViewHeader;
    private String url;
    private String title;
    private boolean visibleHeader = true;
    private String currTel;
    private PhoneStateListener phoneStateListener;
    public final static String URL_INTENT_PARAM = "url";
    public final static String TITLE_INTENT_PARAM = "title";
    public final static String VHEADER_INTENT_PARAM = "visibleHeader";
    protected Intent paramIntent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_webview);
        initHead(false);
        visibleHeadView(RIGHTBTN_VIEW, false);
        // Without a url extra nothing is initialized or loaded and webView stays null, which
        // onKeyDown and setEncodingCode check. The title is then empty, since it is only read
        // alongside the url.
        if (initIntentParam()) {
            initWidget();
            visibleHeader(visibleHeader);
            initPhoneState();
            webView.loadUrl(url);
        }
        if (title == null) {
            title = "";
        }
        setHeadText(title);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports the menu as shown without adding any items.
        return true;
    }
    private boolean initIntentParam() {
        boolean hasUrl = true;
        paramIntent = getIntent();
        if (paramIntent.hasExtra(URL_INTENT_PARAM)) {
            url = paramIntent.getStringExtra(URL_INTENT_PARAM);

            if (paramIntent.hasExtra(TITLE_INTENT_PARAM)) {
                title = paramIntent.getStringExtra(TITLE_INTENT_PARAM);
            }
            if (paramIntent.hasExtra(VHEADER_INTENT_PARAM)) {
                // A missing or non-boolean value keeps the header shown.
                visibleHeader = paramIntent.getBooleanExtra(VHEADER_INTENT_PARAM, true);
            }
        } else {
            hasUrl = false;
        }
        return hasUrl;
    }
    private void initWidget() {
        webView = (WebView) findViewById(R.id.widget_webview_webview);
        webViewHeader = findViewById(R.id.widget_webview_header);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the tel: URL itself; other URLs
                // get the default decision.
                boolean result = true;
                if(!url.startsWith("tel:")){
                    result = super.shouldOverrideUrlLoading(view, url);
                }else{
                    // Drops the "tel:" scheme.
                    String tel = url.substring(4);
                    // A tap on the number already being dialed only shows a toast, so a second tap
                    // starts no new call; tapping tel:123 twice calls 123 once, until the call
                    // state returns to idle.
                    if(ToolsUtil.AvailabelData.aString(currTel)&&tel.equals(currTel)){
                        Toast.makeText(WidgetWebviewActivity.this, "正在连接电话", Toast.LENGTH_SHORT).show();
                    }else{
                        currTel = tel;
                        ToolsUtil.telCall(WidgetWebviewActivity.this, tel);
                    }
                }
                return result;
            }
        });
    }
    private void initPhoneState(){
        TelephonyManager telManager =(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Kept in a field: the telephony service holds the listener only weakly.
        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String incomingNumber){
                switch(state){
                    // Idle means any call has ended, so clearing currTel lets the same number be
                    // dialed again.
                    case TelephonyManager.CALL_STATE_IDLE://挂断
                        currTel = null;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接通
                        break;
                    case TelephonyManager.CALL_STATE_RINGING://响铃
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Registers for call-state changes only; no other telephony events reach the listener.
        telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back navigates WebView history while there is any. Otherwise the key goes to the
        // activity, so back closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            result = true;
        }
        return result || super.onKeyDown(keyCode, event);
    }
    /**
     * GONE takes the header out of the layout, so it uses no space; VISIBLE shows it.
     */
    private void visibleHeader(boolean val){
        if(val){
            webViewHeader.setVisibility(View.VISIBLE);
        }else{
            webViewHeader.setVisibility(View.GONE);
        }
    }
    /**
     * Has effect only after initWidget has run, that is after onCreate with a url extra; otherwise
     * it does nothing.
     */
    public void setEncodingCode(String val){
        if(webView!=null){
            webView.getSettings().setDefaultTextEncodingName(val);
        }
    }
}
