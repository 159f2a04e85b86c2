/*
 * Forwards each debug, info and error call, tag and message unchanged, to the SDK's own logger.
 */
package com.zalroro.mywork.informationflow.util;

/**
 * 信息流的日志，与 SDK 的 util.L 相同
 */
public class L {

	public static void d(String tag, String msg) {
		com.zalroro.mywork.util.L.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		com.zalroro.mywork.util.L.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		com.zalroro.mywork.util.L.e(tag, msg);
	}
}
