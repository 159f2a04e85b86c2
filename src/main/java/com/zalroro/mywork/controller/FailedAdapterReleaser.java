/*
 * An AdapterReleaser that always clears the adapter's cache after finishing it; the core uses it
 * for adapters whose request failed.
 */
package com.zalroro.mywork.controller;

import com.zalroro.mywork.adp.MyworkAdapter;

import java.lang.ref.WeakReference;

/**
 * 释放请求失败的adapter，在UI线程上执行
 */
final class FailedAdapterReleaser extends AdapterReleaser {

	FailedAdapterReleaser(MyworkCore core, WeakReference<MyworkAdapter> adapterReference) {
		super(adapterReference, true);
	}
}
