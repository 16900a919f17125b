package com.solrivia.mobile.js

sealed interface BridgeTransportChoice {
    object V1 : BridgeTransportChoice
    /**
     * Holds both capability flags; at least one is false whenever chooseBridgeTransport returns
     * this.
     */
    data class V1PortsUnsupported(
        val messagePorts: Boolean,
        val promiseReturn: Boolean,
    ) : BridgeTransportChoice
    object V2 : BridgeTransportChoice
}
