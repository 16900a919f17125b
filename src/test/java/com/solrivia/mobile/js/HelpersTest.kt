/*
 * Plain JUnit checks of the pure bridge helpers: the JS snippets and JSON frames that
 * BridgeProtocol builds and parses, the choice of bridge transport and version, the cold-start
 * wait, the payload builders, numeric normalization, the sensor fingerprint, and JS
 * template-literal escaping. None of them needs Android or a running engine, except the cold-start
 * test, which runs in runBlocking.
 */
package com.solrivia.mobile.js

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class HelpersTest {
    @Test
    fun bridgeTextsEscapeWhatTheyEmbed() {
        // The payload sits inside a JS template literal passed to JSON.parse, so the backtick, ${
        // and backslash each gain a backslash.
        assertEquals(
            "javaScriptEngineBridge.callResult({messageId:7,payload:JSON.parse(`{\"a\":\"\\`\\\${x}\\\\\"}`)});",
            BridgeProtocol.callResultScriptV1(7, "{\"a\":\"`\${x}\\\"}"),
        )
        // The V2 frame embeds the payload as raw JSON, unescaped.
        assertEquals("""{"t":"result","id":3,"payload":{"v":1}}""", BridgeProtocol.resultFrameV2(3, """{"v":1}"""))
        // The instance id gets the same template-literal escaping.
        assertEquals("adServiceRegistry.get(`a\\`b`)", BridgeProtocol.instanceRoot("a`b"))
        assertEquals("adServiceRegistry.create(`ad1`, {});", BridgeProtocol.createInstanceScript("ad1"))
        assertEquals("adServiceRegistry.destroy(`ad1`)", BridgeProtocol.destroyInstanceScript("ad1"))
    }

    @Test
    fun parseCallFrameReadsCallsOnly() {
        // A frame with no t field is read as a call, and its id, method and props are taken from
        // it.
        val frame = BridgeProtocol.parseCallFrame("""{"id":4,"method":"dismiss","props":{"scene":1}}""")!!
        assertEquals(4L, frame.id)
        assertEquals("dismiss", frame.method)
        assertEquals(JsonPrimitive(1), frame.props!!.jsonObject["scene"])
        assertEquals("switchScene", BridgeProtocol.parseCallFrame("""{"t":"call","method":"switchScene"}""")!!.method)
        // A frame whose t is not call gives null, and text that is not JSON throws.
        assertNull(BridgeProtocol.parseCallFrame("""{"t":"result","id":4}"""))
        assertThrows(Exception::class.java) { BridgeProtocol.parseCallFrame("not json") }
    }

    @Test
    fun transportAndVersionChoice() {
        // Only the first case gives V2. Setting the second flag, or passing 1 as the third
        // argument, gives V1. A false last flag gives V1PortsUnsupported, which carries the last
        // two arguments as messagePorts and promiseReturn.
        assertEquals(BridgeTransportChoice.V2, chooseBridgeTransport(true, false, 2, true, true))
        assertEquals(BridgeTransportChoice.V1, chooseBridgeTransport(true, true, 2, true, true))
        assertEquals(BridgeTransportChoice.V1, chooseBridgeTransport(true, false, 1, true, true))
        assertEquals(
            BridgeTransportChoice.V1PortsUnsupported(messagePorts = true, promiseReturn = false),
            chooseBridgeTransport(true, false, 2, true, false),
        )
        // A handshake that JS rejects falls back to V1, while a lost result discards the isolate.
        assertEquals(HandshakeRecovery.FALL_BACK_TO_V1, handshakeRecovery(HandshakeOutcome.REJECTED_BY_JS))
        assertEquals(HandshakeRecovery.DISCARD_ISOLATE, handshakeRecovery(HandshakeOutcome.RESULT_LOST))
        // With no status, only V1 polling is used. A bundle max of 5 yields NATIVE_MAX, or 3 when
        // nativeMax is 3.
        assertEquals(BridgeVersion.V1_POLLING, BridgeVersion.negotiate(null))
        val status = JavaScriptEngine.Status(JavaScriptEngine.Status.Bridge(max = 5))
        assertEquals(BridgeVersion.NATIVE_MAX, BridgeVersion.negotiate(status))
        assertEquals(3, BridgeVersion.negotiate(status, nativeMax = 3))
        assertEquals(BridgeVersion.NATIVE_MAX, BridgeVersion.bundleCapability(status))
    }

    @Test
    fun coldStartWaitLatchesAfterATimeoutUntilStarted() = runBlocking {
        var timedOutAfter = 0L
        // The callback receives the 20 it waited when the bootstrap is not done in time.
        val wait = ColdStartWait(20) { timedOutAfter = it }
        val bootstrap = CompletableDeferred<Unit>()
        assertFalse(wait.await(bootstrap))
        assertEquals(20L, timedOutAfter)
        bootstrap.complete(Unit)
        // After one timeout, await stays false even once the bootstrap has completed, until
        // onStarted is called.
        assertFalse(wait.await(bootstrap))
        wait.onStarted()
        assertTrue(wait.await(bootstrap))
    }

    @Test
    fun payloads() {
        // A null message becomes "unknown error", quotes are JSON-escaped, and a null value is
        // written as JSON null.
        assertEquals("""{"error":"unknown error"}""", errorPayload(null))
        assertEquals("""{"error":"a \"b\""}""", errorPayload("a \"b\""))
        assertEquals("""{"value":null}""", valuePayload(null))
    }

    @Test
    fun normalization() {
        // Clamp01 turns NaN into null and pins values to 0..1. Round2 keeps two decimals, so 2.675
        // gives 2.68.
        assertNull(clamp01(Double.NaN))
        assertEquals(0.0, clamp01(-0.5)!!, 0.0)
        assertEquals(1.0, clamp01(1.5)!!, 0.0)
        assertEquals(2.68, round2(2.675)!!, 0.0)
        // The value is divided by the scale, so 51 / 255 = 0.2, and null gives 0.
        assertEquals(0.2, from0to255ToUnit(51, 255.0), 1e-9)
        assertEquals(0.0, from0to255ToUnit(null, 255.0), 0.0)
    }

    @Test
    fun sensorFingerprintIgnoresOrder() {
        // No sensors give null. One name has a pinned hash, and the same names in either order
        // hash alike.
        assertNull(sensorFingerprint(emptyList()))
        assertEquals("e40c292c", sensorFingerprint(listOf("a")))
        assertEquals(sensorFingerprint(listOf("gyro", "accel")), sensorFingerprint(listOf("accel", "gyro")))
    }

    @Test
    fun jsTemplateEscaping() {
        assertEquals("\\\\ \\` \\\${", "\\ ` \${".escapeForJs())
        // Cutting to 5 chars would split the emoji's surrogate pair at chars 5 and 6, so only abcd
        // remains. Null gives an empty string.
        assertEquals("abcd", "abcd\uD83D\uDE00".asJsTemplateHalf(5))
        assertEquals("", null.asJsTemplateHalf())
    }
}
