/*
 * ReceiverConfigurer is given this module to add its definitions; the single constructor argument
 * of each view model is then resolved by type with get().
 */
package common.base.app.setup.di

import app.client.feature.base.di.ReceiverConfigurer
import com.xd.callshow.swing.vm.FeedbackViewModel
import com.xd.callshow.swing.vm.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

// 数据源与仓库（ReceiverConfigurer）+ 页面的 ViewModel
val appModule = module {
    ReceiverConfigurer(this)
    viewModel { MainViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
}
