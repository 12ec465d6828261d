/*
 * Shows the ring audio list for the category passed in the launching intent, previews items with
 * one shared MediaPlayer and lets the user set a chosen item as the ring. initView reads the
 * "subid" and "name" extras and wires two RecyclerViews and the refresh layout, then initData
 * calls toGetData. When name equals "分类", toGetData loads the sub-category bar through getData;
 * otherwise it loads the list through getDataList, and both launch coroutines on the main
 * dispatcher. Setting a ring starts in toSettingCLorRing, which stores the item in mAudioBean,
 * asks for storage permissions and downloads the audio. Separately, toRing checks the
 * write-settings permission before toSetRing runs, and onDestroy cancels both jobs and releases
 * the player.
 */
package com.xd.callshow.swing.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXColumnSubAdapter
import com.xd.callshow.swing.adapter.ZXRingListAdapter
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.dialog.ZXRingSettingDialog
import com.xd.callshow.swing.dialog.ZXSetTingShowDialog
import com.xd.callshow.swing.model.ColumnListBean
import com.xd.callshow.swing.model.ColumnSutBean
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.ui.web.WebHelper
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.isInternetAvailable

import io.reactivex.functions.Consumer

import java.io.IOException

import com.app.media.core.download.DownloadUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements OnCompletionListener so play() can register the activity itself to learn when a
 * preview ends.
 */
class ClassifyRingZXActivity : BaseZXActivity(), MediaPlayer.OnCompletionListener {
    internal var subId: String? = null
    private var name: String? = ""
    /**
     * Created only in "分类" mode and stays null for every other name.
     */
    internal var columnMPSubAdapter: ZXColumnSubAdapter? = null
    var cloumnSub: List<ColumnSutBean.Data.Col>? = null

    // 视频列表数据
    var columnList: MutableList<ColumnListBean.Data> = arrayListOf()
    internal var ringListAdapter: ZXRingListAdapter? = null

    /**
     * Set by toSettingCLorRing before its dialog opens; downloadRing, toSetRing and the success
     * dialog read audiourl, title and singer from it, and they receive nulls if no dialog has been
     * opened yet.
     */
    internal var mAudioBean: ColumnListBean.Data? = null

    // 播放中位置
    internal var mPosition = -1

    // 副分类id
    var mSubPosition = 0
    /**
     * Shared by every preview; created in initView, then released and set to null in onDestroy,
     * after which the null-safe calls below do nothing.
     */
    internal var mMideaPlayer: MediaPlayer? = null

    // 分页，从 0 开始
    internal var from = 0

    /**
     * Each launch overwrites these references, so onDestroy cancels only the most recent job of
     * each kind.
     */
    private var dataJob: Job? = null
    private var dataListJob: Job? = null
    override fun setLayoutId(): Int {
        return 2131427507
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 顶部高度适配
        val rlClassifyTop = findViewById<RelativeLayout>(R.id.rl_classify_top)
        // Pads the top bar by the status bar height so the title is not drawn under it.
        StatusBarUtil.setPaddingSmart(this, rlClassifyTop)
        //设置状态栏状态
        StatusBarUtil.darkMode(this, true)

        // Either extra may be null; name is compared with the literal "分类" to choose between
        // category mode and plain list mode.
        intent.apply {
            subId = getStringExtra("subid")
            name = getStringExtra("name")
        }
        findViewById<TextView>(R.id.tv_title).text = name
        if (name == "分类") {
            findViewById<ViewGroup>(R.id.rcv_sub).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rcv_sub).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

            columnMPSubAdapter = ZXColumnSubAdapter()
            findViewById<RecyclerView>(R.id.rcv_sub).adapter =
                columnMPSubAdapter

        } else {
            findViewById<ViewGroup>(R.id.rcv_sub).visibility = View.GONE
        }
        // Created before any row can call play(), so the calls on it there find a player.
        mMideaPlayer = MediaPlayer()

        findViewById<RecyclerView>(R.id.rcv_video).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        ringListAdapter = ZXRingListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).adapter = ringListAdapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Retry passes show = true, so a toast appears if the device is still offline.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })

        //刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
            // Example: after two load-mores from is 2; a pull-to-refresh sets it back to 0 before
            // fetching. getDataList itself never changes from.
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from++
                    toRefreshGetData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    from = 0
                    toRefreshGetData()
                }

            })
        }
    }

    /**
     * The first load passes the default show = false, so no toast appears when starting offline.
     */
    override fun initData() {
        toGetData()
    }

    private fun getData() {
        dataJob = CoroutineScope(Dispatchers.Main).launch(block = ClassifyRingZXActivityGetDataClosure(this))
    }

    /**
     * 刷新数据
     */
    fun toRefreshGetData() {
        // Toggles the same three views as toGetData, but always goes straight to the list and
        // never loads sub-categories.
        if (isInternetAvailable()) {
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            getDataList()
        } else {
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
        }
    }

    /**
     * The three-way toggle shows either the refresh layout or the no-network panel; ll_download is
     * hidden in both cases.
     */
    private fun toGetData(show: Boolean? = false) {
        if (isInternetAvailable()) {
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            if (name == "分类") {
                getData()
            } else {
                toRefreshGetData()
            }
        } else {
            findViewById<ViewGroup>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_download).visibility = View.GONE
            // Only the retry button passes true, so automatic loads stay silent.
            if (show!!) {
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**************************************** 视频列表 **************************************/
    fun getDataList() {
        dataListJob = CoroutineScope(Dispatchers.Main).launch(block = ClassifyRingZXActivityGetDataListClosure(this))
    }

    /**************************************** 视频设置 **************************************/

    // 是否是跳转权限后返回来的
    val REQUEST_CODE_GENERAL_SET_RING: Int = 10001

    // 跳转设置系统权限
    private fun toRequestRing() {
        // Below API 23 the write-settings permission is granted at install, so the ring is set
        // directly without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                // 有权限
                toSetRing()
            } else {
                //没权限 去设置打开系统设置
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                // The package URI opens the settings page for this app rather than the general
                // list.
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        } else {
            toSetRing()
        }
    }

    fun toRing() {
        toRequestRing()
    }

    // 设置铃声
    private fun toSetRing() {
        // The listener handles only success, so a failed setting shows nothing here.
        RingSetUtil.setDefaultRing(this, mAudioBean?.audiourl, mAudioBean?.title,
            mAudioBean?.singer, object : RingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }

            })
    }

    // 铃声设置成功提示
    private fun toSetSuccessDialog() {
        val successDialog = ZXSetTingShowDialog(this)
        successDialog.setSureListener(object : ZXSetTingShowDialog.Linstener {
            override fun onClick() {
                // 设置逻辑
                MmkvUtil.set("CallShowRing", DownloadUtil.getAudioPath(mAudioBean?.audiourl))
            }
        })
        successDialog.show()
    }

    // 权限申请
    @SuppressLint("CheckResult") private fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one combined result, granted only when both storage
        // permissions are granted; otherwise the warning dialog is shown.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(Consumer<Permission> { permission -> //权限允许
                if (permission.granted) {
                    downloadRing()
                } else {
                    ZXPermissionWarningDialog(this).show()
                }
            })
    }

    private fun downloadRing() {
        DownloadUtil.downloadAudio(mAudioBean?.audiourl, ClassifyRingZXActivityDownloadRingClosure(this))
    }

    private fun toShowPermissionFail() {
        // The extra argument 1 makes the same dialog class serve as the permission-failure notice.
        val successDialog = ZXSetTingShowDialog(this, 1)
        successDialog.setSureListener(ClassifyRingZXActivityToShowPermissionFailClosure())
        successDialog.show()
    }

    // 待机魅力背景图片和视频设置弹窗
    fun toSettingCLorRing(bean: ColumnListBean.Data) {
        mAudioBean = bean
        val ringSettingDialog = ZXRingSettingDialog(this, bean)
        ringSettingDialog.setButtonListener(object : ZXRingSettingDialog.Linstener {
            // Opens a web page through WebHelper with the item's id in the query and the tag
            // "szcl".
            override fun onSetCl() {
                //优美待机
                WebHelper.showWeb(
                    this@ClassifyRingZXActivity,
                    "https://iring.diyring.cc/friend/YOUR_APP_ID?wno=${bean.id}",
                    "szcl"
                )
            }

            override fun onSetRing() {
                // Storage permission comes first because the audio must be downloaded before it
                // can be set.
                checkAndRequestPermission()
            }

        })
        ringSettingDialog.show()
    }

    /*********************************** 播放管理 **********************************/
    internal var isPreparing = false

    fun isPlaying(): Boolean {
        mMideaPlayer?.let {
            // Returns false when the player is null, for example after onDestroy.
            if (mMideaPlayer!!.isPlaying) return true
        }
        return false
    }

    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    fun play(path: String?) {
        // reset returns the player to its idle state so a new source can be set; prepareAsync
        // returns at once and playback starts in mPreparedListener. Only IOException is caught
        // here, so other exceptions thrown by these calls reach the caller.
        try {
            mMideaPlayer?.reset()//重置为初始状态
            mMideaPlayer?.setDataSource(path)//设置数据源
            mMideaPlayer?.prepareAsync()//准备播放(异步)
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)//设置监听
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun pause() {
        // MediaPlayer cannot be paused before it is prepared, so pause is skipped while
        // preparation is still pending.
        if (isPreparing()) return
        if (!isPlaying()) return
        mMideaPlayer?.pause()
    }

    private val mPreparedListener = MediaPlayer.OnPreparedListener {
        isPreparing = false
        mMideaPlayer?.start()
    }

    override fun onCompletion(player: MediaPlayer?) {
        // Clears the playing flag of the row at mPosition and redraws the whole list so its play
        // icon resets.
        columnList[mPosition].isPlaying = false
        ringListAdapter?.notifyDataSetChanged()
    }

    /*********************************** 权限调用回调 **********************************/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not used; canWrite is checked again because the settings screen does not
        // report whether the user allowed the permission.
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (Settings.System.canWrite(this)) {
                // 有权限
                toSetRing()
            } else {
                // 显示权限失败提示
                toShowPermissionFail()
            }
        }
    }

    /*********************************** 生命周期处理 **********************************/
    override fun onPause() {
        super.onPause()
        // onCompletion is called directly because a paused player never fires it, and the row
        // would otherwise still show as playing.
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    override fun onDestroy() {
        if (isPlaying()) {
            pause()
        }
        // Release frees the native player; setting the field to null makes later isPlaying or
        // pause calls do nothing.
        mMideaPlayer?.release()
        mMideaPlayer = null
        dataJob?.cancel()
        dataListJob?.cancel()
        super.onDestroy()
    }
}
