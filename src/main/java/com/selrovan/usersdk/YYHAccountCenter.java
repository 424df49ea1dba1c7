/*
 * Before the pager is built, onCreate points Res at this app's package, opens the SDK preferences
 * and loads the current user into currentAccount, so the pages can read all three. The pager shows
 * the fixed pages array in order, and onBackPressed asks the visible page whether it can step back
 * before finishing.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The account centre, which a host starts after a login: the logged-in account's five pages in a
 * ViewPager (home, featured apps, pay, activities, tips). Back first goes back inside the pay and
 * tips pages.
 */
public class YYHAccountCenter extends FragmentActivity {
	/** The logged-in account that the pages show. */
	public static Account currentAccount;

	ViewPager pager;
	final Fragment[] pages = { new FragCenterFirstPage(), new FragCenterMainFeaturePage(), new FragCenterPay(),
			new FragCenterTipsPage(), new FragCenterTipsPageNew() };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.setPkgName(getPackageName());
		SecurePrefs.init(getApplicationContext());
		currentAccount = AccountManager.getCurrentUser();
		pager = new ViewPager(this);
		// FragmentPagerAdapter tags its fragments with the container id, so the pager needs one;
		// it is looked up by name in the host's R.
		pager.setId(Res.getResId("id", "yyh_center_pager"));
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			public Fragment getItem(int position) {
				// Always the same instances, so a page keeps its fields while the activity lives.
				return pages[position];
			}

			public int getCount() {
				return pages.length;
			}
		});
		setContentView(pager);
	}

	public void onBackPressed() {
		Fragment page = pages[pager.getCurrentItem()];
		// Pay and the newer tips page each get the first chance at Back; any other page, or one
		// with nothing to go back to, finishes the centre.
		if (page instanceof FragCenterPay && ((FragCenterPay) page).canBack()) {
			((FragCenterPay) page).goBack();
		} else if (page instanceof FragCenterTipsPageNew && ((FragCenterTipsPageNew) page).isCanBack()) {
			((FragCenterTipsPageNew) page).goBack();
		} else {
			finish();
		}
	}
}
