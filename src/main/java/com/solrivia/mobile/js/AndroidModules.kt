package com.solrivia.mobile.js

import android.content.Context

/** Android-backed modules that the engine's native side offers as they are. */
class AndroidLocalStorage(val context: Context)

class AndroidDeviceContextService(val context: Context)

class AndroidApplication(val context: Context)
