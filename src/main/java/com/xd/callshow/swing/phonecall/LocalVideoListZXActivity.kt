/*
 * Lets the user pick a local video to use as the call-screen video. loadVideos queries MediaStore
 * for videos lasting 15 to 30 seconds that have a thumbnail, and shows them in a two-column grid
 * or an empty view. Tapping an item stores its content URI in selectedVideoUri and calls
 * requestDefaultDialer. If the app is already the default dialer, saveVideoAndFinish runs at once;
 * otherwise the system dialer-role request is launched, and onActivityResult either continues to
 * saving or shows the permission-fail dialog. Saving waits for the user to confirm in a dialog,
 * then writes the URI under "CallPhoneVideo", posts "setCallPhone" on EventBus, returns RESULT_OK
 * and finishes.
 */
package com.xd.callshow.swing.phonecall

import android.app.role.RoleManager
import android.content.ContentUris
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.telecom.TelecomManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoLocalListAdapter
import com.xd.callshow.swing.dialog.ZXSetTingShowDialog
import com.xd.callshow.swing.model.MessageWrap
import com.xd.callshow.swing.model.VideoInfo
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.StatusBarUtil

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import app.calls.core.util.call.isDefaultDialer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

// 本地视频选择器
class LocalVideoListZXActivity : BaseZXActivity() {
    /**
     * Written from the tapped item just before requestDefaultDialer, so the value survives the
     * dialer-role round trip until saveVideoAndFinish stores it.
     */
    internal var selectedVideoUri: String? = null
    var adapter: ZXVideoLocalListAdapter? = null
    /**
     * Only loadVideos adds to this list, and it never clears it; the adapter is given this same
     * instance, so a click position is also an index here.
     */
    internal val videoList: MutableList<VideoInfo> = ArrayList()
    /**
     * Lets onActivityResult tell the dialer-role result apart from other results.
     */
    val REQUEST_DEFAULT_DIALER = 102

    /**
     * Only the ID and duration are read; the ID yields both the thumbnail and the content URI.
     */
    val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DURATION
    )

    // 只获取时长在15秒到30秒之间的视频
    val selection: String = MediaStore.Video.Media.DURATION + " between ? and ?"

    /**
     * These fill the two ? placeholders in order: 15 s becomes "15000" and 30 s becomes "30000"
     * milliseconds. SQL BETWEEN includes both ends, so a 15000 ms video is kept.
     */
    val selectionArgs = arrayOf(
        TimeUnit.MILLISECONDS.convert(15, TimeUnit.SECONDS).toString(),  // 15秒
        TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS).toString() // 30秒
    )

    override fun initData() {
        loadVideos()
    }

    public override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_local_history_top))
        StatusBarUtil.darkMode(this, true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        val recyclerView: RecyclerView = findViewById<RecyclerView>(R.id.rcv_local_video)
        // Two columns, scrolling vertically.
        recyclerView.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
    }

    public override fun setLayoutId(): Int {
        return R.layout.zx_activity_videos
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("set default callback " + resultCode)
        // Results with any other request code get only the super handling.
        if (requestCode == REQUEST_DEFAULT_DIALER) {
            if (resultCode == RESULT_OK) {
                saveVideoAndFinish()
            } else {
                // 权限设置失败
                toShowPermissionFail()
            }
        }
    }

// 显示权限设置失败的弹窗
    fun toShowPermissionFail() {
        // The sure listener is empty, so pressing the button runs no code in this activity.
        val stingShowDialog = ZXSetTingShowDialog(this, 1)
        stingShowDialog.setSureListener(object : ZXSetTingShowDialog.Linstener {
            override fun onClick() {

            }
        })
        stingShowDialog.show()
    }


    // 加载视频
    fun loadVideos() {
        // No sort order is passed, so rows arrive in the provider's order. A null cursor skips
        // everything, including the empty-view toggle.
        contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            while (cursor.moveToNext()) {
                // Fetches a thumbnail for every row on the calling thread; rows without one are
                // dropped, so a video in the duration range can still be missing from the grid.
                val thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                    contentResolver,
                    cursor.getLong(idColumn),
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null
                )
                thumbnail?.let {
                    val info = VideoInfo()
                    info.id = cursor.getLong(idColumn)
                    info.duration = cursor.getInt(durationColumn)
                    info.contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        info.id
                    )
                    LogUtils.e("local video $info")
                    videoList.add(info);
                }

            }

            // With nothing loaded, the no-video layout replaces the grid.
            if (videoList.size <= 0) {
                findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE

            } else {
                findViewById<RecyclerView>(R.id.rcv_local_video).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.GONE

                // The first load creates the adapter, binds the shared list and wires clicks;
                // later loads only refresh the rows.
                if (adapter == null) {
                    adapter = ZXVideoLocalListAdapter()
                    findViewById<RecyclerView>(R.id.rcv_local_video).adapter = adapter
                    adapter?.setNewInstance(videoList)
                    adapter!!.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // Uses the tapped row's content URI as a string, for example a content
                            // URI ending in that video's _ID.
                            selectedVideoUri = videoList.get(position).contentUri.toString()
                            requestDefaultDialer()

                        }
                    })
                } else {
                    adapter?.notifyDataSetChanged()
                }
                // Shown after each load that finds at least one video.
                Toast.makeText(this, "已为您过滤掉比较大的本地视频！", Toast.LENGTH_SHORT).show()

            }
        }
    }

// 保存视频并结束页面
    fun saveVideoAndFinish() {
        // Nothing is saved until the sure button is pressed; leaving the dialog any other way
        // stores nothing and keeps the page open.
        val stingShowDialog = ZXSetTingShowDialog(this)
        stingShowDialog.setSureListener(object : ZXSetTingShowDialog.Linstener {
            override fun onClick() {
                MmkvUtil.set("CallPhoneVideo", selectedVideoUri)
                // Tells other screens that the call video changed, after the new value is already
                // stored.
                EventBus.getDefault().post(MessageWrap.getInstance("setCallPhone"))
                setResult(RESULT_OK)
                finish()
            }
        })
        stingShowDialog.show()
    }

// 请求默认电话应用
    internal fun requestDefaultDialer() {
        // Changing the default dialer needs API 23 or higher; older devices only get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isDefaultDialer(this)) {
                saveVideoAndFinish()
            } else {
                // On Android 10 and later the dialer role is requested through RoleManager;
                // earlier versions use the telecom change-dialer action. Both carry this app's
                // package name.
                val intent = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER) // Android 10 起须申请拨号角色
                    else Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)).apply {
                    putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
                }
                // If no activity can handle the intent, a toast is shown instead of starting it.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivityForResult(intent, REQUEST_DEFAULT_DIALER)
                } else {
                    Toast.makeText(this, "该手机暂不支持设置默认电话应用！", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            Toast.makeText(this, "Android 6.0 以上才支持修改默认电话应用！", Toast.LENGTH_LONG).show()
        }
    }

}
