/*
 * A plain value pair of an error code and its message.
 */
package com.selrovan.model;

/** An error handed to the host's LoginCallback.onLoginError: a code and its message. */
public class ErrorMsg {

	public int code;
	public String msg;

	public ErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
