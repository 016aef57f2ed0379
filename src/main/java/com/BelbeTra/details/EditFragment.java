/*
 * Inflates a layout holding a WebView, turns on JavaScript, and loads the post_ad_url string
 * resource into it.
 */
package com.BelbeTra.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.BelbeTra.R;

/**
 * The Post Ad tab: the site's posting page in a WebView.
 */
public class EditFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.web_view);
        // JavaScript is off by default in a WebView, so the page's scripts would not run without
        // this.
        webView.getSettings().setJavaScriptEnabled(true);
        // keep the site's links inside the WebView
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.post_ad_url));
        return rootView;
    }
}
