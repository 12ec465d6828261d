package com.xd.callshow.swing.ui.home

import android.os.Looper
import android.view.View
import android.widget.TextView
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
        // Android creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.xd.callshow.swing.com.squareup.picasso")
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun homeGridShowsTheServersHotVideos() {
        val activity = home()
        val grid = activity.findViewById<RecyclerView>(R.id.rcv_video)
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }

        val expected = videosOf("最热")
        assertTrue(expected.isNotEmpty())
        assertEquals(expected, (grid.adapter as ZXVideoListAdapter).data.map { it.nm })
    }

    @Test
    fun theNewestShortcutOpensItsColumnsGrid() {
        val home = home()
        val hot = home.findViewById<RecyclerView>(R.id.rcv_video)
        waitFor { (hot.adapter?.itemCount ?: 0) > 0 }
        home.findViewById<View>(R.id.iv_new).performClick()
        val page = Robolectric.buildActivity(ItemVideoZXActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.rcv_video)
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }

        assertEquals("最新", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(videosOf("最新"), (grid.adapter as ZXVideoListAdapter).data.map { it.nm })
    }

    @Test
    fun classifyShowsTheColumnTabsAndSwitchesTheGridWithThem() {
        val page = Robolectric.buildActivity(ClassifyVideoZXActivity::class.java).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.rcv_video)
        waitFor { (grid.adapter?.itemCount ?: 0) > 0 }
        assertEquals("最新", page.videoSub[0].name)
        assertEquals(videosOf("最新"), (grid.adapter as ZXVideoListAdapter).data.map { it.nm })

        val cool = page.videoSub.indexOfFirst { it.name == "炫酷" }
        page.findViewById<RecyclerView>(R.id.rcv_sub).findViewHolderForAdapterPosition(cool)!!.itemView.performClick()
        waitFor { (grid.adapter as ZXVideoListAdapter).data.map { it.nm } == videosOf("炫酷") }
        assertTrue(page.videoSub[cool].isSelected)
    }

    /** The names of the videos the server lists for the video column of that name. */
    private fun videosOf(name: String) = runBlocking {
        val service = CoomonRetrofitClient(4).service
        val cols = service.getVideoSub(query("318633", 20)).data!!.cols!!
        val id = (cols + cols.flatMap { it.cols.orEmpty() }).first { it.name == name }.id!!
        service.getVideoList(query(id, 10)).data!!.map { it.nm }
    }

    private fun query(id: String, ps: Int) = mapOf<String, Any>("a" to "k", "id" to id, "px" to 0, "ps" to ps, "tc" to "t")

    /** The home tab, in an activity of its own. */
    private fun home(): FragmentActivity {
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
