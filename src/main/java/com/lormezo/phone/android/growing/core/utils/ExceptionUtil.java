package com.lormezo.phone.android.growing.core.utils;

/**
 * 错误码工具
 */
public class ExceptionUtil {

	/**
	 * A positive code that tells where the failure was found: the caller's line number (1 when it
	 * is unknown). Callers return it negated.
	 */
	public static int getErrorCode() {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		if (stack.length > 1 && stack[1].getLineNumber() > 0)
			return stack[1].getLineNumber();
		return 1;
	}
}
