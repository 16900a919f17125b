package com.solrivia.mobile

import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

const val PLATFORM = "android"

val OS_VERSION_NAME: String = Build.VERSION.RELEASE

/** The main thread's dispatcher (kotlinx-coroutines-android). */
val solriviaMain: MainCoroutineDispatcher get() = Dispatchers.Main

/** What the app sets before it asks for an engine: its key, the advertising id, and where the SDK's server is. */
object InitParamsHolder {
    @Volatile var appKey: String? = null
    @Volatile var ifa: String? = null
    @Volatile var serverUrl: String? = null
}
