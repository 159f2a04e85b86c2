/*
 * Timer task that, when fired, sets the core's rotation start time to -1 and passes the stored
 * rotation type to core.handleRequestState, logging any exception instead of letting it escape the
 * timer thread.
 */
package com.zalroro.mywork.controller;

import com.zalroro.mywork.util.L;

import java.util.TimerTask;

/**
 * 转动广告的执行Task
 */

final class RotateTimerTask extends TimerTask {
	
	public RotateTimerTask( MyworkCore core , int rotateType ) {
		super();
		this.core = core;
		this.rotateType = rotateType;
	}
	
	private MyworkCore core;
	private int rotateType = 0;
	
	@Override
	public final void run() {
	
		core.rotationStartTime = -1;
		try {
			core.handleRequestState( rotateType );
		} catch ( Exception e ) {
			L.e( "adidasmege SDK" , "Core RotateTimerTask err:" + e );
		}
	}
}
