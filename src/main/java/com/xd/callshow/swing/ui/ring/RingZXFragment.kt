/*
 * Lists audio columns and search results, previews audio through one shared MediaPlayer, downloads
 * items and sets a chosen item as the ringtone. Loading runs through four coroutine jobs launched
 * on the main dispatcher, each with a closure object that holds this fragment. Before each launch,
 * the toGetData, toRefreshGetData and toRefreshSearchData methods switch which of yc1, yc2, yc3,
 * refreshLayout2 and ll_no_network are visible. The status string records which flow last ran, so
 * the try-again button can repeat it; from and searchFrom are page counters. Ringtone setting runs
 * toRing, then toRequestRing, then possibly the write-settings screen and onActivityResult, then
 * toSetRing and the success dialog.
 */
package com.xd.callshow.swing.ui.ring

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.media.core.download.DownloadUtil
import app.calls.core.util.ext.click
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.MobclickAgent
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXColumnListAdapter
import com.xd.callshow.swing.adapter.ZXColumnSubAdapter
import com.xd.callshow.swing.adapter.ZXSearchAdapter
import com.xd.callshow.swing.adapter.ZXSearchHistoryAdapter
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.dialog.ZXSetTingShowDialog
import com.xd.callshow.swing.model.ColumnListBean
import com.xd.callshow.swing.model.ColumnSutBean
import com.xd.callshow.swing.ui.base.BaseZXFragment
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.SearchHiUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.isInternetAvailable

import io.reactivex.functions.Consumer

import java.io.IOException
import java.util.Collections
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLHandshakeException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RingZXFragment : BaseZXFragment(), MediaPlayer.OnCompletionListener {
    /**
     * Rows of the main list; onCompletion indexes this with mPosition when type is 0.
     */
    var columnList: MutableList<ColumnListBean.Data> = mutableListOf()
    internal var columnMPSubAdapter: ZXColumnSubAdapter? = null
    internal var columnMPListAdapter: ZXColumnListAdapter? = null
    /**
     * Created in initView and released and nulled in onDestroyView; every call on it uses a safe
     * call, so after release those calls do nothing.
     */
    internal var mMideaPlayer: MediaPlayer? = null
    /**
     * True from prepareAsync until mPreparedListener runs; pause() returns early meanwhile,
     * because MediaPlayer.pause is not valid while the player is preparing.
     */
    internal var isPreparing = false
    /**
     * Starts at -1; onCompletion reads it only when type is 0, and mSearchPosition only when type
     * is 1.
     */
    var mPosition = -1
    var mSearchPosition = -1
    /**
     * Search page counter: reset to 0 by a refresh or by clearing the search box, and raised by 1
     * on each load-more.
     */
    var searchFrom = 0
    internal var searchMPAdapter: ZXSearchAdapter? = null
    internal var searchMPHistoryAdapter: ZXSearchHistoryAdapter? = null
    internal var searchHiUtils: SearchHiUtils? = null
    /**
     * Item whose audiourl feeds downloadRing and toSetRing, and whose title and singer also go to
     * RingSetUtil.
     */
    var mAudioBean: ColumnListBean.Data? = null
    var cloumnSub: MutableList<ColumnSutBean.Data.Col>? = null
    var mSubPosition = 0
    var subId: String? = null
    /**
     * Page counter for the main list: 0 on refresh, plus 1 on load-more.
     */
    var from = 0
    var searchContent: String? = null
    /**
     * In onCompletion and toCancelSearch, 0 selects columnList and 1 selects searchList; any other
     * value makes onCompletion do nothing.
     */
    internal var type = 0
    /**
     * Read only by the try-again handler: "ring" reloads the main data, and the four other values
     * rerun the search.
     */
    var status = "ring"//ring,search,flow,history, editText
    /**
     * Each load method replaces its Job reference with the newest launch.
     */
    var dataJob: Job? = null
    var dataListJob: Job? = null
    var searchJob: Job? = null
    var hotWordsJob: Job? = null
    var searchList: MutableList<ColumnListBean.Data> = mutableListOf()

    /**
     * requestEachCombined emits one Permission for both storage permissions, and it is granted
     * only when both are granted; activity!! throws if the fragment is detached when the result
     * arrives.
     */
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission() {
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).subscribe(object :
                Consumer<Permission> {
                override fun accept(result: Permission) {
                    if (result.granted) {
                        downloadRing()
                    } else {
                        ZXPermissionWarningDialog(activity!!).show()
                    }
                }
            })
    }

    private fun downloadRing() {
        // The URL is null when no item has been chosen; the closure receives this fragment to
        // handle the result.
        DownloadUtil.downloadAudio(mAudioBean?.audiourl, RingZXFragmentDownloadRingClosure(this))
    }

    private fun getData() {
        // The job runs in a new CoroutineScope, so it is not bound to the fragment's lifecycle;
        // the work itself is in the closure object.
        dataJob = CoroutineScope(Dispatchers.Main).launch(
            block = RingZXFragmentGetDataClosure(this)
        )
    }

    fun getDataList() {
        dataListJob = CoroutineScope(Dispatchers.Main).launch(
            block = RingZXFragmentGetDataListClosure(this)
        )
    }

    private fun getRmssList() {
        hotWordsJob = CoroutineScope(Dispatchers.Main).launch(
            block = RingZXFragmentGetRmssListClosure(this)
        )
    }

    /**
     * Request code for the write-settings screen; onActivityResult matches on it.
     */
    val REQUEST_CODE_GENERAL_SET_RING= 105

    private fun getSearchList() {
        searchJob = CoroutineScope(Dispatchers.Main).launch(
            block = RingZXFragmentGetSearchListClosure(this)
            )
    }

    fun isPlaying(): Boolean {
        // Checks for null first, so this is false after onDestroyView.
        return mMideaPlayer != null && mMideaPlayer!!.isPlaying
    }

    private fun isPreparing(): Boolean {
        return mMideaPlayer != null && isPreparing
    }

    /**
     * Does nothing while preparing or when nothing plays, so calling it twice is harmless.
     */
    fun pause() {
        if (isPreparing()) return
        if (!isPlaying()) return
        mMideaPlayer?.pause()
    }

    /**
     * reset returns the player to idle, so setDataSource is accepted even after an earlier clip.
     * prepareAsync returns at once, and mPreparedListener starts playback later. If setDataSource
     * throws IOException, isPreparing stays as it was.
     */
    fun play(path: String?) {
        try {
            mMideaPlayer?.reset()
            mMideaPlayer?.setDataSource(path)
            mMideaPlayer?.prepareAsync()
            isPreparing = true
            mMideaPlayer?.setOnPreparedListener(mPreparedListener)
            mMideaPlayer?.setOnCompletionListener(this)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Puts the text back in the box, records it in history again and refreshes the history list
     * before searching. Reversing the stored list gives the same newest-first order that the
     * initial load gets from asReversed.
     */
    private fun searchFromHistory(searchContent: String) {
        val et = requireView().findViewById<EditText>(R.id.ring_r)
        et.text = Editable.Factory.getInstance().newEditable(searchContent)
        this.searchContent = searchContent
        searchHiUtils!!.insertHistory(searchContent)
        var showHis = searchHiUtils!!.getHistoryList()
        Collections.reverse(showHis)
        searchMPHistoryAdapter?.setNewInstance(showHis.toMutableList())
        searchMPHistoryAdapter?.notifyDataSetChanged()
        // Sets status so that try-again reruns the search rather than the main load.
        status = "history"
        if (isPlaying()) {
            pause()
        }
        toRefreshSearchData()
    }

    /**
     * Returns to the yc1 layout, empties the box and hides the keyboard. Only when type is 1 and
     * audio plays does it pause and clear every search row's isPlaying flag, so no row still shows
     * as playing.
     */
    private fun toCancelSearch() {
        requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
        requireView().findViewById<EditText>(R.id.ring_r).setText("")
        toHideSoft()
        if (type == 1 && isPlaying()) {
            pause()
            for (i in 0 until searchList.size) {
                searchList[i].isPlaying = false
            }
            searchMPAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only a TimeoutException or an SSLHandshakeException switches to the ll_no_network page; any
     * other exception leaves the views unchanged.
     */
    fun toException(e:Exception){
        if(e is TimeoutException||e is SSLHandshakeException){
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility =
                View.VISIBLE
        }
    }

    /**
     * Passing null for isClickTryAgain throws at the !! when offline. The toast shows only when
     * the user pressed try-again, not on the first load.
     */
    private fun toGetData(isClickTryAgain: Boolean? = false) {
        if(isInternetAvailable()){
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            // Both the data load and the hot-word load start together; neither waits for the
            // other.
            getData()
            getRmssList()
        }else{
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isClickTryAgain!!) {
                Toast.makeText(
                    activity, "请检查网络是否连接!", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Uses the decor view's window token so the keyboard hides whichever view holds focus.
     */
    fun toHideSoft() {
        val view = activity!!.window.peekDecorView()
        val inputmanger = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputmanger.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Uses the same visibility switch as toGetData but reloads only the list through getDataList,
     * without getData or getRmssList; refresh and load-more use it.
     */
    internal fun toRefreshGetData(isClickTryAgain: Boolean? = false) {
        if(isInternetAvailable()){
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        }else{
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isClickTryAgain!!) {
                Toast.makeText(
                    activity, "请检查网络是否连接!", Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Online, it shows yc2 with refreshLayout2 and the result list re_ring_sslb, and hides wss
     * before loading. Offline, it shows the same no-network page as the other loaders.
     */
    internal fun toRefreshSearchData(isClickTryAgain: Boolean? = false) {
        if (isInternetAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.VISIBLE
            requireView().findViewById<ViewGroup>(R.id.re_ring_sslb).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.wss).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getSearchList()
        } else {
            requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if (isClickTryAgain!!) {
                Toast.makeText(
                    activity, "请检查网络是否连接!", Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    private fun toRequestRing() {
        // From Android M, writing system settings needs Settings.System.canWrite; before M it is
        // granted at install, so toSetRing runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity!!)) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                // A package: URI opens the write-settings page for this app; the result returns
                // through onActivityResult.
                intent.data = Uri.parse("package:" + activity!!.packageName)
                startActivityForResult(intent, REQUEST_CODE_GENERAL_SET_RING)
            } else {
                toSetRing()
            }
        } else {
            toSetRing()
        }
    }

    fun toRing() {
        toRequestRing()
    }

    /**
     * RingSetUtil reports success through onSuccess, which opens the success dialog; no failure
     * callback is overridden here.
     */
    private fun toSetRing() {
        RingSetUtil.setDefaultRing(activity, mAudioBean?.audiourl,
            mAudioBean?.title, mAudioBean?.singer, object : RingSetUtil.Listener {
                override fun onSuccess() {
                    toSetSuccessDialog()
                }
            })
    }

    private fun toSetSuccessDialog() {
        val dialog = ZXSetTingShowDialog(activity!!)
        dialog.setSureListener(object : ZXSetTingShowDialog.Linstener {
            override fun onClick() {
          // When confirmed, it stores the local path of mAudioBean's downloaded audio under the
          // key CallShowRing in MMKV.
          MmkvUtil.set("CallShowRing", DownloadUtil.getAudioPath(mAudioBean?.audiourl))
            }
        })
        dialog.show()
    }

    private fun toShowPermissionFail() {
        // Same dialog class, built with the extra argument 1 and a separate sure listener.
        val dialog = ZXSetTingShowDialog(activity!!, 1)
        dialog.setSureListener(RingZXFragmentToShowPermissionFailClosure())
        dialog.show()
    }

    /**
     * Called with the default false, so the first load shows no toast when offline.
     */
    override fun initData() {
        toGetData()
    }

    override fun initView() {
        // The player is created before the lists, so play works as soon as any row can call it.
        mMideaPlayer = MediaPlayer()
        requireView().findViewById<RecyclerView>(R.id.rcv_sub_ring).let {
            it.layoutManager = LinearLayoutManager(requireContext(),  LinearLayoutManager.HORIZONTAL, false)
            columnMPSubAdapter = ZXColumnSubAdapter()
            it.setAdapter(columnMPSubAdapter)
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_video_ring).let {
            it.layoutManager = LinearLayoutManager(requireContext(),  LinearLayoutManager.VERTICAL, false)
            columnMPListAdapter = ZXColumnListAdapter()
            it.setAdapter(columnMPListAdapter)
        }
        requireView().findViewById<RecyclerView>(R.id.re_ring_sslb).let {
            it.layoutManager = LinearLayoutManager(requireContext(),  LinearLayoutManager.VERTICAL, false)
            searchMPAdapter = ZXSearchAdapter()
            it.setAdapter(searchMPAdapter)
        }


        // Picks the reload from status: "ring" reloads main data with a toast when offline, and
        // every search state reruns the search.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_try_again),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    when (status) {
                        "ring" -> toGetData(isClickTryAgain = true)
                        "search", "flow", "history", "editText" ->toRefreshSearchData(
                            true
                        )
                    }
                }
            })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.let {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Raises the page counter before reloading, for example from 2 to 3, so
                // getDataList asks for the next page.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from++
                    status = "ring"
                    toRefreshGetData()
                }

                // Resets to page 0 and pauses playback, since the rows being played may be
                // replaced.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    from = 0
                    status = "ring"
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshGetData()
                }
            })
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.let {
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Same paging as the main list, but it moves searchFrom and sets status to
                // "search".
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    searchFrom++
                    status = "search"
                    toRefreshSearchData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    searchFrom = 0
                    status = "search"
                    if (isPlaying()) {
                        pause()
                    }
                    toRefreshSearchData()
                }
            })
        }

        // Shows yc2 and yc3 and hides refreshLayout2 without starting a search; a search starts
        // from the keyboard action or a history item.
        RxUtils.doubleClick(requireView().findViewById(R.id.rr_ring),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(activity, "ss")
                    requireView().findViewById<LinearLayout>(R.id.yc1).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.yc2).visibility = View.VISIBLE
                    requireView().findViewById<FrameLayout>(R.id.yc3).visibility = View.VISIBLE
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout2)?.visibility = View.GONE
                }
            })
        // Resets status to "ring" so a later try-again reloads the main data.
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_cancel),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    MobclickAgent.onEvent(activity, "qx")
                    status = "ring"
                    toCancelSearch()
                }
            })
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_ring))
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.rl_ring_t))
        // Created here; every searchHiUtils!! below depends on initView having run first.
        searchHiUtils = SearchHiUtils()
        //历史记录
        //历史列表Adapter
        searchMPHistoryAdapter = ZXSearchHistoryAdapter()
        // After a delete, ll_no_search_history is shown only while entries remain, and then the
        // list is shown newest-first through asReversed.
        searchMPHistoryAdapter?.setDeleteListener(object : ZXSearchHistoryAdapter.Linstener {
            override fun onClick(name: String) {
                LogUtils.e("delete name $name")
                val showList = searchHiUtils!!.deleteHistoryList(name)
                if (showList.size <= 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                    searchMPHistoryAdapter?.setNewInstance(showList.asReversed().toMutableList())
                    searchMPHistoryAdapter?.notifyDataSetChanged()
                }
            }
        })

        // Any exception while building the history list is swallowed, so the screen still opens.
        try {
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).let {
                it.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            }
            var showHis = searchHiUtils!!.getHistoryList()
            if (showHis.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
            }
            requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).setAdapter(searchMPHistoryAdapter)
            searchMPHistoryAdapter?.setNewInstance(showHis.asReversed().toMutableList())
            // The list is re-read and reversed so that positions match the newest-first display.
            // For example, stored [a, b, c] shows as [c, b, a], so position 0 searches for c.
            searchMPHistoryAdapter?.setOnItemClickListener { adapter, view, position ->
                var showHis = searchHiUtils!!.getHistoryList()
                Collections.reverse(showHis)
                var content = showHis[position]
                searchFromHistory(content)
            }
        } catch (e: Exception) {
        }

        // After clearHistory the list is normally empty, so only the container is hidden and the
        // adapter keeps its old rows.
        requireView().findViewById<LinearLayout>(R.id.ll_ring_qkls).click {
            searchHiUtils!!.clearHistory()
            var showHis = searchHiUtils!!.getHistoryList()
            if (showHis.size <= 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                searchMPHistoryAdapter?.setNewInstance(showHis.toMutableList())
                searchMPHistoryAdapter?.notifyDataSetChanged()
            }
        }

        requireView().findViewById<EditText>(R.id.ring_r).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Emptying the box resets paging and the stored query, so the next search starts at
            // page 0.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text = requireView().findViewById<EditText>(R.id.ring_r).text
                if (text.isEmpty()) {
                    searchFrom = 0
                    searchContent = ""
                }
            }
            override fun afterTextChanged(s: Editable) {
            }
        })


        requireView().findViewById<EditText>(R.id.ring_r)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                // Empty text shows a toast and returns false. Whitespace-only text passes
                // isNotEmpty but trims to "", so it hides the keyboard, skips the search and still
                // returns true. For example, "  " gives no search.
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        var content = requireView().findViewById<EditText>(R.id.ring_r).text
                        if (content.isNotEmpty()) {
                            toHideSoft()
                            searchContent = requireView().findViewById<EditText>(R.id.ring_r).text.toString().trim()
                            // Moves the cursor to the end of the text.
                            requireView().findViewById<EditText>(R.id.ring_r).setSelection(requireView().findViewById<EditText>(R.id.ring_r).text.length)
                            if (!TextUtils.isEmpty(searchContent)) {
                                searchHiUtils!!.insertHistory(searchContent!!)
                                var showHis = searchHiUtils!!.getHistoryList()
                                if (showHis.size <= 0) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.GONE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_no_search_history).visibility = View.VISIBLE
                                    Collections.reverse(showHis)
                                    searchMPHistoryAdapter?.setNewInstance(showHis.toMutableList())
                                    searchMPHistoryAdapter?.notifyDataSetChanged()
                                    // Sets the adapter again on re_ring_ssls after the new list is
                                    // in place.
                                    requireView().findViewById<RecyclerView>(R.id.re_ring_ssls).setAdapter(searchMPHistoryAdapter)
                                }
                                // Pauses any preview before the result list is replaced.
                                status = "editText"
                                if (isPlaying()) {
                                    pause()
                                }
                                toRefreshSearchData()
                            }
                            return true
                        } else {
                            Toast.makeText(activity!!, "搜索内容不能为空！", Toast.LENGTH_SHORT).show()
                        }
                    }
                    return false
                }
            })
    }


    /**
     * The user comes back from the settings screen whether or not they allowed writing, so
     * canWrite is checked again to choose between the failure dialog and setting the ring.
     */
    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_GENERAL_SET_RING) {
            if (!Settings.System.canWrite(activity!!)) {
                toShowPermissionFail()
            } else {
                toSetRing()
            }
        }
    }

    /**
     * Clears the preparing flag before start, so pause() works again once playback runs.
     */
    val mPreparedListener =
        MediaPlayer.OnPreparedListener {
            isPreparing = false
            mMideaPlayer?.start()
        }

    /**
     * Clears the isPlaying flag of the row that played and redraws that list. onPause and
     * onHiddenChanged also call it directly after pausing, to reset the row display.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        LogUtils.e("MediaPlayer onCompletion")
        when (type) {
            0 -> {
                columnList[mPosition].isPlaying = false
                columnMPListAdapter?.notifyDataSetChanged()
            }
            1 -> {
                searchList[mSearchPosition].isPlaying = false
                searchMPAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The player is released before super.onDestroyView and set to null, so isPlaying and the safe
     * calls stay valid if called later.
     */
    override fun onDestroyView() {
        if (isPlaying()) {
            pause()
        }
        mMideaPlayer?.release()
        mMideaPlayer = null
        super.onDestroyView()
    }

    /**
     * Pausing and then resetting the row keeps the list from showing a row as playing after the
     * user leaves.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.e("ringFragment onPause")
        if (isPlaying()) {
            pause()
            onCompletion(mMideaPlayer)
        }
    }

    /**
     * On hide, it also runs toCancelSearch, so the fragment reappears on the main list with an
     * empty search box.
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

    override fun setLayoutResId() = 2131427542
}
