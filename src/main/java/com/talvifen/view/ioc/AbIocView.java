package com.talvifen.view.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field of an IocActivity: after setContentView the field is set to
 * findViewById(id), and the named methods of the activity are hooked up as its listeners.
 * An empty name means no listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AbIocView {

	/** The view's id. */
	int id();

	/** Method called on click, taking (View). */
	String click() default "";

	/** Method called on long click, taking (View) and returning boolean. */
	String longClick() default "";

	/** Method called on a list item click, taking (AdapterView, View, int, long). */
	String itemClick() default "";

	/** Method called on a list item long click, taking (AdapterView, View, int, long). */
	String itemLongClick() default "";

	/** Methods called when the list's selection changes. */
	AbIocSelect select() default @AbIocSelect(selected = "");
}
