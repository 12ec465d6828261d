/*
 * Shows the stored call-video history in a two-column grid, in reverse of its stored order, and
 * lets the user select entries and delete them. dealData copies the history from ShowResultUtils
 * into mHistoryList, which the adapter shares, and attaches the selection and item-tap listeners.
 * The first tap on the top button switches to edit mode. Each later tap asks for confirmation and
 * then runs deleteHistory, which collects the selected ids and passes them to toDelete before init
 * reloads the list. An EventBus subscription, registered in initView and removed in onDestroy,
 * refreshes the grid on "setCallPhone" messages, including the one toDelete posts.
 */
package com.xd.callshow.swing.ui.mine

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xd.callshow.swing.R
import com.xd.callshow.swing.adapter.ZXHistoryAdapter
import com.xd.callshow.swing.dialog.ZXDeleteHistoryDialog
import com.xd.callshow.swing.model.MessageWrap
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.phonecall.VideoListZXActivity
import com.xd.callshow.swing.ui.base.BaseZXActivity
import com.xd.callshow.swing.util.LogUtils
import com.xd.callshow.swing.util.MmkvUtil
import com.xd.callshow.swing.util.ShowResultUtils
import com.xd.callshow.swing.util.StatusBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Collections

/**
 * 历史记录
 */
class CallHistoryZXActivity : BaseZXActivity() {

    /**
     * True until the first tap on tv_edit. After that, every tap opens the delete dialog instead,
     * and nothing in this class sets it back to true.
     */
    private var canEdit = true

    private var historyAdapter: ZXHistoryAdapter? = null
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced; assigning a new list would leave the adapter showing the old items.
     */
    private var mHistoryList = mutableListOf<VideoListBean.DataDTO>()

    /**
     * EventBus delivers this on the main thread, so the adapter can be notified directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageWrap) {
        if (event.message == "setCallPhone") {
            LogUtils.d("update list " + event.message)
            historyAdapter?.notifyDataSetChanged()
        }
    }

    private fun init() {
        // The edit button is hidden whenever the stored history is empty, for example after the
        // last entry is deleted.
        if (ShowResultUtils.getHistoryList().size <= 0) {
            findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        }
        dealData()
    }

    override fun setLayoutId(): Int {
        return 2131427506
    }

    private fun dealData() {
        mHistoryList.clear()
        val list = ShowResultUtils.getHistoryList()
        if (list.size > 0) {
            // This reverses the list returned by ShowResultUtils before copying it, so the grid
            // shows entries in the reverse of their stored order.
            Collections.reverse(list)
            mHistoryList.addAll(list)

            // The adapter is created only once. Later reloads only notify it, because it already
            // holds mHistoryList.
            if (historyAdapter == null) {
                historyAdapter = ZXHistoryAdapter(this, mHistoryList)
                findViewById<RecyclerView>(R.id.rcv_call_history).adapter = historyAdapter
            } else {
                historyAdapter?.notifyDataSetChanged()
            }

            // Listeners are attached again on every reload and replace the previous ones on the
            // same adapter.
            historyAdapter?.apply {
                this.setOnCheckBoxClickListener(object : ZXHistoryAdapter.OnCheckBoxClickListener {
                    override fun onItemClick(id: String, checkBox: CheckBox) {
                        var historyIds = ""
                        Log.e("historyIds", "" + id)
                        var anySelected = false
                        // The loop scans every item, not just the tapped one, so the button state
                        // reflects the whole selection; a null isSelected throws here.
                        for (data in mHistoryList) {
                            if (data.isSelected!!) {
                                anySelected = true

                                if (TextUtils.isEmpty(historyIds)) {
                                    historyIds = historyIds + id
                                    Log.e("historyIds111", "" + historyIds)
                                } else {
                                    historyIds = historyIds + "," + id
                                    Log.e("goodsIds222", "" + historyIds)
                                }
                            }
                        }

                        // In edit mode the button reads 删除, so it can be pressed only while at
                        // least one item is selected.
                        findViewById<TextView>(R.id.tv_edit).isEnabled = anySelected
                    }

                })
            }
            historyAdapter?.apply {
                this.setOnItemClickListener(object : ZXHistoryAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Opens the player with the full history list and the tapped index.
                        VideoListZXActivity.launch(this@CallHistoryZXActivity, mHistoryList, position)
                    }
                })
            }
        } else {
            findViewById<RecyclerView>(R.id.rcv_call_history).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_video).visibility = View.VISIBLE
        }
    }


    /**
     * Builds a comma-terminated id string from the selected items; for example, selected ids 3 and
     * 7 give "3,7,".
     */
    private fun deleteHistory() {
        var deleteIds = ""
        if (mHistoryList.size > 0) {
            for (data in mHistoryList) {
                if (data.isSelected!!) {
                    deleteIds = deleteIds + data.id + ","
                }
            }
        }
        toDelete(deleteIds)
    }

    private fun toDelete(deleteIds: String) {
        if (TextUtils.isEmpty(deleteIds)) {
            return
        } else {
            // Splitting "3,7," yields "3", "7" and a trailing empty string, which the loop skips.
            val ids = deleteIds.split(",")
            for (id in ids) {
                if (TextUtils.isEmpty(id)) continue
                else {
                    findViewById<TextView>(R.id.tv_edit).isEnabled = false
                    val callPhoneVideo = MmkvUtil.getString("CallPhoneVideo")
                    // If the id matches the entry for the stored CallPhoneVideo URL, that setting
                    // is cleared and "setCallPhone" is posted before the entry is removed.
                    if (id == ShowResultUtils.findIdByUrl(callPhoneVideo)) { //删除正在使用壁纸
                        MmkvUtil.set("CallPhoneVideo", "")
                        EventBus.getDefault().post(MessageWrap.getInstance("setCallPhone"))
                    }
                    // findHistoryById must find the id, or the !! throws.
                    ShowResultUtils.deleteHistory(ShowResultUtils.findHistoryById(id)!!)
                }
            }
        }
        // Reloads the list, which shows the empty state and hides the edit button once nothing is
        // left.
        init()
    }

    /**
     * Does nothing until dealData has created the adapter, which happens only when some history
     * exists.
     */
    fun setCanEdit(canEdit: Boolean) {
        if (historyAdapter != null) {
            historyAdapter?.setCanEdit(canEdit)
        }
    }


    /**
     * Rebinds every row so that the items redraw for the new edit state.
     */
    fun getNotifi() {
        if (historyAdapter != null) {
            historyAdapter?.notifyItemRangeChanged(0, mHistoryList.size)
        }
    }

    override fun initData() {
        init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_call_history_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<RecyclerView>(R.id.rcv_call_history).layoutManager =
            GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The first tap enters edit mode, and every later tap opens the delete confirmation.
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            if (canEdit) {
                canEdit = false
                getEdit()
            } else {
                getDelete()
            }
        }
    }

    private fun getEdit() { //编辑状态
        // The button starts disabled until a checkbox selection enables it through the listener in
        // dealData. canEdit is already false at this point, so false is the value the adapter
        // receives.
        findViewById<TextView>(R.id.tv_edit).isEnabled = false
        findViewById<TextView>(R.id.tv_edit).text = "删除"
        setCanEdit(canEdit)
        getNotifi()
    }

    private fun getDelete() { //删除状态
        val dialog = ZXDeleteHistoryDialog(this)
        dialog.setOnSelectButtonListener(object : ZXDeleteHistoryDialog.OnSelectButtonListener {
            // Deletion runs only when the dialog's confirm callback fires.
            override fun sure() {
                deleteHistory()
            }
        })
        dialog.show()
    }

    override fun onDestroy() {
        // Unregistering here stops EventBus from delivering onEvent to a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
