/*
 * Same three states as LoopState: running, paused or stopped, with no logic here.
 */
package cn.brivanor.android.ads;

enum TaskState {
	RUNNING,
	PAUSE,
	STOP;
}
