/*
 * Loads the home tab, the newest shortcut's page and the classify page from StandInServer, and
 * compares each grid with the video names fetched from the same service through
 * CoomonRetrofitClient. Network waits poll their condition while idling the main looper, because
 * results arrive off the test thread. The failure tests point the callshow.server property at a
 * port that never answers or refuses connections, check that the retry view shows, and call
 * StandInServer.start() again afterwards.
 */
package com.xd.callshow.swing.ui.home

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callshow.stub.StandInServer
import com.squareup.picasso.PicassoProvider
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoListAdapter
import com.xd.callshow.swing.api.CoomonRetrofitClient
import androidx.fragment.app.FragmentActivity
import java.net.InetAddress
import java.net.ServerSocket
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
        // Requiring a non-empty list means an empty grid cannot match by accident.
        assertTrue(expected.isNotEmpty())
        assertEquals(expected, (grid.adapter as ZXVideoListAdapter).data.map { it.nm })
    }

    @Test
    fun theNewestShortcutOpensItsColumnsGrid() {
        val home = home()
        val hot = home.findViewById<RecyclerView>(R.id.rcv_video)
        waitFor { (hot.adapter?.itemCount ?: 0) > 0 }
        // iv_new starts ItemVideoZXActivity, which is built from that started intent so it gets
        // the column chosen on the home page.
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
        assertEquals(listOf("最新", "最热", "炫酷", "风景"), page.videoSub.map { it.name }) // "美女" is left out
        assertEquals(videosOf("最新"), (grid.adapter as ZXVideoListAdapter).data.map { it.nm })

        // videoSub positions match the adapter positions of rcv_sub, so the tab can be found by
        // name.
        val cool = page.videoSub.indexOfFirst { it.name == "炫酷" }
        page.findViewById<RecyclerView>(R.id.rcv_sub).findViewHolderForAdapterPosition(cool)!!.itemView.performClick()
        // Waits for the names to match the 炫酷 column rather than for any items, since the grid
        // already holds the previous list.
        waitFor { (grid.adapter as ZXVideoListAdapter).data.map { it.nm } == videosOf("炫酷") }
        assertTrue(page.videoSub[cool].isSelected)
    }

    @Test
    fun aSlowVideoListEndsInTheRetryViewAndLeavingWhileItLoadsIsSafe() {
        val home = home()
        waitFor { (home.findViewById<RecyclerView>(R.id.rcv_video).adapter?.itemCount ?: 0) > 0 }
        // Crashes on this thread are collected instead of failing at once, so the test can assert
        // afterwards that leaving during a load caused none; the old handler is restored in
        // finally.
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        // With a backlog of 50 on loopback, the OS accepts the connection but nothing reads or
        // replies, so the request hangs until the client gives up.
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { silent -> // takes the request, never answers
            try {
                System.setProperty("callshow.server", "http://127.0.0.1:${silent.localPort}/")
                pullToRefresh(home)
                // Allows up to 30 seconds, twice the default, for the client to give up and the
                // retry view to show.
                waitFor(30) { home.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }

                // A second refresh starts another hanging request, and the fragment is removed
                // while that request is in flight.
                pullToRefresh(home)
                home.supportFragmentManager.beginTransaction().remove(home.supportFragmentManager.fragments[0]).commitNow()
                shadowOf(Looper.getMainLooper()).idle()
            } finally {
                thread.uncaughtExceptionHandler = handler
                // Called again whatever happens, since the property was pointed away from
                // StandInServer.
                StandInServer.start()
            }
        }
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun aFailedLoadShowsTheRetryView() {
        try {
            // The port comes from a socket that is closed at once, so nothing listens there and
            // connecting is refused.
            System.setProperty("callshow.server", "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/") // refused
            val classify = Robolectric.buildActivity(ClassifyVideoZXActivity::class.java).setup().get()
            waitFor { classify.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
        } finally {
            StandInServer.start()
        }
        // a column tile tapped before the home's columns came: no id
        val item = Robolectric.buildActivity(ItemVideoZXActivity::class.java).setup().get()
        // The page ends in the same retry view instead of loading anything.
        waitFor { item.findViewById<View>(R.id.ll_no_network).visibility == View.VISIBLE }
    }

    private fun pullToRefresh(host: FragmentActivity) {
        val refresh = host.findViewById<View>(R.id.refreshLayout)
        // 600 dp in pixels, covered in ten moves down from y = 10, is the drag that triggers the
        // refresh.
        val distance = 600 * host.resources.displayMetrics.density
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) = MotionEvent.obtain(time, time, action, 10f, y, 0).also { refresh.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 10f)
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 10f + distance * step / 10)
        send(MotionEvent.ACTION_UP, 10f + distance)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The names of the videos the server lists for the video column of that name. */
    private fun videosOf(name: String) = runBlocking {
        val service = CoomonRetrofitClient(4).service
        val cols = service.getVideoSub(query("318633", 20)).data!!.cols!!
        // Both the top-level columns and their sub-columns are searched by name, and first()
        // throws if none matches.
        val id = (cols + cols.flatMap { it.cols.orEmpty() }).first { it.name == name }.id!!
        // Only the video names are kept, in the order the server returns them.
        service.getVideoList(query(id, 10)).data!!.map { it.nm }
    }

    private fun query(id: String, ps: Int) = mapOf<String, Any>("a" to "k", "id" to id, "px" to 0, "ps" to ps, "tc" to "t")

    /** The home tab, in an activity of its own. */
    private fun home(): FragmentActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow makes the fragment's views exist by the time home() returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, NewHomeZXFragment()).commitNow()
        return host
    }

    /**
     * Checks cond every 20 ms, idling the main looper after each sleep so posted results get
     * delivered, and fails with "timed out" once the given number of seconds has passed.
     */
    private fun waitFor(seconds: Int = 15, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
