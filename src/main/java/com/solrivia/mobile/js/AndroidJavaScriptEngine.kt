/*
 * Owns a Rhino context bound to one executor thread, because a Rhino context belongs to the thread
 * that entered it. Bootstrap enters the context, installs nativeBridge and evaluates the bundle.
 * Every later evaluation and bridge reply is dispatched back to that thread. Evaluations first
 * wait for bootstrap under the cold-start limit, and bridge calls run in a supervisor scope. Close
 * cancels that scope, exits the context on its own thread and stops the executor.
 */
package com.solrivia.mobile.js

import android.content.Context
import com.solrivia.mobile.logger.LogContext
import com.solrivia.mobile.logger.LogService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonNull
import org.mozilla.javascript.RhinoException
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Context as Rhino

/**
 * Runs JavaScript on Rhino, on one thread of its own: first the bundle from [bundleSource], then
 * each script. JS calls a native module by handing a call frame to `nativeBridge.postMessage`;
 * the module's payload comes back through [BridgeProtocol.callResultScriptV1].
 */
internal class AndroidJavaScriptEngine(
    context: Context,
    private val modules: JavaScriptModules,
    bundleSource: JSBundleSource,
    private val logService: LogService,
    private val logContextProvider: () -> LogContext,
) : JavaScriptEngine {
    private val executor = Executors.newSingleThreadExecutor()
    private val thread = executor.asCoroutineDispatcher()
    /**
     * SupervisorJob keeps a failing bridge call or bootstrap from cancelling the scope and its
     * other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + thread)
    /**
     * Tracks whether bootstrap has reached onStarted; its callback logs the elapsed milliseconds
     * when the start is late.
     */
    private val coldStart = ColdStartWait(COLD_START_TIMEOUT_MS) { ms ->
        logService.log("JS bundle not started after $ms ms", logContextProvider())
    }
    /**
     * Set only by bootstrap on the engine thread; reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rhino: Rhino
    private lateinit var global: Scriptable

    /**
     * Async starts eagerly, so bootstrap begins on the engine thread as soon as the engine is
     * constructed.
     */
    private val bootstrap: Deferred<Unit> = scope.async {
        // Level -1 makes Rhino interpret scripts rather than generate JVM bytecode, which
        // Android's runtime cannot load.
        rhino = Rhino.enter().apply { optimizationLevel = -1 }
        global = rhino.initStandardObjects()
        ScriptableObject.putProperty(global, "nativeBridge", Rhino.javaToJS(Bridge(), global))
        // A null bundle skips evaluation but still marks the engine started, so scripts then run
        // without the bundle.
        bundleSource.load()?.let { rhino.evaluateString(global, it, "bundle.js", 1, null) }
        coldStart.onStarted()
    }

    override suspend fun evaluateJavaScript(script: String): EvaluateResult {
        // When the wait reports no start, the script is never run and a failure result comes back.
        if (!coldStart.await(bootstrap)) return EvaluateFailure("JS bundle not started")
        // Switches to the engine thread, since the Rhino context belongs to it; the caller resumes
        // on its own dispatcher afterwards.
        return withContext(thread) { run(script) }
    }

    override fun close() {
        // Cancels pending bridge calls and, if it is still running, bootstrap.
        scope.cancel()
        // Exit has to run on the thread that entered the context; it is queued before shutdown,
        // which still lets already queued tasks finish.
        executor.execute { if (Rhino.getCurrentContext() != null) Rhino.exit() }
        executor.shutdown()
    }

    /**
     * Script errors and JS throws arrive as RhinoException; any other exception reaches the
     * caller.
     */
    private fun run(script: String): EvaluateResult = try {
        EvaluateSuccess(Rhino.toString(rhino.evaluateString(global, script, "script", 1, null)))
    } catch (e: RhinoException) {
        EvaluateFailure(e.message ?: e.toString())
    }

    /** The object JS sees as `nativeBridge`; called on the engine thread. */
    inner class Bridge {
        fun postMessage(frameJson: String) {
            // Unparsable frames and frames without an id are dropped, since a reply has to carry
            // the id.
            val frame = BridgeProtocol.parseCallFrame(frameJson) ?: return
            val id = frame.id ?: return
            // Evaluates the result script on the engine thread, so a module can reply from any
            // coroutine.
            val reply: suspend (String) -> Unit = { payload ->
                withContext(thread) { run(BridgeProtocol.callResultScriptV1(id, payload)) }
            }
            // The launch is queued on the same single thread, so the module call starts only after
            // the script that called postMessage has returned.
            scope.launch {
                // An unknown method still gets a reply, as an error payload.
                when (frame.method) {
                    "switchScene" -> modules.adViewController.switchScene(frame.props ?: JsonNull, reply)
                    "dismiss" -> modules.adViewController.dismiss(reply)
                    else -> reply(errorPayload("unknown method: ${frame.method}"))
                }
            }
        }
    }

    private companion object {
        const val COLD_START_TIMEOUT_MS = 10_000L
    }
}
