/*
 * Wraps suspending API calls so that thrown exceptions come back as ResultData.Error. It also
 * checks for an active network on Wi-Fi, cellular or ethernet. From API 23 the check uses
 * NetworkCapabilities, and below that the older NetworkInfo types.
 */
package com.xd.callshow.swing.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.xd.callshow.swing.app.ZXMyApplication
import com.xd.callshow.swing.model.ResultData
import kotlinx.coroutines.CancellationException

/**
 * 安全API调用（在协程中使用）
 */
suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call()
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still cancels instead of turning into an Error
        // result.
        throw e
    } catch (e: Exception) {
        ResultData.Error(e)
    }
}

/**
 * 检查网络连接状态
 */
fun isInternetAvailable(): Boolean {
    val connectivityManager = ZXMyApplication.contextProperty.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // With no active network or no capabilities the answer is false; only the transport type
        // is checked, not whether the connection reaches the internet.
        val network = connectivityManager?.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } else {
        // On the older path only Wi-Fi and mobile count, so ethernet returns false.
        val networkInfo = connectivityManager?.activeNetworkInfo
        networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI ||
                networkInfo.type == ConnectivityManager.TYPE_MOBILE)
    }
}
