package com.zalvobex.lzplay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Lanzador: carga la página de inicio en el WebView, con el puente de analítica y el registro de
 * pantallas.
 */
public class MainActivity extends Activity {

    static final String START_URL = "file:///android_asset/www/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView web = findViewById(R.id.main);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new AnalyticsWebInterface(this), AnalyticsWebInterface.TAG);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LzAnalytics.logScreenFromUrl(view.getContext(), url);
            }
        });
        web.loadUrl(START_URL);
    }
}
