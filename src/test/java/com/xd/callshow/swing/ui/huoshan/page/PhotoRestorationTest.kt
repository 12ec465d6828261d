/*
 * Robolectric tests that drive the photo flows end to end: picking a photo from a fake MediaStore,
 * restoring, cartooning or ageing it through the server StandInServer starts, and saving the
 * result. setUp registers TestMediaStore under MediaStore.AUTHORITY, so the picker's queries and
 * the save path's inserts all land in its in-memory row list. Each test builds real activities
 * with Robolectric, clicks their views, and polls with waitFor, because the network work runs off
 * the main thread. Result pixels are checked channel by channel within a tolerance through
 * assertPixel, and aged recomputes the server's ageing so expected colours follow from the input
 * colour.
 */
package com.xd.callshow.swing.ui.huoshan.page

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callshow.stub.StandInServer
import com.xd.callshow.swing.R
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.ui.account.util.SharedPreUtils
import com.xd.callshow.swing.ui.huoshan.CKAgeSelectDialog
import com.xd.callshow.swing.ui.huoshan.PermissionsTipDialogQstq
import com.xd.callshow.swing.ui.huoshan.QstqChoosePicAdapter
import com.xd.callshow.swing.ui.huoshan.QstqChoosePicBean
import com.xd.callshow.swing.ui.huoshan.RXMHFailDialogQstq
import com.xd.callshow.swing.ui.huoshan.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The device's MediaStore images table, as far as the picker and the save paths use it. */
class TestMediaStore : ContentProvider() {
    /**
     * Rows are kept in insertion order, and a row's id is its 1-based position; ids stay stable
     * because delete and update never remove or change anything.
     */
    private val rows = mutableListOf<ContentValues>()
    override fun onCreate() = true
    /**
     * Ignores projection, selection and sort order and returns every row with these three columns
     * in insertion order; after two inserts the ids are 1 and 2.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(arrayOf("_id", "_data", "mime_type")).apply {
            rows.forEachIndexed { i, v -> addRow(arrayOf(i + 1, v.getAsString("_data"), v.getAsString("mime_type"))) }
        }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Stores a copy so later changes by the caller don't alter the row, and returns the uri
        // with the new row count appended, the same id query later reports for it.
        rows += ContentValues(values); return ContentUris.withAppendedId(uri, rows.size.toLong())
    }
    override fun getType(uri: Uri): String? = null
    /**
     * Both delete and update report zero affected rows and leave the list as it is.
     */
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoRestorationTest {
    /**
     * A getter, so each access reads the application of the current test run instead of one
     * captured when the instance was built.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The server must be running before any activity starts a request; its key pair goes into
        // system properties, which wrongKeyPairShowsTheFailureDialog later overrides to get a
        // failure.
        StandInServer.start()
        System.setProperty("callshow.volc.ak", StandInServer.accessKey())
        System.setProperty("callshow.volc.sk", StandInServer.secretKey())
        // Storage is granted by default so the picker and saving go ahead without a permission
        // dialog; refusedStorageLeadsFromTheTabToTheSettingsPage denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Content-resolver calls for the images table now reach TestMediaStore instead of the
        // framework's default provider.
        Robolectric.buildContentProvider(TestMediaStore::class.java).create(MediaStore.AUTHORITY)
    }

    /**
     * Stops the Koin context started during the test, since Koin refuses to start a second time in
     * the same process.
     */
    @After
    fun tearDown() = stopKoin()

    /** A 48x32 PNG photo: the left half [left], the right half [right] (halves on 8-px block bounds). */
    private fun photo(name: String, left: Int, right: Int = left): String {
        val file = File(app.getExternalFilesDir(null), name)
        // The whole bitmap gets the left colour, then columns 24 to 47 are overwritten, so x 12
        // samples the left half and x 36 the right.
        val bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(left) }
        for (x in 24 until 48) for (y in 0 until 32) bitmap.setPixel(x, y, right)
        // PNG is lossless, so the stored pixels are exactly the ones set; the quality argument has
        // no effect for PNG.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /**
     * Polls done every 20 ms for up to 20 s, draining the main looper after each sleep so
     * callbacks posted from background threads run; the failure message names the latest dialog,
     * which shows an error dialog if one appeared.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out waiting for $what " + ShadowDialog.getLatestDialog(), System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the work started in those
     * callbacks is already under way on return.
     */
    private fun restoration(type: Int, path: String) = Robolectric.buildActivity(LzpxfActivity::class.java,
        Intent(app, LzpxfActivity::class.java).putExtra("type", type).putExtra("imageUri", path)).setup().get()

    private fun assertPixel(expected: Int, result: Bitmap?, x: Int, y: Int = 16) {
        val px = result!!.getPixel(x, y)
        // Compares red, green and blue (shifts 16, 8 and 0) within 6 each and ignores alpha; an
        // expected rgb(40, 25, 60) accepts a red value of 34 to 46.
        listOf(16, 8, 0).forEach { s -> assertEquals((expected shr s and 255).toDouble(), (px shr s and 255).toDouble(), 6.0) }
    }

    /** The stand-in server's restoration maps the darkest grey to this warm dark and the lightest to this warm light. */
    private fun assertRestored(result: Bitmap?) {
        // In tabPickerRestorationAndSave the chosen photo is grey 30 at x 12 and grey 220 at x 36,
        // so these are its darkest and lightest parts.
        assertPixel(Color.rgb(40, 25, 60), result, 12)
        assertPixel(Color.rgb(255, 245, 150), result, 36)
    }

    /** The stand-in server's ageing: greyer and paler with the age. */
    private fun aged(c: Int, age: Int): Int {
        val a = age / 100.0
        val l = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)
        // Each channel moves a share a toward the luminance, then a further a*0.4 of the way to
        // white; for rgb(10, 200, 120) at age 30, l is 134.07, red becomes 47.22 and then 72,
        // green 189 and blue 140, giving rgb(72, 189, 140).
        val ch = listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it * (1 - a) + l * a }.map { Math.round(it + (255 - it) * a * 0.4).toInt() }
        return Color.rgb(ch[0], ch[1], ch[2])
    }

    @Test
    fun tabPickerRestorationAndSave() {
        val older = photo("older.png", Color.GRAY)
        val newer = photo("newer.png", Color.rgb(30, 30, 30), Color.rgb(220, 220, 220))
        // Only _data is stored, so the mime_type column comes back null; older is inserted first,
        // newer second.
        listOf(older, newer).forEach { app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", it) }) }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its views can be found and clicked
        // right away.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, QstqFunctionalDisplayFragment()).commitNow()
        host.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        val toPicker = shadowOf(host).nextStartedActivity
        // The tab asks the picker for type 2, which the picker then forwards to the restoration
        // page.
        assertEquals(2, toPicker.getIntExtra("type", 0))
        assertNull(shadowOf(host).nextStartedActivity) // one answer for both permissions: one picker

        val picker = Robolectric.buildActivity(QstqSelectPictureBaseVMActivity::class.java, toPicker).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The first entry has an empty url and is the camera tile, as
        // cameraTileHandsTheNewPhotoToThePicker shows; the photos follow in reverse insertion
        // order, so newer sits at position 1.
        assertEquals(listOf("", newer, older), picker.choosePicAdapter!!.data.map { it.url })
        picker.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming with nothing chosen only shows a toast and starts no activity.
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        val rv = picker.findViewById<RecyclerView>(R.id.rv)
        // Without a measure and layout pass the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.qstq_one_picture).performClick()
        Thread.sleep(2100) // the button's 2 s throttle (RxJava keeps real time)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        val toRestore = shadowOf(picker).nextStartedActivity
        assertEquals(newer, toRestore.getStringExtra("imageUri"))

        val restore = Robolectric.buildActivity(LzpxfActivity::class.java, toRestore).setup().get()
        // The restoration request runs in the background, so the bitmap appears only after several
        // looper passes.
        waitFor("the restored photo") { restore.bitmap != null }
        assertRestored(restore.bitmap)
        restore.findViewById<View>(R.id.tv_picture_lzpxf_save).performClick()
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        // Saving records the file's path at the head of the "templates" list, and the file itself
        // is decoded to check the pixels survived.
        val saved = SharedPreUtils.getInstance().getDataList<String>("templates")!![0]
        assertRestored(File(saved).inputStream().use { BitmapFactory.decodeStream(it) })
        // A successful save also closes the restoration page.
        assertTrue(restore.isFinishing)
    }

    @Test
    fun refusedStorageLeadsFromTheTabToTheSettingsPage() {
        MmkvUtil.set("isHomeFragmentReqPer", true) // asked before: no system request this time
        // This undoes the grant made in setUp, so the tab sees storage refused.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, QstqFunctionalDisplayFragment()).commitNow()
        host.findViewById<View>(R.id.tv_functional_display_immediate_use).performClick()
        // The cast fails the test if the latest dialog is any other kind.
        val dialog = ShadowDialog.getLatestDialog() as PermissionsTipDialogQstq
        assertEquals("无法使用存储权限", dialog.findViewById<TextView>(R.id.permission_tip_wm_title).text.toString())
        // This button leads to the app's system details page, where the permission can be switched
        // on by hand.
        dialog.findViewById<View>(R.id.bt_cancle).performClick()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host).nextStartedActivity.action)
    }

    @Test
    fun cameraTileHandsTheNewPhotoToThePicker() {
        // One gallery row, so a photo returned by the camera is expected at position 1, between
        // the camera tile and this row.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", photo("old.png", Color.GRAY)) })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picker = Robolectric.buildActivity(QstqSelectPictureBaseVMActivity::class.java, Intent().putExtra("type", 2)).setup().get()
        val rv = picker.findViewById<RecyclerView>(R.id.rv)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        // The camera tile opens the camera page for a result instead of starting it plainly.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.sdv).performClick()
        val toCamera = shadowOf(picker).nextStartedActivityForResult
        assertEquals(QstqTakeCamBaseActivity::class.java.name, toCamera.intent.component!!.className)

        val shot = photo("shot.png", Color.BLUE)
        // Delivers the result the camera page would send; the one-second idle lets delayed posts
        // that update the list run.
        shadowOf(picker).receiveResult(toCamera.intent, Activity.RESULT_OK, Intent().putExtra("imageUri", shot))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The new photo is placed directly after the camera tile, ahead of the older gallery
        // photo.
        assertEquals(shot, picker.choosePicAdapter!!.data[1].url)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming without another tap passes the new photo on, so it was chosen automatically.
        assertEquals(shot, shadowOf(picker).nextStartedActivity.getStringExtra("imageUri"))
    }

    @Test
    fun cartoonStyleIsFetchedShownAndSaved() {
        // Type 1 opens the cartoon page, and the photo has one colour throughout, so any sampled
        // pixel tests the style.
        val page = Robolectric.buildActivity(QstqRxmhPictureHcActivity::class.java, Intent(app, QstqRxmhPictureHcActivity::class.java)
            .putExtra("type", 1).putExtra("imageUri", photo("p.png", Color.rgb(10, 200, 120)))).setup().get()
        // This row requests the cartoon style; the result arrives in bitmap2.
        page.findViewById<View>(R.id.rl_qtrmf).performClick()
        waitFor("the cartoon") { page.bitmap2 != null }
        assertPixel(Color.rgb(0, 170, 85), page.bitmap2, 24) // jpcartoon: the stand-in server's 4 levels a channel
        page.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        // The provider returns rows in insertion order, so the last row is the image just saved,
        // and its file must exist.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertTrue(it.moveToLast()); assertTrue(File(it.getString(it.getColumnIndexOrThrow("_data"))).isFile)
        }
    }

    @Test
    fun wrongKeyPairShowsTheFailureDialog() {
        // Set after setUp, so only this test sends a wrong secret key.
        System.setProperty("callshow.volc.sk", "not-the-secret")
        val restore = restoration(2, photo("p.png", Color.GRAY))
        waitFor("the failure dialog") { ShadowDialog.getLatestDialog() is RXMHFailDialogQstq }
        // A failed request leaves bitmap unset, so the page keeps no result.
        assertNull(restore.bitmap)
    }

    @Test
    fun ageModeSendsTheChosenAge() {
        val color = Color.rgb(10, 200, 120)
        // Type 4 opens age mode, which requests age 5 as soon as the page starts.
        val restore = restoration(4, photo("p.png", color))
        waitFor("the 5-year-old photo") { restore.bitmap != null }
        assertPixel(aged(color, 5), restore.bitmap, 24)
        // Cleared so the next waitFor passes only once a new response has arrived.
        restore.bitmap = null
        restore.findViewById<View>(R.id.tv_picture_lzpxf_age_select).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CKAgeSelectDialog
        shadowOf(Looper.getMainLooper()).idle()
        val wheel = dialog.findViewById<WheelView>(R.id.scroll_age_select_age)
        wheel.scrollTo(0, 25 * wheel.height / 3) // the 26th age on the wheel: 30, between the ends
        // The ACTION_UP makes the wheel settle on the nearest item; the 500 ms idle lets that
        // settling finish before confirming.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        dialog.findViewById<View>(R.id.tv_age_select_sure).performClick()
        assertEquals("30岁的你", restore.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text.toString())
        waitFor("the 30-year-old photo") { restore.bitmap != null }
        assertPixel(aged(color, 30), restore.bitmap, 24)
        Thread.sleep(2100) // the label's 2 s throttle
        restore.bitmap = null
        restore.findViewById<View>(R.id.tv_picture_lzpxf_age_select).performClick() // opens on 30; 确定 keeps it
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming without scrolling must keep 30 and still send a new request, not fall back to
        // the first age.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_age_select_sure).performClick()
        assertEquals("30岁的你", restore.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text.toString())
        waitFor("the 30-year-old photo again") { restore.bitmap != null }
        assertPixel(aged(color, 30), restore.bitmap, 24)
    }

    @Test
    fun twoPictureRowsShowTheirPhotoAndChoice() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = QstqChoosePicAdapter(host, mutableListOf(QstqChoosePicBean(photo("a.png", Color.BLUE), 4), QstqChoosePicBean(photo("b.png", Color.RED), 4)), 7)
        // Marks row 1 as chosen, so row 0 should show the unchosen icon and row 1 the chosen one.
        adapter.setChooseTwoPicture(1, true)
        val rv = RecyclerView(host).apply { layoutManager = GridLayoutManager(host, 4); this.adapter = adapter }
        host.setContentView(rv)
        // Reads the centre pixel of a row's ImageView bitmap with alpha masked off; it is null
        // until the holder exists and a BitmapDrawable is set, so waitFor keeps polling.
        fun rgb(position: Int, id: Int) = (rv.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<ImageView>(id)?.drawable as? BitmapDrawable)
            ?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) and 0xffffff }
        waitFor("the rows' photos and choice marks") {
            // Runs the pre-draw listeners by hand, since the rows are never actually drawn in this
            // test.
            rv.viewTreeObserver.dispatchOnPreDraw()
            rgb(0, R.id.choose_qstq_two_picture) == 0x0000ff && rgb(1, R.id.choose_qstq_two_picture) == 0xff0000 &&
                rgb(0, R.id.orig_iv_choose_icon) == 0xffffff && rgb(1, R.id.orig_iv_choose_icon) == 0x6a4cff // off, on
        }
    }
}
