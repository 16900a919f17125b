package com.solrivia.mobile.js

import android.content.Context
import android.webkit.WebView
import com.solrivia.mobile.logger.LogContext
import com.solrivia.mobile.logger.LogService

/**
 * Factory that resolves the appropriate [JavaScriptEngine] for the platform.
 *
 * Probes for `WebView.getCurrentWebViewPackage` and the `AndroidJavaScriptEngine`
 * class; if either is absent, returns [UnsupportedJavaScriptEngine].
 */
fun createJavaScriptEngine(
    context: Context,
    javaScriptModules: JavaScriptModules,
    bundleSource: JSBundleSource,
    logService: LogService,
    logContextProvider: () -> LogContext = { LogContext() },
): JavaScriptEngine {
    return try {
        // Only probes for the method; if it is absent, this throws and the fallback engine is
        // returned.
        WebView::class.java.getMethod("getCurrentWebViewPackage")
        Class.forName("com.solrivia.mobile.js.AndroidJavaScriptEngine")
        AndroidJavaScriptEngine(context, javaScriptModules, bundleSource, logService, logContextProvider)
    } catch (e: Throwable) {
        UnsupportedJavaScriptEngine()
    }
}
