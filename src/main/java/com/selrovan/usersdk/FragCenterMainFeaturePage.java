/*
 * Shows a pull-to-refresh list of featured apps. onViewCreated binds the list, footer and loading
 * views, creating the adapter and backing list only once. A pull calls scheduleLoad, which runs
 * loadIfNeeded 250 ms later; that requests the first 10 apps. On success, handleResponse replaces
 * the contents and paging state, and showList swaps the loading view for the list. The initialized
 * and loading flags make loadIfNeeded do nothing before the view exists or while a request is
 * pending.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrovan.model.ResponseApp;
import com.tendcloud.tenddata.LYPlatformAnalytics;

import java.util.ArrayList;

public class FragCenterMainFeaturePage extends Fragment {
	ZCListView listView;
	private FeatureAppAdapter adapter;
	private LinearLayout loadingView;

	Handler mHandler = new Handler();
	
	private int totalSize;
	int itemCount;
	int nextStart;
	boolean loading = false;
	boolean lastPage = false;
	View footerView;
	ArrayList apps;
	int appCount;
	boolean unusedFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * When b is true the current apps are cleared first. Paging is last when nextStart equals
	 * totalSize; for example, nextStart 10 and totalSize 10 marks the last page, so showList
	 * leaves out the footer.
	 */
	final void handleResponse(String response, boolean b) {
		ResponseApp ra = ResponseParser.parseResponseApp(response);
		nextStart = ra.nextStart;
		totalSize = ra.totalSize;
		lastPage = (nextStart == totalSize);		
		loading = false;
		if (b) {
			apps.clear();
		}

		// The count and the adapter notification are updated only when the response carries at
		// least one app.
		if (ra.apps != null && ra.apps.size() > 0) {
			apps.addAll(ra.apps);
			appCount = apps.size();
			adapter.notifyDataSetChanged();
		}
	}

	final void showList() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		// The footer signals more data, so it is shown only when this is not the last page.
		listView.removeFooterView(footerView);
		if (!lastPage) {
			listView.addFooterView(footerView);
		}
	}
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		
		return inflater.inflate(Res.getResId("layout",
				"yyh_accountcenter_jingpin"), container, false);
	}

	public void setActivity(Activity activity) {
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			LYPlatformAnalytics.onEvent("显示精品", null);
		}
	}

	private boolean initialized = false;
	public void onViewCreated(View view, Bundle savedInstanceState) {
		listView = (ZCListView) view.findViewById(Res.getResId("id",
				"yyh_center_jingpin_listview"));
		listView.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh () {
				scheduleLoad();
			}
		});
		footerView = LayoutInflater.from(getActivity()).inflate(Res.getResId("layout", "yyh_footer_view"),null);

		loadingView = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_jingpin_loading"));
		
		// The adapter and backing list survive view recreation, so a rebuilt view reattaches the
		// existing data instead of starting empty.
		if (adapter == null) {
			apps = new ArrayList();
			appCount = 0;
			adapter = new FeatureAppAdapter(this);
		}
		listView.setAdapter(adapter);
		// Set last, so a refresh can only start loading once every view and the adapter are in
		// place.
		initialized = true;
	}
	
	//延时加载视图
    final void scheduleLoad() {
        // Delays the load by 250 ms after the pull; a second pull within that time still hits the
        // loading guard.
        mHandler.postDelayed(new Runnable () {

            @Override
            public void run() {
                loadIfNeeded();
            }
        
        }, 250);
    }

	//Load Apps
	final void loadIfNeeded () {
	    // handleResponse and a failure clear loading, so a later refresh loads again.
	    if (!initialized || loading) {
	        return;
	    }
		// Set before the request, so a second refresh returns early until the callback clears the
		// flag.
		loading = true;
		
		SecurePrefs.getString("yyh_applist", "");
        if ("".length() >= 2) {
            handleResponse("", false);
            showList();
        } else {
    	    AccountRequester sc = AccountRequester.getInstance(getActivity(), null);
    		// Asks for 10 apps starting at offset 0. A non-String result or a failure leaves the
    		// list unchanged; a failure shows its message and the list, which a pull reloads.
    		sc.requestAppList(0, 10, new RequestCallback() {
    
                @Override
                public void onSuccessful(Object obj) {
                    
                    if (obj instanceof String) {
                        String jsonString = (String) obj;
                            
                    handleResponse(jsonString, true);
                    showList();
              
                    }
                }

                @Override
                public void onFailure(Object obj) {
                    loading = false;
                    showList();
                    DialogHelper.showToast(listView.getContext(), String.valueOf(obj));
                }
    		});
        }
	}

}
