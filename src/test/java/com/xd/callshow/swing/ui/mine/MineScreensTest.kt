/*
 * Robolectric tests for the account and settings screens: call history, history thumbnails, the
 * update check and download, feedback, cache clearing, consent withdrawal, the settings hub and
 * the contact page. setUp starts StandInServer for network calls and marks external storage as
 * mounted, and tearDown stops Koin so the next test's application can start it again. Where a
 * screen shows server data, the test first asks the server directly through
 * CoomonRetrofitClient(2) and compares the screen with that answer, so the expected text is not
 * fixed here. History entries are put in through ShowResultUtils before the activity starts, and
 * waitFor polls while draining the main looper until background work is done.
 */
package com.xd.callshow.swing.ui.mine

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.calls.core.util.ext.AgreementStore
import callshow.stub.StandInServer
import com.xd.callshow.swing.R
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.dialog.ZXFxVersionDialog
import com.xd.callshow.swing.model.FeedbackBean
import com.xd.callshow.swing.model.UpdateInfoBean
import com.xd.callshow.swing.model.UpdateRequest
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.phonecall.LocalVideoListZXActivity
import com.xd.callshow.swing.ui.web.ZXUserActivity
import com.xd.callshow.swing.util.AppSizeUtils
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.ShowResultUtils
import com.google.gson.Gson
import com.app.media.core.download.DownloadUtil
import java.io.File
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    /**
     * Read once per instance; JUnit builds a new instance for each test, so each test sees its own
     * application.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandInServer.start()
        // Mounted by default; the update test unmounts storage partway through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun historyDeletesTheSelectedEntry() {
        // Inserted as 1 then 2; the grid shows newest first, so position 0 holds entry 2.
        ShowResultUtils.insertHistory(video("1", "http://127.0.0.1/a.mp4"))
        ShowResultUtils.insertHistory(video("2", "http://127.0.0.1/b.mp4"))
        val activity = Robolectric.buildActivity(CallHistoryZXActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rcv_call_history)
        assertEquals(2, grid.adapter!!.itemCount)

        // The first click switches to edit mode and shows the checkboxes, the idle lets the rows
        // rebind, and the second click asks for confirmation of deleting the checked entries.
        activity.findViewById<View>(R.id.tv_edit).performClick()
        idle()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cb_gouxuan_goods).performClick()
        activity.findViewById<View>(R.id.tv_edit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()

        // newest first: the checked entry was "2"
        assertEquals(listOf("1"), ShowResultUtils.getHistoryList().map { it.id })
        // The adapter is refreshed as well as the stored list.
        assertEquals(1, grid.adapter!!.itemCount)
    }

    @Test
    fun historyShowsTheThumbnailWithoutSavingItToTheGallery() {
        val video = video("1", "http://127.0.0.1/a.mp4")
        // The shadow retriever is keyed by the local path the download would use, and the frame
        // sits at 500,000 µs, inside the 1000 ms duration.
        val mp4 = DownloadUtil.getVideoPath(video.url)
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8")
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8")
        ShadowMediaMetadataRetriever.addMetadata(mp4, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        ShadowMediaMetadataRetriever.addFrame(mp4, 500_000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        ShowResultUtils.insertHistory(video)
        val grid = Robolectric.buildActivity(CallHistoryZXActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rcv_call_history)
        grid.adapter!!.notifyDataSetChanged() // bound again, as on scrolling
        waitFor { grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(R.id.iv_image)?.drawable != null }

        // No content-resolver insert happened at all, so the thumbnail was not written into
        // MediaStore.
        assertEquals(listOf<Uri>(), shadowOf(app.contentResolver).insertStatements.map { it.uri })
    }

    @Test
    fun updateCheckOffersTheServersNewerVersionAndTheDialogDownloadsIt() {
        val request = UpdateRequest().apply { appSource = "ybldx"; channelName = "all"; configKey = "version_message_info" }
        // The server's offer is asked for directly and parsed from its JSON configValue, so the
        // dialog can be checked against whatever the server sends.
        val offered = runBlocking { CoomonRetrofitClient(2).service.getUpdate(request) }.data!!
        val info = Gson().fromJson(offered.configValue, UpdateInfoBean::class.java)

        val activity = Robolectric.buildActivity(MineZXActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rl_update).performClick()
        waitFor { ShadowDialog.getLatestDialog() is ZXFxVersionDialog }
        val dialog = ShadowDialog.getLatestDialog() as ZXFxVersionDialog
        assertEquals(info.versionId, dialog.version)
        assertEquals(info.versionBody, dialog.findViewById<TextView>(R.id.update_explanation).text.toString())

        dialog.findViewById<View>(R.id.update_set).performClick()
        // peek leaves the intent in place, so the following nextStartedActivity returns the same
        // install intent.
        waitFor { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The downloaded APK must match the served bytes exactly and lie under the app's files
        // directory.
        assertArrayEquals(URL(info.downloadUrl).readBytes(), File(activity.filesDir, "xiya/xiya.apk").readBytes())

        // with no SD card it downloads and installs all the same: the APK goes to the app's own files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        // Built directly from the parsed offer, skipping the check, to test only the download with
        // storage unmounted.
        val again = ZXFxVersionDialog(activity, info.versionId, info.versionBody, info.downloadUrl, info.mustUpdate).apply { show() }
        again.findViewById<View>(R.id.update_set).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
    }

    @Test
    fun aServerVersionWithMorePartsIsComparedPartByPart() {
        // A missing third part counts as lower than 1, while 1.0 and 1.0.0 are equal and so offer
        // no update.
        assertTrue(AppSizeUtils.isUpdata("1.0", "1.0.1"))
        assertFalse(AppSizeUtils.isUpdata("1.0", "1.0.0"))
    }

    @Test
    fun feedbackReachesTheServerAndAnEmptyOneShowsItsToast() {
        val activity = Robolectric.buildActivity(FeedbackZXActivity::class.java).setup().get()
        // Only the contact is filled in, so submitting must stop at the empty-content toast.
        activity.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        activity.findViewById<View>(R.id.tv_commit).performClick()
        idle()
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_idea).setText("视频加载有点慢")
        activity.findViewById<View>(R.id.tv_commit).performClick()
        // A successful submit closes the page.
        waitFor { activity.isFinishing }
        val answer = runBlocking {
            // The server is asked with different content, and the toast must equal its reply, so
            // the screen shows whatever the server answers.
            CoomonRetrofitClient(2).service.getFeedResult(FeedbackBean().apply { content = "x"; contactInformation = "13800138000"; feedbackType = 1 })
        }.data
        assertEquals(answer, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        // 3000 bytes make the cache size come out in KB.
        val cached = File(app.cacheDir, "thumbs/a.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3000)) }
        val activity = Robolectric.buildActivity(MineZXActivity::class.java).setup().get()
        assertTrue(activity.findViewById<TextView>(R.id.iv_sz_qchc).text.endsWith("KB"))

        activity.findViewById<View>(R.id.rl_sz_qchc).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()

        assertFalse(cached.exists())
        // After clearing, the label shows a zero size in the format the screen uses.
        assertEquals("0.00B", activity.findViewById<TextView>(R.id.iv_sz_qchc).text.toString())
    }

    @Test
    fun withdrawingConsentResetsTheAgreementAndWipesAllButTheCurrentCallShow() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Set to true first, so the reset to false is visible.
        AgreementStore.agreementStatus = true
        val current = File(DownloadUtil.getVideoPath("http://127.0.0.1/a.mp4"))
        val other = File(DownloadUtil.getVideoPath("http://127.0.0.1/b.mp4"))
        val ring = File(DownloadUtil.getAudioPath("http://127.0.0.1/c.mp3"))
        listOf(current, other, ring).forEach { it.parentFile!!.mkdirs(); it.writeText("x") }
        // CallPhoneVideo names the current call-show video, and that file must survive the wipe.
        MmkvUtil.set("CallPhoneVideo", current.path)
        // Entries are inserted as 2, 1, 3; only entry 1, whose url is the current video, must
        // remain.
        ShowResultUtils.insertHistory(video("2", "http://127.0.0.1/b.mp4"))
        ShowResultUtils.insertHistory(video("1", "http://127.0.0.1/a.mp4"))
        ShowResultUtils.insertHistory(video("3", "http://127.0.0.1/c.mp4"))

        val activity = Robolectric.buildActivity(MineZXActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rl_delete_user).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Three seconds of idling let delayed work, such as closing the page, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertFalse(AgreementStore.agreementStatus)
        assertTrue(current.exists())
        assertFalse(other.exists())
        assertFalse(ring.exists())
        assertEquals(listOf("1"), ShowResultUtils.getHistoryList().map { it.id })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSettingsHubRowsOpenTheirPages() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val hub = Robolectric.buildActivity(MineSettingZXActivity::class.java).setup().get()
        mapOf(
            R.id.rl_call_show to CallHistoryZXActivity::class.java, R.id.rl_set_local to LocalVideoListZXActivity::class.java,
            R.id.rl_setting to MineZXActivity::class.java, R.id.rl_xy to ZXUserActivity::class.java,
            R.id.rl_gywm to AboutUsZXActivity::class.java, R.id.rl_lxkf_mine to ContactZXActivity::class.java,
            R.id.rl_yjfk_mine to FeedbackZXActivity::class.java
        ).forEach { (row, page) ->
            hub.findViewById<View>(row).performClick()
            // Each row must start exactly its own page; clearing the queue keeps the next row's
            // check from reading this row's intent.
            assertEquals(page.name, shadowOf(hub).nextStartedActivity.component!!.className)
            shadowOf(hub).clearNextStartedActivities()
        }
    }

    @Test
    fun theMineFragmentsLocalVideoRowOpensTheListOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val mine = MineZXFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<View>(R.id.rl_set_local).performClick()
        assertEquals(LocalVideoListZXActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // A single click must start the list exactly once.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun contactCopiesTheQqNumber() {
        val activity = Robolectric.buildActivity(ContactZXActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.qqfz).performClick()
        // The copied number is read back from the clipboard's first item.
        assertEquals("123456789", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
    }

    /**
     * Each history entry gets an id, a display name built from the id, and a video url.
     */
    private fun video(id: String, url: String) = VideoListBean.DataDTO().apply { this.id = id; nm = "video $id"; this.url = url }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls cond every 20 ms for up to 15 s, idling the main looper after each sleep; check throws
     * IllegalStateException on timeout.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
