package com.zalroro.mywork.informationflow.util;

import com.zalroro.mywork.util.MyworkScheduledExecutorService;

/**
 * 信息流的任务线程池，与 SDK 的 MyworkScheduledExecutorService 相同
 */
public class ScheduledTaskExecutor extends MyworkScheduledExecutorService {
}
