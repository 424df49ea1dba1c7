/*
 * Sets up Res and the preferences, then adds FragRegist as the whole content only on a first
 * start; on re-creation the fragment manager restores the one already there.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows FragRegist: register by name and password, then bind a phone or not; the login then
 * reaches AccountManager's login callback.
 */
public class YYHLoginDialogActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.setPkgName(getPackageName());
		SecurePrefs.init(getApplicationContext());
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new FragRegist()).commit();
		}
	}
}
