/*
 * Shows page.account's info, reading the field when the task runs, not when it is created.
 */
package com.selrovan.usersdk;

// 个人中心首页：视图建好后显示账号信息
class DelayedUpdateTask implements Runnable {
	final FragCenterFirstPage page;

	DelayedUpdateTask(FragCenterFirstPage page) {
		this.page = page;
	}

	public void run() {
		page.updateUserInfo(page.account);
	}
}
