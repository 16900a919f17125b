/*
 * Ways a bridge handshake can fail, mapped to recovery by handshakeRecovery.
 */
package com.solrivia.mobile.js

enum class HandshakeOutcome { REJECTED_BY_JS, UNRESOLVED_PROMISE, RESULT_LOST }
