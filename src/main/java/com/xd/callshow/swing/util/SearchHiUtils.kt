/*
 * Keeps a search history as a JSON string array stored in MMKV under one key. getHistoryList reads
 * and parses it. The delete and insert methods change that list and write it back through
 * setHistoryList. An empty list is stored as an empty string.
 */
package com.xd.callshow.swing.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Description:搜索历史
 */
class SearchHiUtils {
    /**
     * 读取历史记录
     */
    fun getHistoryList(): MutableList<String> {
        val historyString = MmkvUtil.getString("ssls_lb")
        // A missing or empty stored string yields a new empty list.
        if (TextUtils.isEmpty(historyString)) {
            return mutableListOf()
        }else {
            // Gson builds an ArrayList for a List type, so callers can change the returned list.
            return Gson().fromJson(
                historyString,
                object : TypeToken<List<String>>() {}.type
            )
        }
    }

    /**
     * 删除历史记录
     */
    fun deleteHistoryList(name: String): List<String> {
      val  _list  = getHistoryList()
        // Walking backwards keeps removeAt from shifting indexes not yet visited, so every copy of
        // name is removed.
        for (i in _list.indices.reversed()) {
            val item = _list[i]
            if (item == name) {
                _list.removeAt(i)
            }
        }
        setHistoryList(_list)
        return _list
   }
    /**
     * 重置历史记录
     */
    fun setHistoryList(list: List<String>) {
        // Storing "" makes getHistoryList read the history back as empty.
        if (list.isEmpty()) {
            MmkvUtil.set("ssls_lb","")
            return
        }
        val listString = Gson().toJson(list)
        MmkvUtil.set("ssls_lb",listString)
    }
    /**
     * 清空历史记录
     */
    fun clearHistory() {
        MmkvUtil.set("ssls_lb","")
    }

    /**
     * 写入历史记录
     */
    fun insertHistory(name: String) {
        val _list = getHistoryList()
        for (i in _list.indices.reversed()) {
            val item = _list[i]
            if (item == name) {
                _list.removeAt(i)
            }
        }
        // The term moves to the end with no duplicates, e.g. ["a","b"] plus "a" becomes ["b","a"].
        _list.add(name);

        setHistoryList(_list)
    }
}
