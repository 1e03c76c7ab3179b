/*
 * Loads one web page in a WebView, taking the URL from the msm_parm extra and the title text from
 * msm_action. A WebViewClient keeps navigation inside the view and toggles the progress bar at
 * page start and finish. A WebChromeClient feeds load progress to the same bar, and the back key
 * walks back through page history before leaving the screen.
 */
package msm.immdo.com;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.LogUtil;

public class WebBrowserScreen extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String urlLink;
	private TextView txtTitle;
	private ProgressBar progressBar;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cnt_web_view_screen);
		initWebScreenViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebScreenViews() {
		findViewById(R.id.sns_webview_btn_back).setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.sns_webview_title);
		progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		webView = (WebView) findViewById(R.id.webview_webview); 
		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setSupportZoom(true);
		webView.requestFocus(); // 请求焦点
		final Intent intent = getIntent();
		if (intent != null) {
			urlLink = intent.getStringExtra("msm_parm");
			final String mTitle = intent.getStringExtra("msm_action"); 
            txtTitle.setText(mTitle);
			LogUtil.ShowLog("Now url="+urlLink);
            webView.loadUrl(urlLink);
            progressBar.setProgress(0);

			final WebViewClient client = new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					LogUtil.ShowLog("onPageStarted, url="+url);
					displayViewStatus(progressBar, true);
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					LogUtil.ShowLog("onPageFinished url="+url);
					displayViewStatus(progressBar, false);
				}

			};
			webView.setWebViewClient(client); 
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					progressBar.setProgress(progress);
					// At 100 the bar is hidden and any lower value shows it again, so each new
					// load brings it back.
					if(progress == 100){
						progressBar.setVisibility(View.GONE);
					}else{
						progressBar.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	
	public void onDestroy(){
		super.onDestroy();
		webView.stopLoading(); 
	}
 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean dobk;
		// Back goes to the previous page while history allows it; otherwise the key is handled as
		// usual, which closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); 
			dobk = true;
		}else{
			dobk = super.onKeyDown(keyCode, event);
		}
		return dobk;
	} 

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sns_webview_btn_back:
			// The title-bar back button stops any load and closes the screen directly, without
			// walking the page history.
			webView.stopLoading();
			finish();
			break;
		}
		
	}

}
