package com.selrovan.usersdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Enables a button while its fields are filled: the watched field (kind 0 text, 1 password) and
 * its partner both hold text; a phone field (kind 2) holds 11 characters.
 */
class ButtonEnablingWatcher implements TextWatcher {

	private final TextView button;
	private final EditText field;
	private final EditText partner;
	private final int kind;

	ButtonEnablingWatcher(TextView button, EditText field, EditText partner, int kind) {
		this.button = button;
		this.field = field;
		this.partner = partner;
		this.kind = kind;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		boolean filled = kind == 2 ? field.length() == 11 : field.length() > 0;
		button.setEnabled(filled && (partner == null || partner.length() > 0));
	}
}
