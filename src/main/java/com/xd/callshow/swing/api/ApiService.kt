/*
 * Retrofit declaration of the app's HTTP endpoints as suspend functions, with paths relative to
 * the base URL of whichever Retrofit instance creates this service. The three POST endpoints send
 * a JSON body and return ApiResponse, whose apiData() turns non-200 codes into ApiException. The
 * GET endpoints take free-form query maps and return their beans directly, with no status
 * unwrapping.
 */
package com.xd.callshow.swing.api

import com.xd.callshow.swing.model.AgreementResponse
import com.xd.callshow.swing.model.ColumnListBean
import com.xd.callshow.swing.model.ColumnSutBean
import com.xd.callshow.swing.model.FeedbackBean
import com.xd.callshow.swing.model.PhoneAddressBean
import com.xd.callshow.swing.model.RmSearchBean
import com.xd.callshow.swing.model.UpdateBean
import com.xd.callshow.swing.model.UpdateRequest
import com.xd.callshow.swing.model.VideoListBean
import com.xd.callshow.swing.model.VideoSubBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiService {
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): ApiResponse<List<AgreementResponse>>


    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feedback: FeedbackBean): ApiResponse<String>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body request: UpdateRequest): ApiResponse<UpdateBean>

    @GET("p/q_colres")
    suspend fun getColumnList(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): ColumnListBean
    @GET("p/q_col_sub")
    suspend fun getColumnSub(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): ColumnSutBean
    @GET("p/search")
    suspend fun getSearchLbList(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): ColumnListBean
    @GET("p/q_skw")
    suspend fun getRmSearchList(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): RmSearchBean

    //视频栏目
    @GET("p/q_colres_vr")
    suspend fun getVideoList(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): VideoListBean

    /**
     * Uses the same path as getColumnSub but parses the reply into VideoSubBean instead of
     * ColumnSutBean.
     */
    @GET("p/q_col_sub")
    suspend fun getVideoSub(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): VideoSubBean

    @GET("phonearea.php")
    suspend fun getPhoneAddreess(@QueryMap map: @JvmSuppressWildcards Map<String, Any>): PhoneAddressBean
}
