/*
 * Locks every screen to portrait and registers it in a shared activity list for its lifetime.
 * During onCreate it then runs the layout, view and data hooks in that order. onDestroy removes
 * the entry before the framework teardown.
 */
package com.xd.callshow.swing.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.xd.callshow.swing.util.ActivityUtil

/**
 * 描述：所有页面的基类，先设置布局，再 initView，最后 initData
 */
abstract class BaseZXActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivityUtil.getInstance().appendActivity(this)
        setContentView(setLayoutId())
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        ActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()
}
