package com.selrovan.usersdk;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, and the ticket of the last one,
 * kept in SecurePrefs.
 */
public class AccountStore {

	public static List getAccounts() {
		List list = new ArrayList();
		try {
			JSONArray array = new JSONArray(SecurePrefs.getString("yyh_accounts", "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(new Account(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return list;
	}

	public static String getTicket() {
		return SecurePrefs.getString("yyh_ticket", null);
	}

	/** Keeps the account in place of its older entry, with its ticket as the one to log in with. */
	public static void save(Account account) {
		JSONArray array = new JSONArray();
		try {
			List list = getAccounts();
			array.put(account.toJson());
			for (int i = 0; i < list.size(); i++) {
				Account each = (Account) list.get(i);
				if (!each.userName.equals(account.userName)) {
					array.put(each.toJson());
				} else if (TextUtils.isEmpty(account.password)) {
					// A login without a password (ticket, Weibo, QQ) keeps the saved one.
					account.password = each.password;
				}
			}
			array.put(0, account.toJson());
		} catch (Exception e) {
		}
		SecurePrefs.putString("yyh_accounts", array.toString());
		SecurePrefs.putString("yyh_ticket", account.ticket);
	}
}
