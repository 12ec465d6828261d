/*
 * Asks the remote data source for update status with the given request and returns its ResultData
 * as received, whether it succeeded or failed.
 */
package com.xd.callshow.swing.repository

import com.xd.callshow.swing.model.ResultData
import com.xd.callshow.swing.model.UpdateBean
import com.xd.callshow.swing.model.UpdateRequest

class MainRepository(private val mainDatasource: RemoteDataSource) {

    suspend fun getUpdate(request: UpdateRequest): ResultData<UpdateBean> {
        val data = mainDatasource.getUpdateStatu(request)
        if (data is ResultData.Success) {

        }
        return data
    }

}
