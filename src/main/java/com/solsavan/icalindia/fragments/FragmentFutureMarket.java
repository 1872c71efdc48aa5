/*
 * Second home tab: shows the futures market page, whose address is the future_market_url setting,
 * in a WebView that keeps the links it follows inside the tab.
 */
package com.solsavan.icalindia.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsavan.icalindia.R;

public class FragmentFutureMarket extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_future_market, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webFutureMarket = view.findViewById(R.id.webFutureMarket);
        webFutureMarket.getSettings().setJavaScriptEnabled(true);
        webFutureMarket.setWebViewClient(new WebViewClient());
        webFutureMarket.loadUrl(getString(R.string.future_market_url));
    }
}
