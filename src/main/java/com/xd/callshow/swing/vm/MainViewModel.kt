/*
 * Fetches version-update info through the repository off the main thread, then either publishes it
 * to observers of the update LiveData or shows a short toast.
 */
package com.xd.callshow.swing.vm

import androidx.lifecycle.MutableLiveData
import com.xd.callshow.swing.model.ResultData
import com.xd.callshow.swing.model.UpdateBean
import com.xd.callshow.swing.model.UpdateRequest
import com.xd.callshow.swing.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.xd.callshow.swing.repository.MainRepository

class MainViewModel(private val mainRepository: MainRepository) : BaseViewModel() {

    private val updateData = MutableLiveData<UpdateBean>()

    fun getUpdateData(): MutableLiveData<UpdateBean> {
        return updateData
    }

    //版本更新
    fun getMainUpdate(body: UpdateRequest) = launchUI {
        // The repository call runs on the IO dispatcher; LiveData's value setter must run on the
        // main thread, so the result is only assigned after withContext returns.
        val data = withContext(Dispatchers.IO) {
            mainRepository.getUpdate(body)
        }
        if (data is ResultData.Success) {
            updateData.value = data.data
        } else {
            // Every non-Success result, including a failure, shows this same toast.
            ToastUtils.showShort("您已是最新版本")
        }
    }
}
