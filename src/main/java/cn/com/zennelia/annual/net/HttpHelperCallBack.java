package cn.com.zennelia.annual.net;

interface HttpHelperCallBack {
    void onStart();

    void onFail(String msg);

    void onDownloadSuccess();

    /**
     * 下载前精确数据大小
     * @param totalCount
     */
    void onDownLoadPrepared(int totalCount);

    /**
     * 下载进度
     * @param totalCount 总大小
     * @param progress 当前进度
     */
    void onDownloadProgress(int totalCount, int progress);
}
