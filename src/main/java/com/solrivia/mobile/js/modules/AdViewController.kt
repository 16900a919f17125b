/*
 * Routes scene-switch and dismiss requests to host-set callbacks. Each call switches to
 * solriviaMain.immediate, runs the callback if one is set, then replies "{}" through onPayload.
 */
package com.solrivia.mobile.js.modules

import com.solrivia.mobile.solriviaMain
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class AdViewController {
    @Serializable
    data class SwitchProps(
        val scene: Int? = null,
    )

    var onSwitch: ((sid: Int?) -> Unit)? = null

    var onDismiss: (() -> Unit)? = null

    suspend fun switchScene(
        props: JsonElement,
        onPayload: suspend (String) -> Unit,
    ) {
        // Callbacks run on solriviaMain.immediate, which skips redispatch when already on that
        // thread.
        withContext(solriviaMain.immediate) {
            // Props that fail to decode become null, so onSwitch still fires, with a null scene,
            // e.g. for a non-object element.
            val switchProps: SwitchProps? =
                try {
                    Json.decodeFromJsonElement(props)
                } catch (e: SerializationException) {
                    null
                } catch (e: IllegalArgumentException) {
                    null
                }
            onSwitch?.invoke(switchProps?.scene)
            // The "{}" reply is sent after the callback returns, even when no callback is set.
            onPayload("{}")
        }
    }

    suspend fun dismiss(onPayload: suspend (String) -> Unit) {
        withContext(solriviaMain.immediate) {
            onDismiss?.invoke()
            onPayload("{}")
        }
    }
}
