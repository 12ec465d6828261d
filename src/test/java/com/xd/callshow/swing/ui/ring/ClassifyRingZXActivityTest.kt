package com.xd.callshow.swing.ui.ring

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callshow.stub.StandInServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.xd.callshow.swing.R
import com.xd.callshow.swing.model.ColumnListBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** The category screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ClassifyRingZXActivityTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Gives up after 15 seconds of real time; each round sleeps 20 ms for other threads and then
     * runs the main-looper tasks due in the next 20 ms of fake time.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Reads the adapter's data list rather than the laid-out rows, so items that are off screen
     * count too.
     */
    private fun titles(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as ColumnListBean.Data).title }

    @Test
    fun theCategoryTabsListTheChosenColumn() {
        StandInServer.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), ClassifyRingZXActivity::class.java).putExtra("name", "分类")
        val activity = Robolectric.buildActivity(ClassifyRingZXActivity::class.java, intent).setup().get()
        val tabs = activity.findViewById<RecyclerView>(R.id.rcv_sub)!!
        val rings = activity.findViewById<RecyclerView>(R.id.rcv_video)!!
        // Five tab rows and a four-ring list are what the server's data gives for this screen
        // before any tab is touched.
        waitFor("the tabs and the first column") { tabs.childCount == 5 && rings.adapter!!.itemCount == 4 }
        assertEquals("分类", activity.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals(listOf("晴天小调", "夜空中的铃", "电音节拍", "雨后的街"), titles(rings))

        tabs.getChildAt(3).performClick() // 伤感
        waitFor("the chosen column") { rings.adapter!!.itemCount == 3 }
        assertEquals(listOf("夜空中的铃", "雨后的街", "想你的时候"), titles(rings))
    }

    @Test
    fun closingTheScreenReleasesThePlayer() {
        StandInServer.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), ClassifyRingZXActivity::class.java)
            .putExtra("subid", "310301").putExtra("name", "最新")
        val screen = Robolectric.buildActivity(ClassifyRingZXActivity::class.java, intent).setup()
        val player = screen.get().mMideaPlayer!!
        // Running the lifecycle through to destroy must leave the player in END, the state
        // MediaPlayer.release() moves it to.
        screen.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }
}
