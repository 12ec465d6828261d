package com.xd.callshow.swing.ui.home

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import callshow.stub.StandInServer
import com.squareup.picasso.PicassoProvider
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoListAdapter
import com.xd.callshow.swing.api.CoomonRetrofitClient
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewHomeZXFragmentTest {
    @Before
    fun setUp() {
        StandInServer.start()
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun homeGridShowsTheServersHotVideos() {
        val activity = home()
        val grid = activity.findViewById<RecyclerView>(R.id.rcv_video)
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }

        val service = CoomonRetrofitClient(4).service
        val expected = runBlocking {
            val hotId = service.getVideoSub(query("318633", 20)).data!!.cols!!.first { it.name == "最热" }.id!!
            service.getVideoList(query(hotId, 10)).data!!
        }
        assertTrue(expected.isNotEmpty())
        assertEquals(expected.map { it.nm }, (grid.adapter as ZXVideoListAdapter).data.map { it.nm })
    }

    private fun query(id: String, ps: Int) = mapOf<String, Any>("a" to "k", "id" to id, "px" to 0, "ps" to ps, "tc" to "t")

    /** The home tab, in an activity of its own. */
    private fun home(): FragmentActivity {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.xd.callshow.swing.com.squareup.picasso")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, NewHomeZXFragment()).commitNow()
        return host
    }

    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
