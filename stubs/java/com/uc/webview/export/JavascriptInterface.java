/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.JavascriptInterface: marks a method that
 * page script may call (the system web view reads android.webkit.JavascriptInterface).
 */
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JavascriptInterface {
}
