/*
 * Turns response text into lists, each parse starting from an empty list and going back to empty
 * when anything in it fails, so a caller never gets half a page.
 */
package com.selrovan.usersdk;

import com.selrovan.model.ResponseApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's answers: the app list {"nextStart", "totalSize", "apps": [{id, name, ...}]}
 * the pay records {"records": [{time, title, amount}]} and tips items under a key [{id, title, time}].
 */
class ResponseParser {

	static ResponseApp parseResponseApp(String response) {
		ResponseApp ra = new ResponseApp();
		// Set before parsing, so even unreadable text yields a usable empty list rather than null.
		ra.apps = new ArrayList();
		try {
			JSONObject json = new JSONObject(response);
			ra.nextStart = json.optInt("nextStart");
			ra.totalSize = json.optInt("totalSize");
			JSONArray apps = json.optJSONArray("apps");
			// A missing apps key is no error: the loop just never runs.
			for (int i = 0; apps != null && i < apps.length(); i++) {
				JSONObject o = apps.getJSONObject(i);
				AppAsset app = new AppAsset();
				app.id = o.optLong("id");
				app.name = o.optString("name");
				app.packageName = o.optString("packageName");
				app.versionName = o.optString("versionName");
				app.downloadUrl = o.optString("downloadUrl");
				app.md5 = o.optString("md5");
				app.iconUrl = o.optString("iconUrl");
				app.size = o.optLong("size");
				ra.apps.add(app);
			}
		} catch (Exception e) {
			// Only the apps are cleared: a good nextStart with a non-object third app keeps
			// nextStart and totalSize but drops the first two apps.
			ra.apps.clear();
		}
		return ra;
	}

	static List parseRecords(String response) {
		List records = new ArrayList();
		try {
			// getJSONArray throws for a missing records key, which ends in the empty list.
			JSONArray array = new JSONObject(response).getJSONArray("records");
			for (int i = 0; i < array.length(); i++) {
				records.add(array.getJSONObject(i));
			}
		} catch (Exception e) {
			records.clear();
		}
		return records;
	}

	static List parseTipsItems(String response, String key) {
		List items = new ArrayList();
		try {
			// key names the array, such as items for the item list; a missing time reads as 0.
			JSONArray array = new JSONObject(response).getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				TipsItem item = new TipsItem();
				item.id = array.getJSONObject(i).optString("id");
				item.title = array.getJSONObject(i).optString("title");
				item.time = array.getJSONObject(i).optLong("time");
				items.add(item);
			}
		} catch (Exception e) {
			items.clear();
		}
		return items;
	}
}
