/*
 * Screen that shows a web page in a WebView, taking its address and toolbar title from Intent
 * extras.
 */
package com.almefen.base.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.almefen.base.R

/**
 * 网页：Intent 参数 path 为地址，title 为标题，标题为空时显示网页自身的标题
 */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // A missing title extra becomes an empty string, and that empty toolbar title is what lets
        // onPageFinished replace it with the page's own title.
        setToolbar(intent.getStringExtra("title") ?: "")
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                if (titleTv().text.isNullOrEmpty()) titleTv().text = view.title
            }
        }
        // A missing path extra loads an empty string as the URL.
        webView.loadUrl(intent.getStringExtra("path") ?: "")
    }
}
