/*
 * Shows a two-column grid of videos for the category named in the launching intent. It supports
 * pull-to-refresh, load-more, and a no-network panel with a retry button. Every load goes through
 * toGetData, which checks connectivity, swaps the visible panel, and then starts a single
 * coroutine on the main dispatcher. That coroutine runs ItemVideoZXActivityGetDataListClosure
 * against this activity and works with its public fields, such as from and videoList. Between
 * initView and onDestroy the activity listens on EventBus, so a "setCallPhone" message redraws the
 * grid.
 */
package com.xd.callshow.swing.ui.home

import android.os.Bundle
import android.view.View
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
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoListAdapter
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.isInternetAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ItemVideoZXActivity : BaseZXActivity() {
    /**
     * Category id read from the "subid" extra; it is null if the extra is absent, and it is
     * forwarded when a video is opened.
     */
    internal var subId: String? = null
    // Page index: reset on refresh, advanced on load more
    var from = 0
    var name: String? = ""
    var videoList: MutableList<VideoListBean.DataDTO> = ArrayList()
    internal var videoMPListAdapter: ZXVideoListAdapter? = null
    /**
     * Handle of the one load in flight; getDataList replaces it and onDestroy cancels it.
     */
    var launch2: Job? = null
    override fun initData() {
        toGetData()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_item_video_zx
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_item_top))
        StatusBarUtil.darkMode(this, true)
        // This must stay paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        subId = intent.getStringExtra("subid")
        name = intent.getStringExtra("name")
        findViewById<TextView>(R.id.tv_title).text = name
        findViewById<RecyclerView>(R.id.rcv_video).layoutManager =
            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        videoMPListAdapter = ZXVideoListAdapter()
        findViewById<RecyclerView>(R.id.rcv_video).adapter = videoMPListAdapter

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Retry passes true so the toast appears only when the user taps and the network is still
        // down.
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_try_again), object : RxUtils.OnEvent {
            override fun onEventClick() {
                toGetData(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh restarts at page 0, while load more increments first, so with from
                    // at 2 the next request uses 3.
                    from = 0
                    toGetData()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    from += 1
                    toGetData()
                }
            })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The scope is built on Dispatchers.Main with no lifecycle owner, so this cancel is what
        // stops a pending load from touching the destroyed views.
        launch2?.cancel()
        super.onDestroy()
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: com.xd.callshow.swing.model.MessageWrap) {
        // Only this message redraws the list; other MessageWrap events are ignored.
        if (event.message == "setCallPhone") {
            LogUtils.d("update list " + event.message)
            videoMPListAdapter?.notifyDataSetChanged()
        }
    }

    private fun getDataList() {
        launch2?.cancel() // 上一次的刷新或加载更多不再需要
        // Cancelling first means a refresh and a load more fired back to back leave only the later
        // one running.
        launch2 = CoroutineScope(Dispatchers.Main).launch(
            block = ItemVideoZXActivityGetDataListClosure(this)
        )
    }

    private fun toGetData(isClick: Boolean? = false) {
        if (isInternetAvailable()) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.GONE
            getDataList()
        } else {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_network).visibility = View.VISIBLE
            // isClick defaults to false, so automatic loads stay silent when offline.
            if (isClick!!)
                Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
        }
    }
}
