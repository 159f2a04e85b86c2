/*
 * Three lifecycle states, running, paused or stopped; no transitions are defined here.
 */
package cn.brivanor.android.ads;

enum LoopState {
	RUNNING,
	PAUSE,
	STOP;
}
