// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves.
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Fills {@link ViewInject}-annotated fields of an activity with its views. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets every non-static field annotated with {@link ViewInject}, declared in the activity's
     * class or any superclass, to {@code activity.findViewById(value)} (null when no such view).
     */
    public static void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, activity.findViewById(inject.value()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("Cannot inject view into field "
                            + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
