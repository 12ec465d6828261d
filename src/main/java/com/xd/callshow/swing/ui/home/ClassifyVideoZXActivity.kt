/*
 * Shows a two-column grid of videos for one category, with a no-network panel and pull-to-refresh
 * and load-more on the list. initData and the retry button go through toGetData, which starts the
 * first-load job in launch1. Refresh, load-more and the sub-category click listener go through
 * toRefreshGetData, which restarts the list job in launch2. The from field counts loads: refresh
 * and sub clicks reset it to 0, and each load-more adds one. EventBus registration in initView is
 * paired with unregistering, and both jobs are cancelled, in onDestroy.
 */
package com.xd.callshow.swing.ui.home

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXVideoListAdapter
import com.xd.callshow.swing.adapter.ZXVideoSubAdapter
import com.xd.callshow.swing.model.MessageWrap
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.model.VideoSubBean
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.RxUtils
import com.xd.callshow.swing.util.StatusBarUtil
import com.xd.callshow.swing.util.isInternetAvailable
import kotlinx.android.synthetic.main.zx_act_classify_video.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClassifyVideoZXActivity : BaseZXActivity() {
    /**
     * Public so the sub-click listener can redraw it after it changes which entry is selected.
     */
    var videoMPSubAdapter: ZXVideoSubAdapter? = null
    internal var videoMPListAdapter: ZXVideoListAdapter? = null
    /**
     * The listener indexes this list by the clicked position, so it must stay in step with the
     * rows of the sub adapter.
     */
    internal var videoSub: MutableList<VideoSubBean.DataDTO.ColsDTO> = mutableListOf()
    var videoList: MutableList<VideoListBean.DataDTO> = mutableListOf()
    /**
     * Null until the listener sets it to the id of the tapped sub entry.
     */
    var subId: String? = null
    /**
     * For example, a refresh followed by two load-mores leaves this at 2.
     */
    var from = 0
    /**
     * Cancelled only in onDestroy; a second getData call replaces the reference without cancelling
     * the earlier job.
     */
    private var launch1: Job? = null
    private var launch2: Job? = null
    override fun setLayoutId(): Int {
        return R.layout.zx_act_classify_video
    }

    /**
     * The scope is created fresh and is not tied to the activity lifecycle, so onDestroy has to
     * cancel the job by hand.
     */
    private fun getData(){
        launch1 = CoroutineScope(Dispatchers.Main).launch(block = ClassifyVideoZXActivityGetDataClosure(this))
    }

    fun getDataList(){
        launch2?.cancel() // 上一个页签或上一页的请求不再需要
        launch2 =  CoroutineScope(Dispatchers.Main).launch(block = ClassifyVideoZXActivityGetDataListClosure(this))
    }

    /**
     * The toast appears only when the caller passes true, as the retry button does; initData uses
     * the default, so the first start shows just the panel.
     */
    private fun toGetData(showToast:Boolean? = false){
        if (isInternetAvailable()){
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            getData()
        }else{
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
            if (showToast!!)
            Toast.makeText(this, "请检查网络是否连接!",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike toGetData, this never shows a toast and reloads through getDataList instead of the
     * first-load job.
     */
    fun toRefreshGetData() {
        if (isInternetAvailable()){
            refreshLayout?.visibility = View.VISIBLE
            ll_no_network.visibility = View.GONE
            getDataList()
        }else{
            refreshLayout?.visibility = View.GONE
            ll_no_network.visibility = View.VISIBLE
        }
    }

    override fun initData() {
        toGetData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_classify_top)
        StatusBarUtil.darkMode(this, true)
        videoSub.clear()
        EventBus.getDefault().register(this)
        // Two columns, scrolling vertically, not reversed.
        rcv_video.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        videoMPListAdapter = ZXVideoListAdapter()
        rcv_video.adapter = videoMPListAdapter
        iv_back.setOnClickListener {
            finish()
        }
        // Passes true so that an offline retry also gives toast feedback.
        RxUtils.doubleClick(tv_try_again,object :RxUtils.OnEvent{
            override fun onEventClick() {
                toGetData(true)
            }
        })
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                from++
                toRefreshGetData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh starts the count again from 0.
                from = 0
                toRefreshGetData()
            }
        })

    }

    /**
     * The jobs run in their own scopes, so cancelling them here is what stops them once the
     * activity ends.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        launch1?.cancel()
        launch2?.cancel()
        super.onDestroy()
    }
    /**
     * 声明事件方法，后面的意思是在主线程
     * 相应事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        // Only this message is handled; it redraws the existing rows without fetching anything.
        if ("setCallPhone" == event.message) {
            LogUtils.d("update list ${event.message}")
            videoMPListAdapter?.notifyDataSetChanged()
        }
    }

}
