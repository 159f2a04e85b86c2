/*
 * Hides the shared toast held by ToastUtils. showToast posts it only after that toast exists.
 */
package com.eltevel.bigsamllchange.util;

final class ToastCanceller implements Runnable{
	@Override
	public void run() {
		ToastUtils.toast.cancel();
	}
}
