package com.sdk.getidlib.ui.activity

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sdk.getidlib.config.GetIDListener
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.entity.events.GetIDError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GetIdActivityTest {

    @Test
    fun `the start call opens GetIdActivity, which fails and closes without a server URL`() {
        val events = mutableListOf<String>()
        val listener = object : GetIDListener {
            override fun start() { events += "start" }
            override fun fail(error: GetIDError) { events += "fail $error" }
            override fun cancel() { events += "cancel" }
            override fun completion() { events += "completion" }
        }
        val application = ApplicationProvider.getApplicationContext<Application>()

        GetIDSDK.startVerificationFlow(application, apiUrl = "", flowName = "any", apiKey = "key", listener = listener)
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(GetIdActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(GetIdActivity::class.java, intent).setup().get()

        assertEquals("fail ${GetIDError.UNEXPECTED_ERROR}", events.first())
        assertTrue(activity.isFinishing)
    }
}
