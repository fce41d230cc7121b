package com.talvifen.view.ioc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The selection listener part of AbIocView: selected takes (AdapterView, View, int, long),
 * noSelected takes (AdapterView).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface AbIocSelect {

	String selected();

	String noSelected() default "";
}
