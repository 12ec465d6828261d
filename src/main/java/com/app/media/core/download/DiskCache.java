package com.app.media.core.download;

import android.content.Context;

import dralalio.u3174u318au316fu318au3186u3174u3186u318au3174.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au3174u3174u3174u3174u318au3174.DownloadInfoDao;
import dralalio.u3174u318au316fu318au3186u3174u3186u318au3174.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au318au3174u318au3174u316fu316fu316f.u316fu318au3174u3174u3174u3174u318au3174.PermissionRequester;

/**
 * 下载信息的磁盘缓存（table_download），按 url 查找
 */
public class DiskCache {
    private final DownloadInfoDao dao;

    public DiskCache(Context context) {
        dao = new DownloadInfoDao(context);
    }

    public PermissionRequester get(String url) {
        return dao.getFromCache(url);
    }

    public void update(PermissionRequester info) {
        dao.update(info);
    }
}
