/*
 * Stores lists as JSON strings under a key in one private preferences file and reads them back.
 * Writes use apply, so they are queued rather than written at once. Reads rebuild an ArrayList of
 * the element type named at the call site, which is why the read method is inline and reified.
 */
package com.xd.callshow.swing.ui.account.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xd.callshow.swing.app.ZXMyApplication

/** 以 Gson 把列表按 key 存进 SharedPreferences，取回时还原为真实类型 */
class SharedPreUtils private constructor(context: Context) {
    /**
     * PublishedApi lets the public inline read method reach this internal field.
     */
    @PublishedApi
    internal val preferences: SharedPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE)

    @PublishedApi
    internal val gson = Gson()

    /** 保存列表 */
    fun <T> setDataList(tag: String, list: List<T>) {
        preferences.edit().putString(tag, gson.toJson(list)).apply()
    }

    /** 获取列表，没有时返回 null */
    inline fun <reified T> getDataList(tag: String): MutableList<T>? {
        val json = preferences.getString(tag, null) ?: return null
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, T::class.java).type)
    }

    companion object {
        /**
         * Builds a new instance on every call; all instances share the same preferences file.
         */
        fun getInstance(): SharedPreUtils = SharedPreUtils(ZXMyApplication.contextProperty)
    }
}
