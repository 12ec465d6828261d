/*
 * Home screen fragment that shows a two-column video grid, or a no-network panel when the device
 * is offline. When data is requested it checks connectivity and fetches the column list from the
 * video service. It then records the ids of three named columns and starts a second coroutine for
 * the list itself. Pull-to-refresh and load-more reuse those ids, or repeat the full fetch if they
 * were never found. Click handlers open other screens, passing the stored ids. The two coroutine
 * jobs and the EventBus registration are released together in onDestroyView.
 */
package com.xd.callshow.swing.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoListAdapter
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.api.VIDEO_URL
import com.xd.callshow.swing.dialog.ZXPermissionWarningDialog
import com.xd.callshow.swing.model.MessageWrap
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.model.VideoSubBean
import com.xd.callshow.swing.phonecall.LocalVideoListZXActivity
import com.xd.callshow.swing.ui.base.BaseZXFragment
import com.xd.callshow.swing.ui.mine.MineSettingZXActivity
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.isInternetAvailable

import io.reactivex.functions.Consumer

import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.internals.AnkoInternals

class NewHomeZXFragment : BaseZXFragment() {
    internal var videoMPListAdapter: ZXVideoListAdapter? = null
    var videoList: MutableList<VideoListBean.DataDTO> = mutableListOf()
    /**
     * Counts load-more pulls: reset to 0 on refresh and raised by one on each load-more, so two
     * load-mores give 2. When offline, toRefreshGetData uses it to pick finishRefresh or
     * finishLoadMore.
     */
    var from = 0
    /**
     * These three ids stay null until getData finds a column with the matching name. If none is
     * found, the click intents carry a null "subid". toRefreshGetData treats an empty subHotId as
     * a sign that the column fetch has not succeeded.
     */
    var subNewId: String? = null
    var subHotId: String? = null
    var subCoolId: String? = null
    override fun setLayoutResId(): Int {
        return 2131427539
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        // requestEachCombined emits one combined Permission for both storage permissions, and
        // granted is true only when both are granted.
        RxPermissions(this).requestEachCombined(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission) {
                    if (permission.granted) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            LocalVideoListZXActivity::class.java,
                            arrayOf()
                        )
                    } else{
                        // Reached when either permission is denied.
                        ZXPermissionWarningDialog(requireActivity())
                            .show()
                    }
                }
            })
    }


    /**
     * Both jobs are kept so onDestroyView can cancel them. launch2 is replaced on every
     * getDataList call.
     */
    var launch1: Job? = null
    var launch2: Job? = null
    private fun getData() {
        // Runs on the Main dispatcher, so the view changes in the catch block happen on the UI
        // thread.
        launch1 = CoroutineScope(Dispatchers.Main).launch {
            try {
                val map = HashMap<String, Any>()
                map["a"] = "YOUR_APP_KEY"
                map["id"] = "318633"
                map["px"] = 0
                map["ps"] = 20
                // A fresh token for each request: a UUID string is 36 characters, and dropping its
                // 4 dashes leaves 32 hex characters.
                map["tc"] = UUID.randomUUID().toString().replace("-", "")
                val videoSubBean = CoomonRetrofitClient(VIDEO_URL).service.getVideoSub(map)
                // If the response has no cols, nothing further happens: the list is not loaded and
                // the no-network panel is not shown.
                if (videoSubBean.data?.cols != null) {
                    // the column with id 318629 holds its own sub-columns; the rest are top-level
                    val cols1 = videoSubBean.data?.cols!!.filter { it.id != "318629" }
                    val cols2 = videoSubBean.data?.cols!!.filter { it.id == "318629" }
                    val cols = cols2[0].cols as List<VideoSubBean.DataDTO.ColsDTO>
                    // When several columns share a name, the later one overwrites the earlier id.
                    cols1.forEach {
                        if (it.name == "最新") {
                            subNewId = it.id
                        } else if (it.name == "最热") {
                            subHotId = it.id
                        }
                    }
                    cols.forEach {
                        if (it.name == "炫酷") {
                            subCoolId = it.id
                        }
                    }
                    // The list load starts only after the ids are recorded, so the click handlers
                    // and toRefreshGetData see them.
                    getDataList()
                }
            } catch (e: Exception) {
                // Cancellation from onDestroyView or getDataList is not a network failure. Any
                // other exception, including a parse or indexing error, shows the no-network
                // panel.
                if (e !is CancellationException) {
                    view!!.findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Cancelling the previous job first keeps at most one list coroutine running, so results from
     * a superseded refresh or load-more cannot arrive after newer ones.
     */
    private fun getDataList() {
        launch2?.cancel() // 上一次的刷新或加载更多不再需要
        launch2 = CoroutineScope(Dispatchers.Main).launch(block = NewHomeZXFragmentGetDataListClosure(this))
    }
    /**
     * showToast defaults to false, and only the retry button passes true. The automatic first load
     * therefore switches panels silently, while a manual retry also shows the toast.
     */
    private fun toGetData(showToast: Boolean? = false) {
        if (isInternetAvailable()) {
            view!!.findViewById<RecyclerView>(R.id.rcv_video).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getData()
        } else {
            view!!.findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            if(showToast!!){
                Toast.makeText(activity, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * When online, this reloads only the list if the column ids are known, and otherwise repeats
     * the full fetch. When offline, it must still end the indicator that matches the gesture, or
     * the refresh header or footer would keep spinning.
     */
    private fun toRefreshGetData() {
        if (isInternetAvailable()) {
            view!!.findViewById<RecyclerView>(R.id.rcv_video).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            if (subHotId.isNullOrEmpty()) {
                toGetData()
            } else {
                getDataList()
            }
        } else {
            view!!.findViewById<RecyclerView>(R.id.rcv_video).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            val refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            if (from == 0) {
                refreshLayout?.finishRefresh()
            } else {
                refreshLayout?.finishLoadMore()
            }
        }
    }

    override fun initData() {
        // Hides this container and starts the first load without a toast.
        view!!.findViewById<FrameLayout>(R.id.fl_a_container).visibility = View.GONE
        toGetData()
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(
            requireActivity(),
            view!!.findViewById<RelativeLayout>(R.id.rl_callvideo_top)
        )
        // Paired with unregister in onDestroyView; onEvent receives events only while this view
        // exists.
        EventBus.getDefault().register(this)
        // Two columns, scrolling vertically, not reversed.
        view!!.findViewById<RecyclerView>(R.id.rcv_video).layoutManager =
            GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false)
        videoMPListAdapter = ZXVideoListAdapter()
        view!!.findViewById<RecyclerView>(R.id.rcv_video).adapter = videoMPListAdapter
        RxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<ImageView>(R.id.iv_home_set), object : RxUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    MineSettingZXActivity::class.java,
                    arrayOf()
                )
            }
        })
        RxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_local_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission()
            }
        })
        // The three column buttons differ only in the stored id and title they pass to
        // ItemVideoZXActivity.
        RxUtils.doubleClick(view!!.findViewById<ImageView>(R.id.iv_new), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), ItemVideoZXActivity::class.java)
                intent.putExtra("subid", subNewId)
                intent.putExtra("name", "最新")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<ImageView>(R.id.iv_hot), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), ItemVideoZXActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "最热")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<ImageView>(R.id.iv_cool), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), ItemVideoZXActivity::class.java)
                intent.putExtra("subid", subCoolId)
                intent.putExtra("name", "炫酷")
                startActivity(intent)
            }
        })
        // Reuses subHotId but sends a different title, so the recommended screen lists the same
        // column as the iv_hot button.
        RxUtils.doubleClick(view!!.findViewById<TextView>(R.id.tv_recommend_video), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireContext(), ItemVideoZXActivity::class.java)
                intent.putExtra("subid", subHotId)
                intent.putExtra("name", "精品推荐")
                startActivity(intent)
            }
        })
        RxUtils.doubleClick(view!!.findViewById<ImageView>(R.id.iv_classify), object : RxUtils.OnEvent {
            override fun onEventClick() {
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    ClassifyVideoZXActivity::class.java,
                    arrayOf()
                )
            }
        })
        val refreshLayout = view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{

            // Advances the counter before loading, so the first load-more runs with from = 1.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from += 1
                toRefreshGetData()
            }

            // Resets the counter so an offline refresh ends with finishRefresh.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                from = 0
                toRefreshGetData()
            }
        })
    }

    /**
     * Cancelling both jobs here makes any in-flight request end with CancellationException.
     * getData's catch skips that case, so it does not touch views during teardown.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        launch1?.cancel()
        launch2?.cancel()
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread, so the adapter is redrawn on the UI thread. Messages other
     * than "setCallPhone" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list "+event.message)
            videoMPListAdapter?.notifyDataSetChanged()
        }
    }
}
