/*
 * Inflates the layout id supplied by the subclass without attaching it to the container. Once the
 * view exists it calls initView and then initData, so both hooks run again each time the
 * fragment's view is recreated.
 */
package com.xd.callshow.swing.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 描述：Fragment 基类，视图创建后 initView，再 initData
 */
abstract class BaseZXFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    abstract fun setLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()
}
