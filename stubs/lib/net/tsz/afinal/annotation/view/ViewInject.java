/*
 * Stand-in for the afinal library's @ViewInject annotation (afinal is not served by Maven Central):
 * marks an activity field to be bound to the view with the given id by FinalActivity.initInjectedView,
 * and optionally names the activity method that handles the view's clicks.
 */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	/**
	 * Lacks afinal's longClick, itemClick and select handler names.
	 */
	String click() default "";
}
