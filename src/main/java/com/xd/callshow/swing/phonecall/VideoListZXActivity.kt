/*
 * Shows a full-screen, vertically paged list of videos in which the item that settles on screen
 * plays, more items are fetched from a server near the end, and the user can apply a video as the
 * call screen or ringtone or just download it. launch() fills the companion's static state before
 * the activity starts; initView builds the pager from it, and initData's scroll listener moves
 * selectedVideo and currentHolder to the settled item and triggers paging. A button click stores
 * actionType, then runs checkAndRequestPermission, downloadVideo, audio extraction,
 * continueAfterDownload and handlePendingAction. That chain may open a system screen whose result
 * returns to onActivityResult and ends in showSetDialog or toSetRing. While a download runs,
 * ll_back is disabled, and that flag also blocks the back key and scrolling.
 */
package com.xd.callshow.swing.phonecall

import android.Manifest
import android.annotation.SuppressLint
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.app.media.core.download.DownloadListener
import com.app.media.core.download.DownloadTask
import com.app.media.core.download.DownloadUtil
import app.calls.core.util.call.AudioExtractor
import app.calls.core.util.call.isDefaultDialer
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXBaseRecAdapter
import com.xd.callshow.swing.adapter.ZXBaseRecViewHolder
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.dialog.ZXSetTingShowDialog
import com.xd.callshow.swing.model.MessageWrap
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.ui.ring.RingSetUtil
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.ShowResultUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.ToastUtils
import com.xd.callshow.swing.util.isInternetAvailable
import com.xd.callshow.swing.view.MyVideoPlayer

import io.reactivex.functions.Consumer

import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import androidx.recyclerview.widget.PagerSnapHelper

class VideoListZXActivity : BaseZXActivity() {
    /**
     * The item that downloads, ringtone setting and button state act on. The scroll listener sets
     * it, and onHolder sets it only for the duration of a bind.
     */
    private var selectedVideo: VideoListBean.DataDTO? = null

    /**
     * Turns false once a page returns fewer than 10 items, and after that the scroll listener
     * stops asking for more.
     */
    private var hasMore = true
    /**
     * Lets onResume resume playback only when a matching onPause came first.
     */
    private var wasPaused = false
    /**
     * Starts at the launched index, so the first idle scroll state on that item neither restarts
     * it nor re-selects it.
     */
    private var lastPosition = initialPosition
    private var snapHelper: PagerSnapHelper? = null
    /**
     * Request code for the default-dialer request. onActivityResult tells it apart from
     * requestWriteSettings (101) and requestSetCallPhone (102), so the three values must stay
     * distinct.
     */
    private val requestDialer = 100
    /**
     * Holder whose controls updateButtonState and the download callbacks enable, disable and show.
     * While it is null, those calls do nothing.
     */
    private var currentHolder: VideoViewHolder? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: VideoListAdapter? = null
    /**
     * Holds "call", "ring", "video" or "download". A click handler sets it before the permission
     * check, and checkAndRequestPermission, handlePendingAction and showSetDialog read it later,
     * so a newer click replaces an action still in progress.
     */
    private var actionType: String? = null
    override fun setLayoutId(): Int {
        return 2131427520
    }
    /**
     * Kept so onDestroy can cancel a fetch that is still running.
     */
    private var dataJob: Job? = null
    /**
     * Requests page number `page` of the column, 10 items per page, and appends the results to the
     * shared list. The caller raises page before calling. On failure page is lowered again, so if
     * a fetch of page 3 fails, page drops back to 2 and the next trigger raises it to 3 and asks
     * for the same page.
     */
    public fun getDataList() {
        // Runs on the main dispatcher, so the list append and the adapter refresh happen on the UI
        // thread.
        dataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // "tc" is a new 32-character random hex token for every request, made from a UUID
                // with its dashes removed.
                val params = hashMapOf<String, Any>("a" to "YOUR_APP_ID", "id" to columnId!!, "px" to page, "ps" to 10,
                    "tc" to UUID.randomUUID().toString().replace("-", ""))
                val apiService = CoomonRetrofitClient(VIDEO_URL).service
                val bean = apiService.getVideoList(params)
                // A response with no data ends quietly and leaves both page and hasMore unchanged.
                if (bean.data == null) {
                    return@launch
                }
                // A short page marks the end. For example, 7 items set hasMore to false, while a
                // final page of exactly 10 leaves it true.
                if (bean.data!!.size < 10) {
                    hasMore = false
                }
                // initView hands this same videoItems reference to the adapter, so appending here
                // and then notifying shows the new rows. If videoItems is null, nothing is added.
                videoItems?.addAll(bean.data!!)
                adapter?.notifyDataSetChanged()
            } catch (e : Exception) {
                // Cancellation from onDestroy is not counted as a network failure, so page stays
                // as it is and no toast appears.
                if (e !is CancellationException) {
                    page-- // 下次仍请求这一页
                    Toast.makeText(this@VideoListZXActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Checks the network first. Then it asks for both storage permissions as one combined result,
     * which counts as granted only when every permission is granted. On success it dispatches on
     * actionType: "call", "ring" and "download" start a download, and "video" opens the local
     * video picker under requestSetCallPhone. Any other value does nothing, and a refusal shows
     * the warning dialog.
     */
    @SuppressLint("CheckResult")
    public fun checkAndRequestPermission() {
        if (!isInternetAvailable()){
            Toast.makeText(this,"网络连接异常！",Toast.LENGTH_LONG).show()
            return
        }
        RxPermissions(this)
            .requestEachCombined(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(Consumer<Permission> {
                if (it.granted) {
                    when(actionType) {
                        "call" -> {
                            downloadVideo()
                        }
                        "ring" -> {
                            downloadVideo()
                        }
                        "video" -> {
                            startActivityForResult(Intent(this@VideoListZXActivity, LocalVideoListZXActivity::class.java), requestSetCallPhone)
                        }
                        "download" -> {
                            downloadVideo()
                        }
                    }
                } else {
                    ZXPermissionWarningDialog(this@VideoListZXActivity).show()
                }
            } )
    }

    /**
     * ll_back is disabled while a download runs: onStart and onDownloading disable it, and
     * onError, onCompleted, onPause and onCancel enable it again. Until then the back key is
     * swallowed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val backLayout: LinearLayout = findViewById(R.id.ll_back)
            return if (backLayout.isEnabled) {
                super.dispatchKeyEvent(event)
            } else {
                true//屏蔽掉按键事件
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Downloads selectedVideo's URL as it is at call time. Progress callbacks post their UI
     * changes with runOnUiThread and lock or unlock back, scrolling and the background toggle. The
     * ll_download overlay shows progress.
     */
    fun downloadVideo() {
        DownloadUtil.downloadVideo(selectedVideo?.url, object : DownloadListener {
            override fun onStart(task: DownloadTask?) {
                LogUtils.d("download onStart")
                runOnUiThread {
                    // Disabling ll_back blocks the back key, pager scrolling (through
                    // canScrollVertically) and its own click. Disabling bgImage stops the panel
                    // toggle during the download.
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    currentHolder?.bgImage?.isEnabled = false
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.VISIBLE
                }
            }

            override fun onError (task: DownloadTask?, i: Int) {
                LogUtils.d("download onError$i")
                runOnUiThread {
                    if (!isInternetAvailable()){
                        Toast.makeText(this@VideoListZXActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                    }
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    currentHolder?.bgImage?.isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            override fun onPrepare(task: DownloadTask?) {
                LogUtils.d("download onPrepare")
            }

            override fun onDownloading(task: DownloadTask?) {
                LogUtils.d("download onDownloading")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = false
                    currentHolder?.bgImage?.isEnabled = false
                    // The percentage is cut off by toInt, so 42.7 is shown as "42%".
                    findViewById<TextView>(R.id.tv_load_percent).text = "${task?.percent?.toInt()}%"
                }
            }

            override fun onCompleted(task: DownloadTask?) {
                LogUtils.d("download onCompleted")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    currentHolder?.bgImage?.isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                    // Pulls the audio track from the downloaded file into an audio path built from
                    // the same URL. showSetDialog later saves that path as "CallShowRing". The
                    // pending action goes on only when extraction reports success.
                    AudioExtractor.extractAudio(DownloadUtil.getVideoPath(selectedVideo?.url), DownloadUtil.getAudioPath(selectedVideo?.url), object : AudioExtractor.ExtractCallback {
                        override fun onResult(result: Boolean?) {
                            if (result!!) {
                                continueAfterDownload()
                            } else {
                                Toast.makeText(this@VideoListZXActivity,"视频处理失败！",Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }
            }

            override fun onPause(task: DownloadTask?) {
                LogUtils.d("download onPause")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    currentHolder?.bgImage?.isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }

            // When the file already exists, it skips the extraction that onCompleted runs and goes
            // straight on to the pending action.
            override fun onAlreadyDownload() {
                LogUtils.d("download onAlreadyDownload")
                continueAfterDownload()
            }

            override fun onCancel(task: DownloadTask?) {
                LogUtils.d("download onCancel")
                runOnUiThread {
                    findViewById<LinearLayout>(R.id.ll_back).isEnabled = true
                    currentHolder?.bgImage?.isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
                }
            }
        })
    }

    /**
     * On each idle scroll state, finds the snapped child. If its position differs from
     * lastPosition, it stops all players, starts the new one, and makes it the selected item and
     * holder. Landing on the second-to-last item while hasMore is true fetches the next page: with
     * 20 items, stopping at index 18 raises page and calls getDataList.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.rcv_video_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Assumes a snapped child exists whenever scrolling goes idle.
                    val snapView = snapHelper!!.findSnapView(layoutManager)
                    val position = recyclerView.getChildAdapterPosition(snapView!!)

                    if (lastPosition != position) {
                        // Keeps at most one video playing: the previous item's player is released
                        // before the new one starts.
                        Jzvd.releaseAllVideos()
                        val holder = recyclerView.getChildViewHolder(snapView)
                        if (holder is VideoViewHolder) {
                            // 播放当前项的视频
                            if (isInternetAvailable()){
                                holder.player.startVideo()
                            }else{
                                Toast.makeText(this@VideoListZXActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                            }
                            // The selection is read from the shared list by adapter position, so
                            // it matches the row the holder shows.
                            selectedVideo = videoItems?.get(position)
                            currentHolder = holder
                        }
                        if (position == videoItems!!.size - 2 && hasMore) {
                            page++
                            getDataList()
                        }
                    }
                    // Updated even when the position is unchanged, so repeated idle states on the
                    // same item do nothing.
                    lastPosition = position
                }
            }
        })
    }

    /**
     * Builds the pager, attaches the adapter to the shared list, jumps to the launched item, and
     * wires the back and mute controls. The order matters: the snap helper and layout manager have
     * to exist before initData's listener uses them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_video_top))
        StatusBarUtil.darkMode(this,false)

        snapHelper = PagerSnapHelper()
        // Makes each fling settle on exactly one item. onHolder makes every row full height, so
        // one item fills a page.
        snapHelper!!.attachToRecyclerView(findViewById(R.id.rcv_video_list))

        adapter = VideoListAdapter(videoItems)
        // Scrolling comes back as soon as any download callback that ends a download enables
        // ll_back again.
        layoutManager = object : LinearLayoutManager(this) {
            // 下载过程中禁止滑动
            override fun canScrollVertically(): Boolean {
                return findViewById<LinearLayout>(R.id.ll_back).isEnabled
            }
        }
        findViewById<RecyclerView>(R.id.rcv_video_list).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.rcv_video_list).adapter = adapter
        // Same index that lastPosition starts from, so the scroll listener treats this item as
        // already playing.
        findViewById<RecyclerView>(R.id.rcv_video_list).scrollToPosition(initialPosition)

        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }

        // Flips the saved "isNoVoice" flag, sets the player volume to match, and swaps the icon
        // between two images. Any exception in this handler is swallowed.
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener {

            if (!isInternetAvailable()){
                Toast.makeText(this,"网络连接异常！",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            try {
                if (MmkvUtil.getBoolean("isNoVoice")) {
                    MyVideoPlayer.setVolume(1)
                    findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493096)
                    MmkvUtil.set("isNoVoice",false)
                } else {
                    MyVideoPlayer.setVolume(0)
                    findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493097)
                    MmkvUtil.set("isNoVoice",true)
                }
            }catch (e:Exception){

            }
        }

        // Applies the saved mute choice when the screen opens, so volume and icon match the last
        // setting.
        if (MmkvUtil.getBoolean("isNoVoice")) {
            MyVideoPlayer.setVolume(0)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493097)
        } else {
            MyVideoPlayer.setVolume(1)
            findViewById<ImageView>(R.id.iv_voice).setImageResource(2131493096)
        }
    }

    /**
     * Routes three results. A dialer-role result shows the confirm dialog when it is RESULT_OK,
     * and the failure dialog otherwise. The write-settings result rechecks canWrite instead of
     * trusting resultCode. The local video picker result refreshes the buttons and broadcasts the
     * change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("setdefault callback $resultCode")
        if (requestCode == requestDialer) {
            if (resultCode == RESULT_OK) {
                showSetDialog() //显示是否设置弹窗
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == requestWriteSettings) {
            if (Settings.System.canWrite(this)) {
                toSetRing() //设置铃声
            } else {
                toShowPermissionFail()
            }
        } else if (requestCode == requestSetCallPhone) {
            updateButtonState() //设置视频回调
            EventBus.getDefault().post(MessageWrap.getInstance("setCallPhone")) //更新当前列表
        }
    }

    /**
     * Looks each view up once, when the holder is created, so binds reuse them.
     */
    inner class VideoViewHolder(val rootView : View) : ZXBaseRecViewHolder(rootView) {
        var nameText: TextView = rootView.findViewById(R.id.tv_video_name)
        var bgImage: ImageView = rootView.findViewById(R.id.iv_bg)
        var player: MyVideoPlayer = rootView.findViewById(R.id.jz_video)
        var showText: TextView = rootView.findViewById(R.id.tv_show)
        val videoZzText: TextView = rootView.findViewById(R.id.tv_video_zz)
        val ringZzText: TextView = rootView.findViewById(R.id.tv_ring_zz)
        var downloadText: TextView = rootView.findViewById(R.id.tv_downlaod_video)
        var refuseIcon: ImageView = rootView.findViewById(R.id.iv_refuse)
        var acceptIcon: ImageView = rootView.findViewById(R.id.iv_accept)
        var setButton: TextView = rootView.findViewById(R.id.tv_set)
        var showLayout: RelativeLayout = rootView.findViewById(R.id.rl_show)
        var rightLayout: LinearLayout = rootView.findViewById(R.id.ll_show_right)
        var setLayout: LinearLayout = rootView.findViewById(R.id.ll_set)
    }

    /**
     * Binds the shared video list to full-screen rows, one VideoViewHolder per row.
     */
    inner class VideoListAdapter(list: List<VideoListBean.DataDTO>?) : ZXBaseRecAdapter<VideoListBean.DataDTO, VideoViewHolder>(list) {
        override fun onCreateHolder(): VideoViewHolder {
            return VideoViewHolder(getViewByRes(R.layout.zx_item_video_detail))
        }

        /**
         * Briefly makes this row current so updateButtonState styles it, then sets up its clicks
         * and player. A row bound ahead of time gets its old selection back: if row 3 is showing
         * and row 4 is bound early, row 4 is styled with its own item, and then currentHolder and
         * selectedVideo return to row 3's.
         */
        override fun onHolder(holder: VideoViewHolder?, model: VideoListBean.DataDTO?, position: Int) {
            val shownHolder = currentHolder
            val shownVideo = selectedVideo
            currentHolder = holder
            selectedVideo = model

            // Full-height rows let PagerSnapHelper page one video at a time.
            val layoutParams = holder!!.itemView.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Preview sets "VideoClick" to true, so updateButtonState swaps the overlay for the
            // set panel.
            RxUtils.doubleClick(holder.showText,object : RxUtils.OnEvent {
                override fun onEventClick() {
                    if (!isInternetAvailable()){
                        Toast.makeText(this@VideoListZXActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                        return
                    }
                    MobclickAgent.onEvent(this@VideoListZXActivity,"yl")
                    MmkvUtil.set("VideoClick",true)
                    updateButtonState()
                }
            })
            // Each action button records its actionType and then goes through the same permission,
            // download and follow-up chain.
            RxUtils.doubleClick(holder.downloadText,object : RxUtils.OnEvent {
                override fun onEventClick() {
                    actionType = "download"
                    checkAndRequestPermission()
                }
            })
            RxUtils.doubleClick(holder.ringZzText,object : RxUtils.OnEvent {
                override fun onEventClick() {
                    actionType = "ring"
                    checkAndRequestPermission()
                }
            })
            RxUtils.doubleClick(holder.videoZzText,object : RxUtils.OnEvent {
                override fun onEventClick() {
                    actionType = "video"
                    checkAndRequestPermission()
                }
            })
            // Refuse, accept and the set button all lead to the "call" action.
            RxUtils.doubleClick(holder.refuseIcon,object : RxUtils.OnEvent {
                override fun onEventClick() {
                    actionType = "call"
                    checkAndRequestPermission()
                }
            })
            RxUtils.doubleClick(holder.acceptIcon,object : RxUtils.OnEvent {
                override fun onEventClick() {
                    actionType = "call"
                    checkAndRequestPermission()
                }
            })
            RxUtils.doubleClick(holder.setButton,object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(this@VideoListZXActivity,"szldx")
                    actionType = "call"
                    checkAndRequestPermission()
                }
            })

            updateButtonState()
            // Toggles the saved "VideoClick" flag on each tap. updateButtonState disables this
            // image once the item is the saved call video, so the toggle stops there.
            holder.bgImage.setOnClickListener {
                if (MmkvUtil.getBoolean("VideoClick")) {
                    MmkvUtil.set("VideoClick",false)
                } else {
                    MmkvUtil.set("VideoClick",true)
                }
                updateButtonState()
            }
            holder.nameText.text = model?.nm
            // The player streams the remote URL, and Glide loads the poster from pvurl into the
            // player's poster view.
            holder.player.setUp(model?.url,  model?.nm, Jzvd.SCREEN_NORMAL)
            Glide.with(context).load(model?.pvurl).into(holder.player.posterImageView)
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
            // Only the launched index starts by itself. Every other row starts from the scroll
            // listener.
            if (initialPosition == position) {
                if (isInternetAvailable()){
                    holder.player.startVideo()
                }else{
                    Toast.makeText(this@VideoListZXActivity,"网络连接异常！",Toast.LENGTH_LONG).show()
                }
            }
            if (position != lastPosition) { // 预加载的相邻项：选中的仍是正在显示的视频
                currentHolder = shownHolder
                selectedVideo = shownVideo
            }
        }
    }

    /**
     * Cancelling the fetch keeps getDataList from touching the adapter after the screen is gone,
     * and every player is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtils.e("video list onDestroy")
        dataJob?.cancel()
        dataJob = null
        Jzvd.releaseAllVideos()
    }

    /**
     * Pauses through Jzvd and records the pause so onResume can restore playback.
     */
    override fun onPause() {
        super.onPause()
        Jzvd.goOnPlayOnPause();
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            Jzvd.goOnPlayOnResume()
            wasPaused = false
        }
    }


    /**
     * Sets the ringtone from the remote URL and the song's name and singer. On success it shows
     * the same confirm dialog as the call path.
     */
    fun toSetRing() {
        RingSetUtil.setDefaultRing(this, selectedVideo?.url, selectedVideo?.song?.name, selectedVideo?.song?.singer, object : RingSetUtil.Listener {
            override fun onSuccess() {
                showSetDialog()
            }
        })
    }

    /**
     * Shows the dialog in its mode 1 with the permission-failure listener.
     */
    fun toShowPermissionFail() {
        val dialog = ZXSetTingShowDialog(this, 1)
        dialog.setSureListener(VideoListZXActivityPermissionFailListener())
        dialog.show()
    }

    /**
     * On confirm, always saves this item's extracted audio path as "CallShowRing". Only for "call"
     * does it also add the item to history if it is not there, save the video path as
     * "CallPhoneVideo", clear "VideoClick" and refresh. With "ring", only the audio path is stored
     * here.
     */
    fun showSetDialog() {
        val dialog = ZXSetTingShowDialog(this)
        dialog.setSureListener(object : ZXSetTingShowDialog.Linstener {
            override fun onClick() {
                MmkvUtil.set("CallShowRing",DownloadUtil.getAudioPath(selectedVideo?.url))
                when(actionType) {
                    "call" -> {
                        // Scans the whole history by id, so an item is inserted at most once.
                        var isInHistory = false
                        ShowResultUtils.getHistoryList().forEach {
                            if (it.id == selectedVideo?.id) {
                                isInHistory = true
                            }
                        }
                        if (!isInHistory) {
                            // Cleared before the insert, so the history entry starts out
                            // unselected.
                            selectedVideo?.isSelected = false
                            ShowResultUtils.insertHistory(selectedVideo!!)
                        }
                        MmkvUtil.set("CallPhoneVideo",DownloadUtil.getVideoPath(selectedVideo?.url))
                        MmkvUtil.set("VideoClick",false)
                        updateButtonState() //设置视频回调
                        EventBus.getDefault().post(MessageWrap.getInstance("setCallPhone")) //更新当前列表
                    }
                }
            }
        })
        dialog.show()
    }

    /**
     * Does nothing once the activity is finishing, so no dialog or system screen opens after the
     * user has left.
     */
    fun continueAfterDownload() {
        if (isFinishing) return
        handlePendingAction()
    }

    /**
     * Compares the selected video's local file path with the saved "CallPhoneVideo". A match shows
     * the "already set" state with the set controls hidden and the toggles disabled. Otherwise
     * "VideoClick" picks between the set panel and the normal overlay. It only changes
     * currentHolder, so the row it styles depends on which holder is current.
     */
    fun updateButtonState() {
        LogUtils.e("click status ${MmkvUtil.getBoolean("VideoClick")}")
        if (DownloadUtil.getVideoPath(selectedVideo?.url) == MmkvUtil.getString("CallPhoneVideo")) {
            currentHolder?.showLayout?.visibility = View.VISIBLE
            currentHolder?.rightLayout?.visibility = View.VISIBLE
            currentHolder?.setLayout?.visibility = View.GONE
            currentHolder?.showText?.text = "已设定"
            currentHolder?.setButton?.visibility = View.GONE
            currentHolder?.bgImage?.isEnabled = false
            currentHolder?.showText?.isEnabled = false
        } else {
            currentHolder?.showText?.text = "预览"
            currentHolder?.setButton?.visibility = View.VISIBLE
            currentHolder?.bgImage?.isEnabled = true
            currentHolder?.showText?.isEnabled = true
            if (MmkvUtil.getBoolean("VideoClick")) {
                currentHolder?.showLayout?.visibility = View.GONE
                currentHolder?.rightLayout?.visibility = View.GONE
                currentHolder?.setLayout?.visibility = View.VISIBLE
            } else {
                currentHolder?.showLayout?.visibility = View.VISIBLE
                currentHolder?.rightLayout?.visibility = View.VISIBLE
                currentHolder?.setLayout?.visibility = View.GONE
            }
        }
    }


    /**
     * Finishes the action after a download. "call" needs API 23 or higher; if the app is already
     * the default dialer it shows the confirm dialog, and otherwise it asks to become the dialer.
     * "ring" needs write-settings access, asking for it if missing, and does nothing below API 23.
     * "download" only confirms with a toast.
     */
    fun handlePendingAction() {
        when (actionType) {
            "call" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isDefaultDialer(this)) {
                        showSetDialog()
                    } else {
                        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getSystemService(RoleManager::class.java).createRequestRoleIntent(RoleManager.ROLE_DIALER) // Android 10 起须申请拨号角色
                            else Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                        // The package extra is put on both intents. Both are checked with
                        // resolveActivity first, so a device without a handler gets a toast
                        // instead of a crash.
                        intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, requestDialer)
                        } else {
                            Toast.makeText(this, "该手机暂不支持设置默认电话应用！",Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(this, "Android 6.0 以上才支持修改默认电话应用！",Toast.LENGTH_LONG).show()
                }
            }
            "ring" -> {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        toSetRing()
                    } else {
                        // Opens this app's write-settings page. The result returns as
                        // requestWriteSettings, where canWrite is checked again.
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:$packageName")
                        startActivityForResult(intent, requestWriteSettings)
                    }
                }

            }
            "download" -> {
                ToastUtils.showShort("下载成功")
            }
        }
    }

    /**
     * Must differ from requestDialer and from each other, or onActivityResult will take the wrong
     * branch.
     */
    private val requestWriteSettings = 101
    private val requestSetCallPhone = 102

    /**
     * Static state that launch() writes and the activity reads. It belongs to the class, not to
     * one screen, so each launch replaces it. videoItems is the caller's own list object, and
     * getDataList appends to it in place.
     */
    companion object {
        private var columnId: String? = ""
        private var initialPosition = 0
        private var videoItems: MutableList<VideoListBean.DataDTO>? = null
        private var page = 0

        /**
         * Has to be the way the screen is started, because it fills the static state before
         * startActivity. startPage is the page already loaded. With startPage 0 and 10 items,
         * settling on index 8 raises page to 1 and fetches it.
         */
        fun launch(context: Context, items: MutableList<VideoListBean.DataDTO>?, position: Int = 0, subId: String? = "", startPage: Int = 0) {
            val intent = Intent(context, VideoListZXActivity::class.java)
            columnId = subId
            initialPosition = position
            videoItems = items
            page = startPage
            context.startActivity(intent)
        }
    }
}
