/*
 * Measures and clears the app's internal and external cache directories, formats byte counts into
 * readable units, and compares dotted version strings. getCacheSize adds up file sizes with the
 * recursive getFolderSize and passes the total to getFormateSize. clearCache removes each
 * directory tree with the recursive deleteDir. The external cache is only read or deleted while
 * external storage reports MEDIA_MOUNTED. The functions keep no shared state.
 */
package com.xd.callshow.swing.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

class AppSizeUtils {
    companion object {
        /**
         * 清除本应用内部缓存和外部缓存
         *
         * @param context
         */
        fun clearCache(context: Context) {
            // deleteDir also deletes the cache directory itself, not just its contents, and its
            // Boolean result is ignored here.
            deleteDir(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                deleteDir(context.externalCacheDir)
            }
        }

        /**
         * 获取应用内部缓存和外部缓存的大小
         * @param context
         * @return
         */
        fun getCacheSize(context: Context): String? {
            val cacheSize: Long = getFolderSize(context.cacheDir)
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                return getFormateSize(cacheSize + getFolderSize(context.externalCacheDir))
            }
            return getFormateSize(cacheSize)
        }

        /**
         * 自动转换字节大小单位，保留2位小数，采用4舍5入法
         * @param size
         * @return
         */
        fun getFormateSize(size: Long): String? {
            // Each step divides by 1024 and returns at the first unit whose value is below 1, e.g.
            // 1536 gives kb 1.5, so "1.50KB"; 0 gives "0.00B".
            val kb = size.toDouble() / 1024.0
            if (kb < 1) {
                return BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "B"
            }
            val mb = kb / 1024.0
            if (mb < 1) {
                return BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB"
            }
            val gb = mb / 1024.0
            if (gb < 1) {
                return BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB"
            }
            val tb = gb / 1024.0
            if (tb < 1) {
                return BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB"
            }
            // Values of 1024 TB or more are still shown in TB.
            return BigDecimal(tb).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB"
        }

        /**
         * 判断是否有最新版本
         * @param currentVersion  当前版本
         * @param newVersion      需要更新版本
         * @return
         */
        fun isUpdata(currentVersion: String?, newVersion: String?): Boolean {
            if (currentVersion != null && newVersion != null) {
                // Every part is later parsed with toInt, so a non-numeric part such as "1a" throws
                // NumberFormatException.
                val currentVersionArr = currentVersion.split("\\.".toRegex()).toTypedArray()
                val newVersionArr = newVersion.split("\\.".toRegex()).toTypedArray()
                // Only the new version's parts are walked, and a missing current part counts as 0:
                // "1.2" against "1.2.1" gives true, while "1.2.1" against "1.2" or equal versions
                // give false.
                for (i in newVersionArr.indices) {
                    val curr = currentVersionArr.getOrElse(i) { "0" }.toInt()
                    val newer = newVersionArr[i].toInt()
                    if (newer > curr) {
                        return true
                    } else if (newer < curr) {
                        return false
                    }
                }
            }
            return false
        }

        /**
         * @param dir 将要删除的文件目录
         * @return boolean
         */
        private fun deleteDir(dir: File?): Boolean {
            if (dir == null) {
                return false
            }
            // Children must go first because File.delete fails on a non-empty directory; the first
            // failed child stops the walk and leaves the rest in place.
            if (dir.isDirectory) {
                val children = dir.list()
                if (children != null) {
                    for (i in children.indices) {
                        val success = deleteDir(File(dir, children[i]))
                        if (!success) {
                            return false
                        }
                    }
                }
            }
            // 目录此时为空，可以删除
            return dir.delete()
        }

        // 递归计算目录下所有文件的总大小
        private fun getFolderSize(file: File?): Long {
            var size: Long = 0
            // listFiles gives null for a null file or a non-directory, so those count as 0 bytes.
            val fileList = file?.listFiles()
            fileList?.let {
                for (fil in fileList) {
                    size = if (fil.isDirectory) {
                        size + getFolderSize(fil)
                    } else {
                        size + fil.length()
                    }
                }
            }
            return size
        }
    }
}
