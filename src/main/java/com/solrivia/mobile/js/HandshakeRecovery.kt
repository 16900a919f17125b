/*
 * What to do after a failed handshake, chosen by handshakeRecovery.
 */
package com.solrivia.mobile.js

enum class HandshakeRecovery { FALL_BACK_TO_V1, DISCARD_ISOLATE }
