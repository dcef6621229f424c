/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no package registry serves. The
 * manifest names this activity; the stand-in login never opens it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
