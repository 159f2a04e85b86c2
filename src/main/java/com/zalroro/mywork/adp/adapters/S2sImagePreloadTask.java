/*
 * Runnable that S2sLoadTask starts on its own thread to load the splash image from the parsed
 * response. The cache name is appid + "MOGO" + rationType, the same name S2sLoadTask uses for the
 * splash preferences file.
 */
package com.zalroro.mywork.adp.adapters;

/**
 * 开屏图片缓存线程
 *
 */
final class S2sImagePreloadTask implements Runnable {
    S2sImagePreloadTask(S2sLoadTask task) {
        this.loadTask = task;
    }

    // 异步预置加载splash图片线程
    private S2sLoadTask loadTask;

    @Override
    public final void run() {
        loadTask.adapter.loadSplashImage(loadTask.adapter.adResponse.getImgUrl(),
                loadTask.adapter.configCenter.getAppid() + "MOGO"
                        + loadTask.adapter.rationType);
    }
}
