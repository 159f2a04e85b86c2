package com.zalroro.mywork.adp;

/**
 * The three custom event platform slots (ration types 81, 82 and 83) that an app can fill with
 * its own adapter class through getCustomEvemtPlatformAdapterClass.
 */
public enum MyworkCustomEventPlatformEnum {
	MyworkCustomEventPlatform_1, MyworkCustomEventPlatform_2, MyworkCustomEventPlatform_3
}
