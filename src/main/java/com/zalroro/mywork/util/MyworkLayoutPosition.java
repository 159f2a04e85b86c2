package com.zalroro.mywork.util;

/**
 * Where MyworkLayout puts the banner when it adds itself to the activity's content view.
 */
public enum MyworkLayoutPosition {
	LEFT_TOP, CENTER_TOP, RIGHT_TOP,
	LEFT_MIDDLE, CENTER_MIDDLE, RIGHT_MIDDLE,
	LEFT_BOTTOM, CENTER_BOTTOM, RIGHT_BOTTOM
}
