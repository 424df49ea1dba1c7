/*
 * A plain holder filled by ResponseParser.parseTipsItems; time is 0 when the answer has none.
 */
package com.selrovan.usersdk;

/** A tips category or item of FragCenterTipsPageNew: its id, title and time (ms). */
class TipsItem {
	String id;
	String title;
	long time;
}
