/*
 * Drives setting a call-show video through the real screens under Robolectric. A network video
 * goes from the home grid to the full-screen pager, then through set and the confirm dialog, while
 * its mp4 is downloaded from StandInServer and its audio is read through ShadowMediaExtractor.
 * Local videos come from DeviceVideos, an in-memory SQLite table registered as the media store,
 * and pass a duration filter, the confirm dialog and, when the app lacks the dialer role, a role
 * request. waitFor pumps the main looper while background threads work.
 */
package com.xd.callshow.swing.phonecall

import android.Manifest
import android.app.Activity
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callshow.stub.StandInServer
import com.squareup.picasso.PicassoProvider
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoListAdapter
import androidx.fragment.app.FragmentActivity
import com.xd.callshow.swing.ui.home.NewHomeZXFragment
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.ShowResultUtils
import com.app.media.core.download.DownloadUtil
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaStore
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class CallShowVideoTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Started before any screen loads, so requests made while screens start have a server to
        // reach.
        StandInServer.start()
        com.app.media.core.download.DownloadManagerImpl.instance = null // a new process: no downloads known yet
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the app is the default dialer, so no role request is needed
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(app.packageName)
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun settingAVideoAsCallShowStoresItsMp4AndAudioAndAddsItToTheHistory() {
        val (pages, video) = pagerAtTheFirstHotVideo()
        // The local paths DownloadUtil derives from the video URL for the mp4 and its audio; the
        // stored values must equal them.
        val mp4 = DownloadUtil.getVideoPath(video.url)
        val aac = DownloadUtil.getAudioPath(video.url)
        pages.scrollBy(0, 10) // a small swipe that springs back: the next page gets bound meanwhile
        pages.scrollBy(0, -10)
        pages.getChildAt(0).findViewById<View>(R.id.tv_set).performClick()
        // The dialog can show only after asynchronous work, so the test waits for it.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()

        assertEquals(mp4, MmkvUtil.getString("CallPhoneVideo"))
        assertEquals(aac, MmkvUtil.getString("CallShowRing"))
        // The file matches the URL's content byte for byte, so the whole file was downloaded to
        // the mp4 path.
        assertArrayEquals(URL(video.url).readBytes(), File(mp4).readBytes())
        assertTrue(File(aac).exists())
        assertEquals(listOf(video.id), ShowResultUtils.getHistoryList().map { it.id })
        assertEquals("已设定", pages.getChildAt(0).findViewById<TextView>(R.id.tv_show).text.toString())
    }

    @Test
    fun aVideoWhoseAudioCannotBeReadReportsTheFailure() {
        // No extractor track is registered for the mp4, so reading its audio fails.
        val (pages, _) = pagerAtTheFirstHotVideo(audio = false)
        pages.getChildAt(0).findViewById<View>(R.id.tv_set).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "视频处理失败！" }
    }

    /** Home grid -> tap the first video -> the full-screen pager, its audio track known to the media extractor. */
    private fun pagerAtTheFirstHotVideo(audio: Boolean = true): Pair<RecyclerView, VideoListBean.DataDTO> {
        val main = home()
        val grid = main.findViewById<RecyclerView>(R.id.rcv_video)
        // Waits until the list is loaded and its first cell bound.
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        val video = (grid.adapter as ZXVideoListAdapter).data[0]
        // An AAC track at 44 100 Hz with 2 channels; its max input size fits the single 4096-byte
        // sample added below.
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2)
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096)
        // Registered under the local mp4 path, where the download lands, so audio extraction from
        // that file finds this track.
        if (audio) ShadowMediaExtractor.addTrack(DataSource.toDataSource(DownloadUtil.getVideoPath(video.url)), format, ByteArray(4096) { it.toByte() })

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records started activities without launching them, so the pager is built
        // from the recorded intent.
        val pager = Robolectric.buildActivity(VideoListZXActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val pages = pager.findViewById<RecyclerView>(R.id.rcv_video_list)
        waitFor { pages.childCount > 0 }
        return pages to video
    }

    @Test
    fun aLocalVideoOfFifteenToThirtySecondsBecomesTheCallShow() {
        // DeviceVideos is installed under the media store authority, so the app's video queries
        // read its table.
        Robolectric.setupContentProvider(DeviceVideos::class.java, MediaStore.AUTHORITY)
        // Rows get ids 1, 2 and 3; only 20 000 ms lies within 15–30 s, so one item with id 2 is
        // expected.
        listOf(10_000, 20_000, 40_000).forEach {
            app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("duration", it) })
        }
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))

        val controller = Robolectric.buildActivity(LocalVideoListZXActivity::class.java).setup()
        val grid = controller.get().findViewById<RecyclerView>(R.id.rcv_local_video)
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // No role request comes first, since setUp made the app the default dialer.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()

        assertEquals("content://media/external/video/media/2", MmkvUtil.getString("CallPhoneVideo"))
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun onAndroid10AndUpALocalVideoAsksForTheDialerRole() {
        // Clearing the default dialer makes choosing a video request the dialer role first.
        shadowOf(app.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(null)
        // the device's permission controller answers the role request
        val role = app.getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER)
        // The role intent's own package, or the permission controller's common package if the
        // intent names none, hosts the registered activity.
        val controller = ComponentName(role.`package` ?: "com.android.permissioncontroller", "RequestRoleActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(controller)
        // This filter lets the role request resolve to that activity.
        shadowOf(app.packageManager).addIntentFilterForActivity(controller, IntentFilter(RoleManager.ACTION_REQUEST_ROLE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        Robolectric.setupContentProvider(DeviceVideos::class.java, MediaStore.AUTHORITY)
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("duration", 20_000) })
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))

        val page = Robolectric.buildActivity(LocalVideoListZXActivity::class.java).setup().get()
        val grid = page.findViewById<RecyclerView>(R.id.rcv_local_video)
        waitFor { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Choosing the video starts the role request for a result before any dialog shows.
        val request = shadowOf(page).nextStartedActivityForResult
        assertEquals(RoleManager.ROLE_DIALER, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME))
        // Granting the role lets the page go on to the confirm dialog.
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, null)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()

        assertEquals("content://media/external/video/media/1", MmkvUtil.getString("CallPhoneVideo"))
    }

    /** The device's media store: one SQL table of videos. */
    class DeviceVideos : ContentProvider() {
        /**
         * create(null) opens a fresh in-memory database for each provider; integer primary keys
         * number the inserted rows 1, 2, 3 in order.
         */
        private val db = SQLiteDatabase.create(null).apply { execSQL("create table video(_id integer primary key, duration integer)") }
        override fun onCreate() = true
        /**
         * The URI is ignored; projection, selection, arguments and sort pass straight to SQLite.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            db.query("video", projection, selection, args, null, null, sort)
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, db.insert("video", null, values).toString())
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** The home tab, in an activity of its own. */
    private fun home(): FragmentActivity {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.xd.callshow.swing.com.squareup.picasso")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist when home() returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, NewHomeZXFragment()).commitNow()
        return host
    }

    private fun waitFor(cond: () -> Boolean) {
        // A 15 s wall-clock limit, since downloads and the server run on real threads.
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Sleeping lets background threads progress; idle() then runs the main-looper tasks
            // they posted.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
