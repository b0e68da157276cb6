package com.sdk.getidlib

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.sdk.getidlib.config.GetIDListener
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AcceptableDocuments
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import verificationserver.VerificationServer

/**
 * Runs a flow as a host app does: the server replacement on loopback, the host's start call, the real
 * GetIdActivity built from the Intent that the call started. Call close() at the end of each test.
 */
class FlowHarness(val server: VerificationServer = VerificationServer().start()) {

    val events = mutableListOf<String>()
    lateinit var controller: ActivityController<GetIdActivity>
    val activity: GetIdActivity get() = controller.get()

    val listener = object : GetIDListener {
        override fun start() { events += "start" }
        override fun fail(error: GetIDError) { events += "fail $error" }
        override fun cancel() { events += "cancel" }
        override fun completion() { events += "completion" }
    }

    fun start(
        flowName: String = "all-steps",
        apiKey: String? = server.apiKey,
        token: String? = null,
        url: String = server.url,
        locale: String? = "en",
        metadata: Metadata? = null,
        profileData: ProfileData? = null,
        acceptableDocuments: AcceptableDocuments? = null
    ): FlowHarness = apply {
        val application = ApplicationProvider.getApplicationContext<Application>()
        GetIDSDK.startVerificationFlow(
            application, url, flowName, apiKey = apiKey, token = token, locale = locale, metadata = metadata,
            profileData = profileData, acceptableDocuments = acceptableDocuments, listener = listener
        )
        controller = Robolectric.buildActivity(GetIdActivity::class.java, shadowOf(application).nextStartedActivity).setup()
    }

    /**
     * Server answers come back on the main thread, so the main looper is run until the condition holds.
     */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what; events $events, texts ${texts()}")
            Thread.sleep(10)
        }
    }

    fun waitForScreen(type: Class<out Fragment>): Fragment {
        waitUntil(type.simpleName) { type.isInstance(screen()) && screen()!!.isResumed }
        return screen()!!
    }

    fun screen(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    // The texts of the shown text views, in layout order
    fun texts(root: View = activity.window.decorView): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun viewWithText(text: String, root: View = activity.window.decorView): View? = when {
        root is TextView && root.isShown && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(text, root.getChildAt(it)) }
        else -> null
    }

    fun click(text: String) {
        val view = viewWithText(text) ?: throw AssertionError("no view shows \"$text\"; texts ${texts()}")
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    // What the system does to a finishing activity; late answers are run before and after
    fun destroy() {
        shadowOf(Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun close() {
        GetIDSDK.close()
        server.shutdown()
    }
}
