package com.zalroro.mywork.util;

/**
 * Placement of a splash ad: the whole screen, or a container at the top or bottom.
 */
public enum MyworkSplashMode {
	FULLSCREEN, TOP, BOTTOM
}
