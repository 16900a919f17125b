/*
 * Chooses the bridge transport and how to recover from a failed handshake.
 */
package com.solrivia.mobile.js

sealed interface BridgeTransportChoice {
    object V1 : BridgeTransportChoice
    data class V1PortsUnsupported(
        val messagePorts: Boolean,
        val promiseReturn: Boolean,
    ) : BridgeTransportChoice
    object V2 : BridgeTransportChoice
}

fun chooseBridgeTransport(
    hasIsolate: Boolean,
    forceV1: Boolean,
    negotiated: Int,
    messagePorts: Boolean,
    promiseReturn: Boolean,
): BridgeTransportChoice = when {
    // V1 is chosen first when there is no isolate, V1 is forced, or the negotiated version is 1;
    // ports and promise support are not checked then.
    !hasIsolate || forceV1 || negotiated < BridgeVersion.V2_MESSAGE_PORT -> BridgeTransportChoice.V1
    messagePorts && promiseReturn -> BridgeTransportChoice.V2
    else -> BridgeTransportChoice.V1PortsUnsupported(messagePorts, promiseReturn)
}

/**
 * A JavaScript rejection allows the V1 fallback, and the other two outcomes discard the isolate.
 */
fun handshakeRecovery(outcome: HandshakeOutcome): HandshakeRecovery = when (outcome) {
    HandshakeOutcome.REJECTED_BY_JS -> HandshakeRecovery.FALL_BACK_TO_V1
    HandshakeOutcome.UNRESOLVED_PROMISE,
    HandshakeOutcome.RESULT_LOST,
    -> HandshakeRecovery.DISCARD_ISOLATE
}
