/*
 * Creates the view model and starts observing before the base onCreate runs, so mViewModel is
 * ready when the base class calls initView and initData.
 */
package com.xd.callshow.swing.ui.base

import android.os.Bundle
import com.xd.callshow.swing.vm.BaseViewModel

/**
 * 描述：带 ViewModel 的页面基类
 */
abstract class BaseVMZXActivity<VM : BaseViewModel> : BaseZXActivity() {

    lateinit var mViewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        startObserve()
        super.onCreate(savedInstanceState)
    }

    abstract fun initVM(): VM

    abstract fun startObserve()
}
