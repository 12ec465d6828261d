/*
 * Sends the feedback bean through the remote data source and returns its ResultData as received,
 * whether it succeeded or not.
 */
package com.xd.callshow.swing.repository

import com.xd.callshow.swing.model.FeedbackBean
import com.xd.callshow.swing.model.ResultData

class FeedbackRepository(private val feedbackRemoteDataSource: RemoteDataSource) {


    suspend fun feedback(bean: FeedbackBean): ResultData<String> {
        val data = feedbackRemoteDataSource.feedback(bean)
        if (data is ResultData.Success) {

        }
        return data
    }


}
