/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no package registry serves. Only the
 * members LoginUI uses.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
