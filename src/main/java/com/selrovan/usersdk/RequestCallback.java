/*
 * Both methods take Object, so each implementation casts it to what its request returns.
 */
package com.selrovan.usersdk;

/**
 * Hears the account server's answer to one request, on the main thread: the answer's data on
 * success, the server's message on a refusal.
 */
public interface RequestCallback {

	void onSuccessful(Object obj);

	void onFailure(Object obj);
}
