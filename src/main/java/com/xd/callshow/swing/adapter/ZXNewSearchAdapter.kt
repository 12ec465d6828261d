/*
 * Reuses ZXRingListAdapter unchanged; its Linstener adds nothing new.
 */
package com.xd.callshow.swing.adapter

/**
 * 铃声搜索结果：与铃声列表相同的条目（播放/暂停按钮试听，"设置"按钮打开设置弹窗）
 */
class ZXNewSearchAdapter : ZXRingListAdapter() {
    interface Linstener : ZXRingListAdapter.Linstener
}
