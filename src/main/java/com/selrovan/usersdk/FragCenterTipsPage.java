/*
 * Hosts a WebView that loads a per-package activity list from a fixed URL template, with a
 * progress bar that the static helpers hide or show. onViewCreated sets up the WebView, attaches
 * chrome and view clients built with this fragment, and loads the page only when the conditions
 * checked there hold.
 */
package com.selrovan.usersdk;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class FragCenterTipsPage extends Fragment
{
	WebView webView;
	ProgressBar progressBar;
	
	/**
	 * onViewCreated fills %1$s with Res.getPkgName().
	 */
	private String urlFormat = "http://www.sdkhost.example/usersdk/acepack_list/%1$s/";

	static void hideProgressBar(FragCenterTipsPage page)
	{
		// Only a VISIBLE bar is hidden; a bar in any other state is left alone.
		if (page.progressBar.getVisibility() == View.VISIBLE)
		{
			page.progressBar.setVisibility(View.GONE);
		}
	}

	static void showProgressBar(FragCenterTipsPage page)
	{
		// Only GONE becomes VISIBLE; an INVISIBLE bar is left as it is.
		if (page.progressBar.getVisibility() == View.GONE)
		{
			page.progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		if (inflater == null)
		{
			inflater = LayoutInflater.from(getActivity());
		}

		return inflater.inflate(Res.getResId("layout", "yyh_accountcenter_huodong"), viewGroup, false);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		webView = (WebView) v.findViewById(Res.getResId("id", "yyh_center_huodong_webview"));
		progressBar = (ProgressBar) v.findViewById(Res.getResId("id", "yyh_center_huodong_progressloadingbar"));

		webView.setFadingEdgeLength(0);
		// setOverScrollMode exists from API 9 on, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setDomStorageEnabled(true);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setWebChromeClient(new WebChromeClientImpl(this));

		webView.setWebViewClient(new WebViewClientImpl(this));

		// Only load the list for a logged-in account
		if (getActivity() != null && DialogHelper.getNetworkState() > 0 && YYHAccountCenter.currentAccount != null && YYHAccountCenter.currentAccount.ticket != null)
		{
			// Loading also needs an attached activity and a network state above 0; otherwise
			// nothing is loaded and the page stays empty.
			webView.loadUrl(String.format(urlFormat, Res.getPkgName()));
		}

	}
}
