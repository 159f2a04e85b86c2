/*
 * Two layout choices, default and overlay; no behavior is attached here.
 */
package cn.brivanor.android.ads;

enum LayoutMode {
	DEFAULT,
	OVERLAY
}
