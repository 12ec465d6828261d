/*
 * Calls WebHelper.showWeb1 with the privacy_agreement key from a bare host and takes the launch
 * intent from the host's shadow. The test replays that intent into a built ZXUserActivity, then
 * polls real time and the main looper, for up to 15 s, until the WebView reports its first loaded
 * URL. That URL must be the server's privacy page.
 */
package com.xd.callshow.swing.ui.web

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import callshow.stub.StandInServer
import com.xd.callshow.swing.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** An agreement page opened through WebHelper loads the URL the backend gives. */
@RunWith(RobolectricTestRunner::class)
class ZXUserActivityTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun anAgreementPageLoadsTheUrlTheBackendGave() {
        val server = StandInServer.start()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WebHelper.showWeb1(host, "privacy_agreement", "隐私政策")
        val intent: Intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ZXUserActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)!!
        val end = System.currentTimeMillis() + 15000
        // Stops at the first loaded URL or after 15 s; on timeout the URL is still null and the
        // assertion fails.
        while (shadowOf(web).lastLoadedUrl == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertEquals(server + "files/privacy.html", shadowOf(web).lastLoadedUrl)
    }
}
