package com.selrovan.model;

import com.selrovan.usersdk.RequestCallback;

/** Hears the creation of a quick account: its data (userName, password) or the refusal. */
public interface QuickRegisetStep extends RequestCallback {
}
