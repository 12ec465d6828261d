/*
 * Keeps a history of VideoListBean.DataDTO entries as one Gson JSON string under the MMKV key
 * "history_manager". Every operation reads the whole list with getHistoryList, works on it in
 * memory and writes it back with setHistoryList. Because setHistoryList ignores empty lists, the
 * callers that can empty the list write an empty string themselves. Lookups scan the full list and
 * keep the last match.
 */
package com.xd.callshow.swing.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.callshow.swing.model.VideoListBean
import java.lang.reflect.Type
import com.app.media.core.download.DownloadUtil

object ShowResultUtils {

    /**
     * Returns true even when no id matched; it returns false only if reading, parsing or saving
     * throws.
     */
    fun deleteHistory(bean: VideoListBean.DataDTO): Boolean {
        try {
            val historyList = getHistoryList()
            var oldbean : VideoListBean.DataDTO? = null
            for(itembean in historyList){
                if(itembean.id == bean.id){
                    oldbean = itembean
                }
            }
            if(oldbean!= null){
                historyList.remove(oldbean)
            }
            if (historyList.size > 0) {
                setHistoryList(historyList)
            } else {
                // An empty list would be skipped by setHistoryList, so the key is blanked here to
                // drop the last entry.
                MmkvUtil.set("history_manager", "")
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    fun insertHistory(historyEntity: VideoListBean.DataDTO) {
        val historyList = getHistoryList()
        // Appends without an id check, so equal ids can pile up; findHistoryById then returns the
        // most recently added one.
        historyList.add(historyEntity)
        setHistoryList(historyList)
    }

    fun clearHistory() {
        val historyList = getHistoryList()
        val iterator = historyList.iterator()
        // Removes every entry except the one whose video is the current call video
        while (iterator.hasNext()) {
            if (DownloadUtil.getVideoPath(iterator.next().url) != MmkvUtil.getString("CallPhoneVideo")) iterator.remove()
        }
        if (historyList.isEmpty()) MmkvUtil.set("history_manager", "") else setHistoryList(historyList)
    }

    fun findHistoryById(id: String): VideoListBean.DataDTO? {
        val list: List<VideoListBean.DataDTO> = getHistoryList()
        var item: VideoListBean.DataDTO? = null
        if (list.size > 0) {
            for (currentItem in list) {
                // The id is turned into a string first, so a null id matches the text "null".
                if (TextUtils.equals(id, "${currentItem.id}")) {
                    item = currentItem
                }
            }
        }
        return item
    }


    fun findIdByUrl(url: String): String? {
        val list: List<VideoListBean.DataDTO> = getHistoryList()
        var id: String? = null
        if (list.size > 0) {
            for (currentItem in list) {
                // Compares against the local path DownloadUtil gives for the entry, not the raw
                // url.
                if (TextUtils.equals(
                        url,
                        DownloadUtil.getVideoPath(currentItem.url)
                    )
                ) {
                    id = currentItem.id
                }
            }
        }
        return id
    }

    fun getHistoryList(): MutableList<VideoListBean.DataDTO> {
        val json = MmkvUtil.getString("history_manager")
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        // The TypeToken keeps the element type, so Gson builds DataDTO objects rather than generic
        // maps.
        val type: Type = object : TypeToken<List<VideoListBean.DataDTO>>() {}.type
        return Gson().fromJson<MutableList<VideoListBean.DataDTO>>(json, type)
    }

    fun setHistoryList( list: List<VideoListBean.DataDTO>) {
        if (list.isEmpty()) {
            return
        }
        MmkvUtil.set( "history_manager", Gson().toJson(list))
    }
}
