/*
 * The click goes to the static FragRegist.doRegister with the fragment this listener was built
 * for.
 */
package com.selrovan.usersdk;

import android.view.View;

/** Registers with the name and password. */
class RegistNowClickListener implements View.OnClickListener {

	private final FragRegist regist;

	RegistNowClickListener(FragRegist regist) {
		this.regist = regist;
	}

	public void onClick(View v) {
		FragRegist.doRegister(regist);
	}
}
