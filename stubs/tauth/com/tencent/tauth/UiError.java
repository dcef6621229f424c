/*
 * Stand-in for the QQ Connect SDK (com.tencent.tauth), which no package registry serves. The
 * stand-in login never fails, so the error carries nothing.
 */
package com.tencent.tauth;

public class UiError {
}
