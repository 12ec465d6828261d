/*
 * Wraps a DownloadInfoDao built from a Context. get looks up a stored record by url, and update
 * writes a record back.
 */
package com.app.media.core.download;

import android.content.Context;

/**
 * 下载信息的磁盘缓存（table_download），按 url 查找
 */
public class DiskCache {
    private final DownloadInfoDao dao;

    public DiskCache(Context context) {
        dao = new DownloadInfoDao(context);
    }

    public DownloadInfo get(String url) {
        return dao.getFromCache(url);
    }

    public void update(DownloadInfo info) {
        dao.update(info);
    }
}
