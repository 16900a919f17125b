/*
 * Tests two Android helpers: the LogContext supplier that logContextFromAppData builds, and
 * Color.toColor, which packs channels into an ARGB int or gives null.
 */
package com.solrivia.mobile.js

import android.os.Build
import com.solrivia.mobile.InitParamsHolder
import com.solrivia.mobile.ads.scene.Color
import com.solrivia.mobile.js.ktx.toColor
import com.solrivia.mobile.js.modules.AppDataServiceBase
import com.solrivia.mobile.logger.LogContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AndroidHelpersTest {
    @Test
    fun logContextFromTheAppsDataOrTheFallback() {
        val context = RuntimeEnvironment.getApplication()
        InitParamsHolder.appKey = "key-1"
        InitParamsHolder.ifa = "ifa-1"
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // Expected fields: package name, android, OS release, init key, SDK version 1.0.0, the
        // PackageManager's versionName, then ifa.
        assertEquals(
            LogContext(context.packageName, "android", Build.VERSION.RELEASE, "key-1", "1.0.0", appVersion, "ifa-1"),
            logContextFromAppData(AndroidAppDataService(context, InitParamsHolder))(),
        )
        // When appData throws, the context keeps only what needs no app data: platform, OS version
        // and ifa.
        val broken = object : AppDataServiceBase() {
            override val appData: AppData get() = error("no app data")
        }
        assertEquals(LogContext(platform = "android", osVersion = Build.VERSION.RELEASE, ifa = "ifa-1"), logContextFromAppData(broken)())
    }

    @Test
    fun toColorNeedsEveryChannel() {
        // Alpha 0.5 gives high byte 0x80 and red 255 fills the next byte. A missing alpha gives
        // 0xFF, while a missing colour channel gives null.
        assertEquals(0x80FF0000.toInt(), Color(255, 0, 0, 0.5).toColor())
        assertEquals(0xFF00FF00.toInt(), Color(0, 255, 0).toColor())
        assertNull(Color(255, null, 0).toColor())
    }
}
