/*
 * Sends a FeedbackBean through the repository on the IO dispatcher and puts the text of a
 * successful result into resultText; any other result leaves it unchanged.
 */
package com.xd.callshow.swing.vm

import androidx.lifecycle.MutableLiveData
import com.xd.callshow.swing.repository.FeedbackRepository
import com.xd.callshow.swing.model.FeedbackBean
import com.xd.callshow.swing.model.ResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 描述：反馈 view model
 */
class FeedbackViewModel(private val feedbackRepository: FeedbackRepository): BaseViewModel() {

    /**
     * Written only on success, so observers get no signal when feedback fails.
     */
    val resultText = MutableLiveData<String>()

    fun getFeedback(bean: FeedbackBean)= launchUI {
        val result = withContext(Dispatchers.IO){
            feedbackRepository.feedback(bean)
        }

        if (result is ResultData.Success<String>) {
            resultText.value = result.data
        }
    }

}
