package com.zalroro.mywork.util;

/**
 * The user's gender for targeting (MyworkTargeting).
 */
public enum Gender {
	UNKNOWN, MALE, FEMALE
}
