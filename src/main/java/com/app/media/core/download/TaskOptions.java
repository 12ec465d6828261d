package com.app.media.core.download;

/**
 * 下载任务的选项
 */
public class TaskOptions {
}
