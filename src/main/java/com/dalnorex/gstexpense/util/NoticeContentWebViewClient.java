package com.dalnorex.gstexpense.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

// 공지 본문의 링크를 외부 브라우저가 아닌 웹뷰 안에서 열기
public class NoticeContentWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
