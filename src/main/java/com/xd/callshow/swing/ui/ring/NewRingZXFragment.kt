/*
 * Shows the ring-tone home screen: a self-advancing banner, hot and new tone lists, a search mode
 * with saved history, audio preview through one MediaPlayer, and setting a chosen tone as the
 * default ring. initView builds the adapters, listeners and player; initData then calls toGetData,
 * which fetches the column list, records sub-column ids and starts the list loads, each in a
 * main-thread coroutine whose Job is kept so onDestroyView can cancel it. The status string
 * decides what the retry button reloads, while type and the three position fields tell
 * onCompletion which list item to mark as stopped. Setting a tone runs toSettingCLorRing, then the
 * storage permission and download, and separately toRing, the write-settings check and
 * RingSetUtil.
 */
package com.xd.callshow.swing.ui.ring

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.app.media.core.transform.RoundCornerTransform
import com.app.media.core.download.DownloadUtil
import app.calls.core.util.ext.click
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXHotRingAdapter
import com.xd.callshow.swing.adapter.ZXNewSearchAdapter
import com.xd.callshow.swing.adapter.ZXRingListAdapter
import com.xd.callshow.swing.adapter.ZXSearchHistoryAdapter
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.dialog.ZXRingSettingDialog
import com.xd.callshow.swing.dialog.ZXSetTingShowDialog
import com.xd.callshow.swing.model.ColumnListBean
import com.xd.callshow.swing.model.ColumnSutBean
import com.xd.callshow.swing.ui.base.BaseZXFragment
import com.xd.callshow.swing.ui.web.WebHelper
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.SearchHiUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.isInternetAvailable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_ring_zx_layout.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

class NewRingZXFragment : BaseZXFragment(), MediaPlayer.OnCompletionListener {

    /**
     * Adapter for rcv_hot_ring, a three-column grid; onCompletion with type 2 clears the playing
     * flag in ringHotList and refreshes this adapter.
     */
    internal var hotRingAdapter: ZXHotRingAdapter? = null
    internal var newSearchAdapter: ZXNewSearchAdapter? = null

    internal var ringListAdapter: ZXRingListAdapter? = null
    internal var searchMPHistoryAdapter: ZXSearchHistoryAdapter? = null

    /**
     * Page counter for yc1: onRefresh resets it to 0 and onLoadMore adds 1. When offline, 0 ends
     * the refresh animation and any other value ends the load-more animation.
     */
    var from: Int = 0
    /**
     * Page counter for the search results: reset to 0 on pull-to-refresh and whenever the search
     * box becomes empty, and incremented on load more.
     */
    var searchFrom: Int = 0

    internal var searchHiUtils: SearchHiUtils? = null

    /**
     * True from prepareAsync until the prepared listener runs; pause() does nothing while it is
     * set.
     */
    internal var isPreparing = false
    /**
     * Each launched coroutine is kept in one of these fields so onDestroyView can cancel it along
     * with the view.
     */
    var dataJob: Job? = null
    var hotListJob: Job? = null
    var searchJob: Job? = null
    var hotWordsJob: Job? = null
    var newListJob: Job? = null

    /**
     * Tone picked last in toSettingCLorRing; downloadRing, toSetRing and the success dialog all
     * read its audiourl, so it must be set before any of them runs.
     */
    internal var mAudioBean: ColumnListBean.Data? = null

    /**
     * Created in initView, released and set to null in onDestroyView; the null-safe calls make
     * play and pause do nothing after that.
     */
    internal var mMideaPlayer: MediaPlayer? = null
    internal var bannerRunnable: Runnable? = null
    /**
     * Which list the playing item belongs to, as read by onCompletion: 0 is ringNewList, 1 is
     * searchList and 2 is ringHotList.
     */
    internal var type: Int = 0
    /**
     * Last screen action: "ring" for the home lists, or "search", "flow", "history" or "editText"
     * for search; the retry button reloads the home data only for "ring" and reruns the search for
     * the others.
     */
    var status: String = "ring"
    var searchContent: String? = null
    /**
     * Index of the playing item in searchList; mHotPosition and mNewPosition do the same for the
     * other two lists, and all start at -1.
     */
    var mSearchPosition = -1

    var searchList: MutableList<ColumnListBean.Data> =
        mutableListOf<ColumnListBean.Data>()

    var ringHotList: MutableList<ColumnListBean.Data> =
        mutableListOf<ColumnListBean.Data>()
    var ringNewList: MutableList<ColumnListBean.Data> =
        mutableListOf<ColumnListBean.Data>()
    /**
     * Columns from the banner entry of the column response, set in getData; BannerAdapter reads it
     * by position modulo its size.
     */
    var bannerlist: List<ColumnSutBean.Data.Col>? = null

    /**
     * The sub-column ids are filled only by getData and passed as "subid" to
     * ClassifyRingZXActivity. An empty subHotId makes toRefreshGetData fetch the columns again
     * instead of only the lists.
     */
    internal var subDYId: String? = null
    var subHotId: String? = null
    internal var subLXId: String? = null
    var subNewId: String? = null
    var subSGId: String? = null
    var subXKId: String? = null

    var mHotPosition = -1
    var mNewPosition = -1
    /**
     * Marks the system write-settings screen so onActivityResult can recognise its return.
     */
    private val REQUEST_CODE_GENERAL_SET_RING: Int = 10000

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment; the
     * banner timer posts through it.
     */
    internal var handler = Handler()
    /**
     * Runs once asynchronous preparation ends: it clears the preparing flag first, then starts
     * playback.
     */
    private val mPreparedListener =
        MediaPlayer.OnPreparedListener {
            isPreparing = false
            mMideaPlayer?.start()
        }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEachCombined sends a single Permission for both storage permissions, and it is
        // granted only if both are, so the download starts only when both are granted.
        RxPermissions(this)
            .requestEachCombined(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        downloadRing()
                    } else {
                        ZXPermissionWarningDialog(requireActivity()).show()
                    }
                }
            })
    }

    /**
     * 请求下载
     */
    private fun downloadRing() {
        // Downloads the audio of mAudioBean; the closure receives this fragment so the result can
        // be handled here.
        DownloadUtil.downloadAudio(mAudioBean?.audiourl, NewRingZXFragmentDownloadRingClosure(this))
    }

    /**
     * 获取分类数据
     */
    private fun getData() {
        // Runs on the main thread, so the view updates in initBanner and the later calls need no
        // thread switch; any exception, including a parse failure, goes to toException.
        dataJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val pa = HashMap<String, Any>()
                pa["a"] = "YOUR_APP_KEY"
                pa["id"] = "324821"
                pa["px"] = 0
                pa["ps"] = 20
                // A fresh value on each request: a random UUID without its four dashes, 36 - 4 =
                // 32 hex characters.
                pa["tc"] = UUID.randomUUID().toString().replace("-", "")
                val bean = CoomonRetrofitClient(VIDEO_URL).service.getColumnSub(pa)
                // If the response has no cols, neither the banner nor the list loads start.
                bean.data?.cols?.let { cols ->
                    val bannerSubLid = cols.filter { col ->
                        col.name.equals("轮播图")
                    }
                    // Takes the first column whose name matches the banner label. With no such
                    // column the index fails, the catch runs, and toException changes the views
                    // only for timeout or SSL errors.
                    bannerlist = bannerSubLid[0].cols as List<ColumnSutBean.Data.Col>
                    initBanner()
                    val mSubLids = cols.filter { col ->
                        !col.name.equals("轮播图")
                    }
                    // Each sub-column whose id is one of six known ids is stored as that id, so a
                    // non-null field only records that the column is present.
                    for (subCol in mSubLids) {
                        when (subCol.id) {
                            "13269" -> subXKId = subCol.id
                            "310301" -> subNewId = subCol.id
                            "315497" -> subHotId = subCol.id
                            "317133" -> subDYId = subCol.id
                            "317137" -> subLXId = subCol.id
                            "324817" -> subSGId = subCol.id
                        }
                    }
                    // The hot and new lists load only after the column response has been parsed
                    // and the sub ids set.
                    getDataList()
                }
            } catch (ex: Exception) {
                toException(ex)
            }
        }
    }

    /**
     * 获取列表数据
     */
    private fun getDataList() {
        // The hot and new lists load in two separate coroutines, so neither waits for the other.
        hotListJob = CoroutineScope(Dispatchers.Main).launch(block = NewRingZXFragmentGetHotListClosure(this))
        newListJob = CoroutineScope(Dispatchers.Main).launch(block = NewRingZXFragmentGetNewListClosure(this))
    }

    /**
     * 获取热搜标签列表
     */
    private fun getRmssList() {
        // Loads the hot search words in its own coroutine, started by toGetData next to getData.
        hotWordsJob = CoroutineScope(Dispatchers.Main).launch(block = NewRingZXFragmentGetRmssListClosure(this))
    }

    /**
     * 获取搜索结果
     */
    private fun getSearchList() {
        // Runs the search in its own coroutine; toRefreshSearchData calls it only after switching
        // to the results view.
        searchJob = CoroutineScope(Dispatchers.Main).launch(block = NewRingZXFragmentGetSearchListClosure(this))
    }

    /**
     * 横向banner设置，每3秒自动翻页
     */
    private fun initBanner() {
        // Removes the old timer first, so a second getData call does not leave two runnables
        // turning the banner twice as fast.
        bannerRunnable?.let { handler.removeCallbacks(it) }
        vpager.adapter = BannerAdapter()
        vpager.currentItem = 0
        // Moves on one page and posts itself again, so the banner turns every 3000 ms until the
        // callbacks are removed; with a count of Int.MAX_VALUE it never reaches the end.
        bannerRunnable = Runnable {
            vpager.currentItem = vpager.currentItem + 1
            handler.postDelayed(bannerRunnable!!, 3000)
        }
        handler.postDelayed(bannerRunnable!!, 3000)
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean {
        // False when the player has been released or nothing is playing.
        if (mMideaPlayer != null) {
            if (mMideaPlayer!!.isPlaying) {
                return true
            }
        }
        return false
    }

    /**
     * 是否正在准备
     */
    private fun isPreparing(): Boolean {
        // True only when a player exists and prepareAsync has not yet reported back.
        return if (mMideaPlayer == null || !isPreparing) {
            false
        } else true
    }

    /**
     * 暂停audio
     */
    fun pause() {
        // MediaPlayer does not accept pause() while preparing, so a call in that state or while
        // idle is ignored.
        if (isPreparing()) return
        if (!isPlaying()) return
        mMideaPlayer?.pause()
    }

    /**
     * 播放audio
     */
    fun play(url: String?) {
        try {
            // reset returns the player to its idle state, so a new data source can be set even
            // while another tone plays.
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(url)
            mMideaPlayer?.prepareAsync()
            // The flag is set only after prepareAsync returns; if setDataSource throws an
            // IOException the flag keeps its old value and the error is only printed.
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 搜索历史标签点击
     */
    private fun searchFromHistory(string: String) {
        // Puts the chosen term into the box and searchContent, saves it to history and shows the
        // history in reversed stored order, then stops playback and searches with status
        // "history".
        ring_r.setText(Editable.Factory.getInstance().newEditable(string))
        searchContent = string
        searchHiUtils!!.insertHistory(string)
        var ss = searchHiUtils!!.getHistoryList()
        Collections.reverse(ss)
        searchMPHistoryAdapter?.setNewInstance(ss.toMutableList())
        searchMPHistoryAdapter?.notifyDataSetChanged()
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    /**
     * Goes back from search to the home list, or to the no-network view when offline, then clears
     * the box and hides the keyboard.
     */
    private fun toCancelSearch() {
        if (isInternetAvailable()) {
            yc1.setVisibility(View.VISIBLE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.GONE)
        } else {
            yc1.setVisibility(View.GONE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.VISIBLE)
        }
        ring_r.setText("")
        toHideSoft()
        // Only when a search item is playing (type 1): pauses it and clears every playing flag in
        // searchList so no row keeps showing the playing state.
        if (type == 1 && isPlaying()) {
            pause()
            for (data in searchList) {
                data.isPlaying = false
            }
            newSearchAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only timeouts and SSL handshake failures switch to the no-network view; other exceptions
     * leave the screen unchanged.
     */
    fun toException(ex: Exception) {
        if (ex is TimeoutException || ex is SSLHandshakeException) {
            yc1.setVisibility(View.GONE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.VISIBLE)
        }
    }

    /**
     * isClickTryAgain is true only from the retry button, and only then does an offline attempt
     * show a toast.
     */
    private fun toGetData(isClickTryAgain: Boolean? = false) {
        if (isInternetAvailable()) {
            yc1.setVisibility(View.VISIBLE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.GONE)
            getData()
            getRmssList()
        } else {
            yc1.setVisibility(View.GONE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.VISIBLE)
            if (isClickTryAgain!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun toHideSoft() {
        // Hides the keyboard using the window token of the activity's decor view, so it does not
        // matter which view holds focus.
        val view = requireActivity().window.peekDecorView()
        val imm =
            requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Used by yc1's refresh and load-more: with no subHotId yet the column fetch has not
     * succeeded, so everything is reloaded; otherwise only the two lists are loaded.
     */
    private fun toRefreshGetData(isClickTryAgain: Boolean? = false) {
        if (isInternetAvailable()) {
            yc1.setVisibility(View.VISIBLE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.GONE)
            if (subHotId.isNullOrEmpty()) {
                toGetData()
            } else {
                getDataList()
            }
        } else {
            yc1.setVisibility(View.GONE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.VISIBLE)
            if (from == 0) {
                yc1?.finishRefresh()
            } else {
                yc1?.finishLoadMore()
            }
            if (isClickTryAgain!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows yc2 with the result list and hides wss before starting the search; when offline it
     * shows the no-network view.
     */
    internal fun toRefreshSearchData(isClickTryAgain: Boolean? = false) {
        if (isInternetAvailable()) {
            yc1.setVisibility(View.GONE)
            yc2.setVisibility(View.VISIBLE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.VISIBLE)
            re_ring_sslb.setVisibility(View.VISIBLE)
            wss.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.GONE)
            getSearchList()
        } else {
            yc1.setVisibility(View.GONE)
            yc2.setVisibility(View.GONE)
            yc3.setVisibility(View.GONE)
            refreshLayout2?.setVisibility(View.GONE)
            ll_no_network.setVisibility(View.VISIBLE)
            if (isClickTryAgain!!) {
                Toast.makeText(requireContext(), "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun toRequestRing() {
        // From API 23 changing system ringtones needs the write-settings grant, which the user
        // turns on in the system screen; earlier versions go straight to toSetRing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(requireActivity())) {
                //执行你需要的操作
                toSetRing()
            } else {
                //请求手动打开写设置权限
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:${requireActivity().packageName}")
                // The result comes back in onActivityResult under REQUEST_CODE_GENERAL_SET_RING.
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            }
        } else {
            toSetRing()
        }
    }

    /**
     * Public way to start setting mAudioBean as the ring; it goes through the write-settings
     * check.
     */
    fun toRing() {
        toRequestRing()
    }

    private fun toSetRing() {
        // Passes the url, title and singer of mAudioBean; only success is handled, and it opens
        // the confirmation dialog.
        RingSetUtil.setDefaultRing(
            requireActivity(),
            mAudioBean?.audiourl,
            mAudioBean?.title,
            mAudioBean?.singer,
            object : RingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    private fun toSetSuccessDialog() {
        val dialog = ZXSetTingShowDialog(requireActivity())
        dialog.setSureListener(object : ZXSetTingShowDialog.Linstener {
            override fun onClick() {
                // On confirm, the local path of the downloaded audio for mAudioBean is stored
                // under the key "CallShowRing".
                val string = DownloadUtil.getAudioPath(mAudioBean?.audiourl)
                MmkvUtil.set("CallShowRing", string)
            }
        })
        dialog.show()
    }

    fun toSettingCLorRing(bean: ColumnListBean.Data) {
        // Stored before the dialog opens, because the download and ring-setting steps that either
        // button starts read mAudioBean and not bean.
        mAudioBean = bean
        val dialog = ZXRingSettingDialog(requireActivity(), bean)
        dialog.setButtonListener(object : ZXRingSettingDialog.Linstener {
            override fun onSetCl() {
                // Opens a web page with bean.id as its wno parameter.
                WebHelper.showWeb(
                    requireContext(),
                    "https://iring.diyring.cc/friend/YOUR_PARTNER_ID?wno=${bean.id}",
                    "szcl"
                )
            }

            override fun onSetRing() {
                checkAndRequestPermission()
            }
        })
        dialog.show()
    }

    private fun toShowPermissionFail() {
        // Dialog variant 1 is shown after the user comes back from the settings screen without the
        // write grant.
        val dialog = ZXSetTingShowDialog(requireActivity(), 1)
        dialog.setSureListener(NewRingZXFragmentToShowPermissionFailClosure())
        dialog.show()
    }

    /**
     * First load: checks the network and fetches columns, lists and hot search words.
     */
    override fun initData() {
        toGetData()
    }

    override fun initView() {
        //top RelativeLayout

        StatusBarUtil.setPaddingSmart(requireActivity(), rl_new_ring_top)
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_ring)
        // The player is made here, before any list can call play.
        mMideaPlayer = MediaPlayer()
        rcv_hot_ring.setLayoutManager(GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false))
        hotRingAdapter = ZXHotRingAdapter()
        rcv_hot_ring.setAdapter(hotRingAdapter)

        rcv_new_ring.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        ringListAdapter = ZXRingListAdapter()
        rcv_new_ring.setAdapter(ringListAdapter)

        re_ring_sslb.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        newSearchAdapter = ZXNewSearchAdapter()
        re_ring_sslb.setAdapter(newSearchAdapter)

        // Each entry opens ClassifyRingZXActivity with a title and one of the sub ids from
        // getData, which are null until that response arrives; ll_ring_more sends no sub id.
        RxUtils.doubleClick(ll_ring_new, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(requireContext(), ClassifyRingZXActivity::class.java)
                        .putExtra("subid", subNewId)
                        .putExtra("name", "最新")
                )
            }
        })
        RxUtils.doubleClick(tv_new_song, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(requireContext(), ClassifyRingZXActivity::class.java)
                        .putExtra("subid", subNewId)
                        .putExtra("name", "最新铃声")
                )
            }
        })

        RxUtils.doubleClick(ll_ring_hot, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(requireContext(), ClassifyRingZXActivity::class.java)
                        .putExtra("subid", subHotId)
                        .putExtra("name", "最热")
                )
            }
        })

        RxUtils.doubleClick(tv_recommend_song, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(requireContext(), ClassifyRingZXActivity::class.java)
                        .putExtra("subid", subHotId)
                        .putExtra("name", "推荐歌曲")
                )
            }
        })

        RxUtils.doubleClick(ll_ring_sg, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(requireContext(), ClassifyRingZXActivity::class.java)
                        .putExtra("subid", subSGId)
                        .putExtra("name", "伤感")
                )
            }
        })
        RxUtils.doubleClick(ll_ring_xk, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(requireContext(), ClassifyRingZXActivity::class.java)
                        .putExtra("subid", subXKId)
                        .putExtra("name", "炫酷")
                )
            }
        })
        RxUtils.doubleClick(ll_ring_more, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(
                    Intent(requireContext(), ClassifyRingZXActivity::class.java)
                        .putExtra("name", "分类")
                )
            }
        })
        // Retries what status names: the full home load for "ring", the current search for the
        // four search states.
        RxUtils.doubleClick(tv_try_again, object : RxUtils.OnEvent {
            override fun onEventClick() {
                when (status) {
                    "ring" -> {
                        toGetData(true)
                    }

                    "search", "flow", "history", "editText" -> {
                        toRefreshSearchData(true)
                    }
                }
            }
        })

        // Both handlers set status to "ring" so a later retry reloads the home lists; a refresh
        // also stops playback first.
        yc1?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                from++
                status = "ring"
                toRefreshGetData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                from = 0
                status = "ring"
                if (isPlaying()) {
                    pause()
                }
                toRefreshGetData()
            }
        })
        // Paging for the search results works like yc1 but sets status to "search".
        refreshLayout2?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                searchFrom++
                status = "search"
                toRefreshSearchData()
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                searchFrom = 0
                status = "search"
                if (isPlaying()) {
                    pause()
                }
                toRefreshSearchData()
            }
        })
        // Opens search mode: hides the home list and shows yc2 and yc3 while the result list stays
        // hidden.
        RxUtils.doubleClick(rr_ring, object : RxUtils.OnEvent {
            override fun onEventClick() {
                yc1.setVisibility(View.GONE)
                yc2.setVisibility(View.VISIBLE)
                yc3.setVisibility(View.VISIBLE)
                refreshLayout2?.setVisibility(View.GONE)
            }
        })
        RxUtils.doubleClick(tv_cancel, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Sends the "qx" analytics event before leaving search mode.
                MobclickAgent.onEvent(requireActivity(), "qx");
                status = "ring"
                toCancelSearch()
            }
        })
        // Must exist before the history listeners below run, since they all use it with !!.
        searchHiUtils = SearchHiUtils()
        searchMPHistoryAdapter = ZXSearchHistoryAdapter().apply {
            setDeleteListener(object : ZXSearchHistoryAdapter.Linstener {
                override fun onClick(name: String) {
                    LogUtils.e("delete name $name")
                    // Deletes the term and receives the remaining history; when none is left the
                    // history section is hidden, otherwise it is shown again in reversed order.
                    val history: List<String> = searchHiUtils!!.deleteHistoryList(name)
                    if (history.size <= 0) {
                        ll_no_search_history.setVisibility(View.GONE)
                    } else {
                        ll_no_search_history.setVisibility(View.VISIBLE)
                        searchMPHistoryAdapter?.setNewInstance(history.asReversed().toMutableList())
                        searchMPHistoryAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }
        try {
            re_ring_ssls.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
            val history: MutableList<String> = searchHiUtils!!.getHistoryList()
            if (history.size <= 0) {
                ll_no_search_history.setVisibility(View.GONE)
            } else {
                ll_no_search_history.setVisibility(View.VISIBLE)
            }

            re_ring_ssls.setAdapter(searchMPHistoryAdapter)
            // The adapter gets the history reversed, so the last stored term is at the top.
            searchMPHistoryAdapter?.setNewInstance(history.asReversed().toMutableList())
            searchMPHistoryAdapter?.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Reversing the freshly read history gives the same order the adapter shows,
                    // so position points at the tapped row: stored [a, b, c] shows as [c, b, a],
                    // and position 0 gives c.
                    val history: MutableList<String> = searchHiUtils!!.getHistoryList()
                    Collections.reverse(history)
                    searchFromHistory(history[position])
                }
            })
        } catch (e: Exception) {
        }

        ll_ring_qkls.click {
            // After clearing, the history should be empty, so normally only the hide branch runs.
            searchHiUtils!!.clearHistory()
            var history = searchHiUtils!!.getHistoryList()
            if (history.size <= 0) {
                ll_no_search_history.setVisibility(View.GONE)
            } else {
                ll_no_search_history.setVisibility(View.VISIBLE)
                searchMPHistoryAdapter?.setNewInstance(history.toMutableList())
                searchMPHistoryAdapter?.notifyDataSetChanged()
            }
        }
        ring_r.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // An emptied box resets the search page and content, so the next search starts again
            // at page 0.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (ring_r.getText().length == 0) {
                    searchFrom = 0
                    searchContent = ""
                }
            }
        })
        ring_r.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled. Text of only spaces, for example "
                // " with length 2, passes the length check but trims to "", so nothing is saved or
                // searched and the method still returns true.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (ring_r.text.length > 0) {
                        toHideSoft()
                        searchContent = ring_r.getText().toString().trim()
                        ring_r.setSelection(ring_r.text.length)
                        if (!TextUtils.isEmpty(searchContent)) { //添加记录
                            searchHiUtils!!.insertHistory(searchContent!!)
                            var history: MutableList<String> = searchHiUtils!!.getHistoryList()
                            if (history.size <= 0) {
                                ll_no_search_history.setVisibility(View.GONE)
                            } else {
                                ll_no_search_history.setVisibility(View.VISIBLE)
                                Collections.reverse(history)
                                searchMPHistoryAdapter?.setNewInstance(history.toMutableList())
                                searchMPHistoryAdapter?.notifyDataSetChanged()
                                re_ring_ssls.setAdapter(searchMPHistoryAdapter)
                            }
                            // Stops playback before the new search replaces the result list.
                            status = "editText"
                            if (isPlaying()) {
                                pause()
                            }
                            toRefreshSearchData()
                        }
                        return true
                    }
                    // Reached only for an empty box; returning false leaves the action to the
                    // system.
                    Toast.makeText(requireContext(), "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                }
                return false
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            // The settings screen does not report the grant in resultCode, so canWrite is checked
            // again; this request is sent only on API 23 and later, where canWrite exists.
            if (Settings.System.canWrite(requireActivity())) {
                //执行需要的操作
                toSetRing()
            } else {
                //请求手动打开写设置权限失败
                toShowPermissionFail()
            }
        }
    }

    /**
     * Called by the player at the end of a tone, and also directly from onPause and
     * onHiddenChanged to clear the playing flag of the current item.
     */
    override fun onCompletion(p0: MediaPlayer?) {
        //播放完成时
        LogUtils.e("MediaPlayer onCompletion")
        when (type) {
            0 -> {
                ringNewList[mNewPosition].isPlaying = false
                ringListAdapter?.notifyDataSetChanged()
            }

            1 -> {
                searchList[mSearchPosition].isPlaying = false
                newSearchAdapter?.notifyDataSetChanged()
            }

            2 -> {
                ringHotList[mHotPosition].isPlaying = false
                hotRingAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Playback stops before release, the coroutines are cancelled so they cannot touch the
     * destroyed views, and removeCallbacksAndMessages(null) drops every pending banner post.
     */
    override fun onDestroyView() {
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        dataJob?.cancel()
        hotListJob?.cancel()
        searchJob?.cancel()
        hotWordsJob?.cancel()
        newListJob?.cancel()
        bannerRunnable?.let { handler.removeCallbacks(it) }
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Hiding the fragment stops playback, clears the playing flag and leaves search mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.e("ringFragment onHiddenChanged $hidden")
        if (hidden) {
            if (isPlaying()) {
                pause()
                onCompletion(mMideaPlayer)
            }
            toCancelSearch()
        }
    }

    /**
     * Leaving the screen stops playback and resets the playing item through onCompletion.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_ring_zx_layout
    }

    /**
     * With a count of Int.MAX_VALUE the pager can keep moving forward; each position maps to a
     * banner by modulo, so with 3 banners position 7 shows index 7 % 3 = 1.
     */
    inner class BannerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // finds the page.
            return view == obj
        }

        override fun getCount(): Int {
            return Int.MAX_VALUE
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, i: Int): Any {
            var mshow = i
            val imageView = ImageView(requireActivity())
            if (bannerlist != null) {
                mshow %= bannerlist!!.size
                val simg = bannerlist!![mshow].simg
                // The image is loaded with 12-unit rounded corners and added to the pager only
                // when simg is not empty.
                if (!TextUtils.isEmpty(simg)) {
                    Picasso.get()
                        .load(simg)
                        .transform(
                            RoundCornerTransform(12)
                        ).into(imageView)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    container.addView(imageView)
                }
            }
            return imageView
        }

    }
}
