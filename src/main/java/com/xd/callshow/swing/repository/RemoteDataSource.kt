/*
 * Sends update-status requests and feedback to the remote service; each request method returns
 * Success with the response data only when the code is 200, otherwise an Error wrapping an
 * IOException that carries the response message, and the public entry points route them through
 * safeApiCall.
 */
package com.xd.callshow.swing.repository

import com.xd.callshow.swing.api.ApiService
import com.xd.callshow.swing.api.CoomonRetrofitClient
import com.xd.callshow.swing.model.FeedbackBean
import com.xd.callshow.swing.model.ResultData
import com.xd.callshow.swing.model.UpdateBean
import com.xd.callshow.swing.model.UpdateRequest
import com.xd.callshow.swing.util.safeApiCall
import java.io.IOException

class RemoteDataSource {


    /**
     * Entry point for update checks, running updateStatu inside safeApiCall.
     */
    suspend fun getUpdateStatu(request: UpdateRequest): ResultData<UpdateBean>{
        return safeApiCall {
            updateStatu(request)
        }
    }

    suspend fun feedback(bean: FeedbackBean): ResultData<String>{
        return safeApiCall { requestFeedback(bean) }
    }

    suspend fun requestFeedback(bean: FeedbackBean): ResultData<String>{
        // A new client is constructed on every call.
        val response = CoomonRetrofitClient(2).service.getFeedResult(bean)
        if (response.code ==200){
            return ResultData.Success(response.data)
        }else{
            // The message is appended without a separator, so a message of "timeout" yields
            // "Failed to get feedbacktimeout".
            return ResultData.Error(IOException("Failed to get feedback" + response.message))
        }
    }


  suspend  fun updateStatu(request: UpdateRequest): ResultData<UpdateBean>{
      val response   = CoomonRetrofitClient(2).service.getUpdate(request)
      if (response.code ==200){
          return ResultData.Success(response.data)
      }else{
          return ResultData.Error(IOException("Failed to "+response.message))
      }
    }

}
