/*
 * Builds script strings and JSON frames sent to the JavaScript side and parses incoming call
 * frames. V1 results go out as a callResult script and V2 results as a result frame. Ad instances
 * are addressed in adServiceRegistry by ad id.
 */
package com.solrivia.mobile.js

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

object BridgeProtocol {

    fun callResultScriptV1(messageId: Long, payloadJson: String): String =
        "javaScriptEngineBridge.callResult({messageId:$messageId,payload:JSON.parse(`${payloadJson.escapeForJs()}`)});"

    /**
     * payloadJson is inserted unescaped, so it must already be valid JSON.
     */
    fun resultFrameV2(messageId: Long, payloadJson: String): String =
        """{"t":"result","id":$messageId,"payload":$payloadJson}"""

    fun instanceRoot(adId: String): String =
        "adServiceRegistry.get(`${adId.escapeForJs()}`)"

    fun createInstanceScript(adId: String): String =
        "adServiceRegistry.create(`${adId.escapeForJs()}`, {});"

    fun destroyInstanceScript(adId: String): String =
        "adServiceRegistry.destroy(`${adId.escapeForJs()}`)"

    data class CallFrame(val id: Long?, val method: String?, val props: JsonElement?)

    fun parseCallFrame(frameJson: String): CallFrame? {
        val obj = defaultJson.parseToJsonElement(frameJson).jsonObject
        /**
         * A frame with no t string is still read as a call; only a different t returns null.
         */
        if (obj["t"]?.jsonPrimitive?.contentOrNull != null && obj["t"]?.jsonPrimitive?.contentOrNull != "call") {
            return null
        }
        return CallFrame(
            id = obj["id"]?.jsonPrimitive?.longOrNull,
            method = obj["method"]?.jsonPrimitive?.contentOrNull,
            props = obj["props"],
        )
    }
}
