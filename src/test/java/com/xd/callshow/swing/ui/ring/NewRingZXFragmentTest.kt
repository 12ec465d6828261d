package com.xd.callshow.swing.ui.ring

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.media.RingtoneManager
import android.os.Looper
import android.provider.MediaStore
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import callshow.stub.StandInServer
import com.squareup.picasso.PicassoProvider
import com.xd.callshow.swing.R
import com.xd.callshow.swing.ui.web.H5ZXActivity
import com.xd.callshow.swing.ui.web.WebHelper
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.SearchHiUtils
import com.app.media.core.download.DownloadManagerImpl
import com.app.media.core.download.DownloadListener
import com.app.media.core.download.DownloadTask
import com.app.media.core.download.DownloadUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The ring tab (NewRingZXFragment) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NewRingZXFragmentTest {
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: NewRingZXFragment

    @Before
    fun setUp() {
        StandInServer.start()
        // Android installs the Picasso library's provider at start-up
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.xd.callshow.swing.com.squareup.picasso")
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Tests prepare history or providers first and then call this, which creates and resumes the
     * host and adds a fresh fragment synchronously with commitNow.
     */
    private fun open() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = NewRingZXFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * Looks only inside the fragment's own view; the !! fails the test at once if the layout lacks
     * the id.
     */
    private fun <T : android.view.View> view(id: Int): T = fragment.requireView().findViewById(id)!!

    /**
     * Waits up to 15 s of wall clock, sleeping 20 ms for the network threads and then running 20
     * ms of main-looper time each round.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun titles(list: RecyclerView) = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>)
        .data.map { (it as com.xd.callshow.swing.model.ColumnListBean.Data).title }

    /**
     * Types the word and fires the keyboard's search action, the trigger the fragment answers.
     */
    private fun search(word: String) {
        view<EditText>(R.id.ring_r).setText(word)
        view<EditText>(R.id.ring_r).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun ringTabListsHotAndNewRingsAndLoadsTheNextPage() {
        open()
        val hot = view<RecyclerView>(R.id.rcv_hot_ring)
        val new = view<RecyclerView>(R.id.rcv_new_ring)
        // The first page holds ten new rings, and the hot list holds three.
        waitFor("the first page") { new.adapter!!.itemCount == 10 && hot.adapter!!.itemCount == 3 }
        assertEquals(listOf("晴天小调", "夜空中的铃", "电音节拍"), titles(hot))
        assertEquals("夜空中的铃", titles(new)[0])

        // scrolling to the end loads the next page of the new rings
        val scroll = view<android.view.View>(R.id.rl_new_ring_top).parent.parent as NestedScrollView
        // NestedScrollView clamps the far-off y to the bottom; reaching it must load one more
        // page, which here adds a single ring.
        scroll.scrollTo(0, 100000)
        waitFor("the next page") { new.adapter!!.itemCount == 11 }
        assertEquals("口哨小曲", titles(new)[10])
    }

    @Test
    fun searchListsTheRingsAndKeepsTheWordInTheHistory() {
        open()
        search("林小雨")
        val results = view<RecyclerView>(R.id.re_ring_sslb)
        waitFor("the search results") { results.adapter!!.itemCount > 0 }
        assertEquals(listOf("晴天小调", "雨后的街"), titles(results))
        // A new SearchHiUtils reads the word back, so the history is stored outside the fragment.
        assertEquals(listOf("林小雨"), SearchHiUtils().getHistoryList())

        search("没有这首歌")
        // A word with no matches shows the wss text in place of rows.
        waitFor("the no-result text") { view<TextView>(R.id.wss).visibility == android.view.View.VISIBLE }
        assertEquals("未搜索到没有这首歌铃声", view<TextView>(R.id.wss).text.toString())

        search("")
        // An empty word is refused with a toast.
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTapOnAHistoryRowSearchesThatWord() {
        // Both words are stored before the fragment is created, so its history list has two rows
        // to show.
        SearchHiUtils().insertHistory("陈默")
        SearchHiUtils().insertHistory("DJ阿凯")
        open()
        // rr_ring must bring up the history list.
        view<android.view.View>(R.id.rr_ring).performClick()
        val history = view<RecyclerView>(R.id.re_ring_ssls)
        waitFor("the history rows") { history.childCount == 2 }
        val row = history.getChildAt(1)
        // The row's word is read from its view rather than assumed, so the click must copy exactly
        // that word into the search box and search it.
        val word = row.findViewById<TextView>(R.id.tv_history).text.toString()
        row.performClick()
        assertEquals(word, view<EditText>(R.id.ring_r).text.toString())
        val results = view<RecyclerView>(R.id.re_ring_sslb)
        waitFor("the search results") { results.adapter!!.itemCount > 0 }
        assertEquals(listOf("夜空中的铃", "想你的时候"), titles(results))
    }

    @Test
    fun settingARingtoneDownloadsItAndMakesItTheDefault() {
        // Registers the in-test media store under the platform authority, so the app's inserts and
        // queries land in MediaStoreProvider.rows.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        open()
        val new = view<RecyclerView>(R.id.rcv_new_ring)
        waitFor("the new rings") { new.adapter!!.itemCount == 10 }
        val ring = (new.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>)
            .data[0] as com.xd.callshow.swing.model.ColumnListBean.Data
        // The path the download will write to; deleting it first makes the later exists() wait
        // prove a fresh download rather than a leftover file.
        val local = File(DownloadUtil.getAudioPath(ring.audiourl))
        local.delete()

        // tv_set opens a choice dialog, and tv_set_ring in it starts the download and the setting.
        new.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_set).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_set_ring).performClick()
        waitFor("the download") { local.exists() }
        // Robolectric's app may write the settings, so no ACTION_MANAGE_WRITE_SETTINGS detour: the success dialog comes
        waitFor("the success dialog") { ShadowDialog.getLatestDialog().findViewById<TextView?>(R.id.tv_status) != null }
        assertEquals("尊享奇妙来电", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_status).text.toString())
        // The default ringtone URI ends in the id MediaStoreProvider.insert handed out, so the row
        // behind that id must point at the downloaded file.
        val set = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE)!!
        assertEquals(local.path, MediaStoreProvider.rows[ContentUris.parseId(set)]!!.getAsString(MediaStore.MediaColumns.DATA))
        // The same length as the file the server serves from its data folder, so the whole body
        // was written.
        assertEquals(File("stubs/server/data/files/ring_b.mp3").length(), local.length())

        // Confirming the success dialog stores the file's path in MMKV under CallShowRing.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals(local.path, MmkvUtil.getString("CallShowRing"))
    }

    @Test
    fun theCaiLingButtonOpensTheOperatorsPage() {
        open()
        val new = view<RecyclerView>(R.id.rcv_new_ring)
        waitFor("the new rings") { new.adapter!!.itemCount == 10 }
        new.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_set).performClick()
        // tv_set_cl must launch an activity whose url extra ends in ?wno=600002; the test then
        // builds H5ZXActivity from that same intent.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_set_cl).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        val url = intent.getStringExtra("url")!!
        assertTrue(url.endsWith("?wno=600002"))
        val page = Robolectric.buildActivity(H5ZXActivity::class.java, intent).setup().get()
        // The WebView loads the url extra unchanged.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // the session token goes into the app's own page only, not the partner's
        RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0).edit().putString("token", "t1").commit()
        val web = page.findViewById<WebView>(R.id.webView)
        // onPageFinished is called directly instead of through a real load, and the partner URL
        // must leave lastEvaluatedJavascript null.
        page.webClien.onPageFinished(web, url)
        assertNull(shadowOf(web).lastEvaluatedJavascript)
        page.webClien.onPageFinished(web, WebHelper.VIP_URL)
        // The token was written after the activity was built, so finding 't1' shows it is read
        // when the page finishes.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("'t1'"))
        page.goMain() // the page's JS "android.goMain()"
        assertTrue(page.isFinishing)
        // goMain must finish the page with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun leavingTheTabReleasesThePlayerAndDropsTheSearchUnderway() {
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        // Errors thrown on the main thread while the fragment goes away are collected here instead
        // of ending the run, so the test can assert there were none; the finally block puts the
        // old handler back.
        main.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            open()
            val player = fragment.mMideaPlayer!!
            val results = view<RecyclerView>(R.id.re_ring_sslb)
            val before = results.layoutManager
            search("林小雨")
            // the search sets its list's layout manager, then sends its request
            while (results.layoutManager === before) shadowOf(Looper.getMainLooper()).runOneTask()
            // Removed while the search is still underway: the main looper has run only up to the
            // layout manager change, so no result has been delivered yet.
            activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
            // isCompleted is true for a cancelled job as well, so the next line is what shows it
            // was cancelled rather than finished.
            waitFor("the search to end") { fragment.searchJob!!.isCompleted }
            assertTrue(fragment.searchJob!!.isCancelled)
            // END is the player's state after release().
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            main.uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun aDownloadCancelledWhileItConnectsEndsCancelled() {
        // start() returns the server's base URL, to which file paths are appended directly.
        val url = StandInServer.start() + "files/ring_a.mp3"
        val local = File(DownloadUtil.getAudioPath(url))
        local.delete()
        // A blocking queue carries the listener's outcome to the test thread whatever thread calls
        // it; poll waits up to 15 s and gives null on timeout.
        val end = LinkedBlockingQueue<String>()
        DownloadUtil.downloadAudio(url, object : DownloadListener {
            // the cancel comes as the connection opens
            override fun onPrepare(task: DownloadTask) = DownloadManagerImpl.getInstance(RuntimeEnvironment.getApplication()).cancel(task.id)
            override fun onStart(task: DownloadTask) {}
            override fun onDownloading(task: DownloadTask) {}
            override fun onCompleted(task: DownloadTask) { end.add("completed") }
            override fun onPause(task: DownloadTask) {}
            override fun onCancel(task: DownloadTask) { end.add("cancelled") }
            override fun onError(task: DownloadTask, errorCode: Int) { end.add("error") }
            override fun onAlreadyDownload() {}
        })
        assertEquals("cancelled", end.poll(15, TimeUnit.SECONDS))
        // A cancel during connection must leave no file behind.
        assertFalse(local.exists())
    }

    /** The phone's media store as the app was written for (rows keyed by their file's path in _data). */
    class MediaStoreProvider : ContentProvider() {
        companion object {
            val rows = HashMap<Long, ContentValues>()
        }

        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val id = rows.size + 1L
            // A copy, so later changes to the caller's values do not reach the stored row.
            rows[id] = ContentValues(values)
            return ContentUris.withAppendedId(uri, id)
        }

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.MediaColumns._ID))
            // Ignores the URI, projection, selection text and sort, and returns the ids of rows
            // whose _data equals the first argument; null args match the rows that have no _data.
            rows.filter { it.value.getAsString(MediaStore.MediaColumns.DATA) == args?.get(0) }.keys.forEach { cursor.addRow(arrayOf(it)) }
            return cursor
        }

        /**
         * Reads the MIME type from the stored row, so the URI of an unknown id gives null.
         */
        override fun getType(uri: Uri) = rows[ContentUris.parseId(uri)]?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
