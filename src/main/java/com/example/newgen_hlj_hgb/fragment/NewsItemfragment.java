/*
 * Shows one category page in a WebView. setCategory stores the URL, and onCreateView inflates the
 * layout and loads that URL. Page JavaScript can call jsObj.reback() to close the host activity.
 * Every link the page navigates to opens in Newdetailswebviewactivity instead of loading here.
 */
package com.example.newgen_hlj_hgb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.newgen_hlj_hgb.webview.Newdetailswebviewactivity;
import com.garlevel.zlj_szb.R;

public class NewsItemfragment extends Fragment {

    WebView webView_fragment;
    String url;
    View view;
    Dialog dialog;
    int cid;
    /**
     * This must run before the fragment's view is created, because initwebview loads url right
     * away.
     */
    public void setCategory(String url, int cid) {
        this.url = url;
        this.cid = cid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.newsitem_fragment,container,false);
        initwebview();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initwebview() {
        webView_fragment=(WebView) view.findViewById(R.id.webView_fragment);
        WebSettings webSettings=webView_fragment.getSettings();
        // JavaScript has to be on for the page to reach the jsObj bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webView_fragment.loadUrl(url);
        // Registered under the name jsObj, so page script calls window.jsObj.reback(); only
        // methods marked @JavascriptInterface are visible to it.
        webView_fragment.addJavascriptInterface(new Jsinterface(), "jsObj");
        webView_fragment.setWebViewClient(new XwebviewClient(getActivity()));
    }
private class Jsinterface{
    @JavascriptInterface
    public void reback(){
        // Called from page JavaScript, off the UI thread. getActivity() returns null once the
        // fragment is detached, and then there is nothing to close.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}

    public class XwebviewClient extends WebViewClient {
        private Context context;

        public XwebviewClient(Context context) {
            this.context = context;
        }

        /**
         * Every navigation the page starts is handed to Newdetailswebviewactivity, with the URL in
         * the "url" extra; returning true stops this WebView from loading it itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("shouldOverrideUrlLoading",url);
            Intent intent=new Intent(context,Newdetailswebviewactivity.class);
            intent.putExtra("url",url);
            startActivity(intent);
            return true;
        }

    }
}
