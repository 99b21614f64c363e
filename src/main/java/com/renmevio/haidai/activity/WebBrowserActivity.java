/*
 * In-app browser that loads the URL from the WEB_URL intent extra into a WebView built in code and
 * placed in a container. The WebView and progress bar are package-visible so the chrome and view
 * clients built with this activity can reach them. onDestroy tears the WebView down before the
 * activity's own teardown.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.renmevio.haidai.R;

public class WebBrowserActivity extends BaseActivity {
    private FrameLayout webContainer;
    /**
     * Package-visible for the browser clients; created in initWebView.
     */
    WebView webView;
    /**
     * Package-visible so the chrome client can update it.
     */
    ProgressBar progressBar;
    //设置浏览器界面
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    //初始化浏览界面
	/*
	* 创建WebView并加入容器
	* 开启JavaScript和缩放
	*/
    private void initWebView() {
        webView = new WebView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view fills the container, which onDestroy empties before destroying it.
        webContainer.addView(webView, params);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on and may open windows; pinch zoom works, but the on-screen zoom buttons
        // are hidden.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        //设置网页加载 和 设置请求客户端
        webView.setWebChromeClient(new WebBrowserChromeClient(this));
        webView.setWebViewClient(new WebBrowserViewClient(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_web_browser);
        webContainer = (FrameLayout) findViewById(R.id.layout_web_container);
        progressBar=(ProgressBar)findViewById(R.id.progressBar_web);
        initWebView();
    }
    /**
     * Loads a blank page, removes the view and destroys it before super.onDestroy, so the page
     * stops running and its resources go once the activity ends.
     */
    @Override
    protected void onDestroy(){
        //删除所有加载视界
        webView.loadUrl("about:blank");
        webView.clearView();
        webContainer.removeAllViews();
        webView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result=false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up navigation just closes the browser.
                this.finish();
                result=true;
                break;
            default:
                result=super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loaded in onPostCreate, after onCreate has built the WebView and attached both clients.
        webView.loadUrl(getIntent().getStringExtra("com.renmevio.haidai.extra.WEB_URL"));
    }
}
