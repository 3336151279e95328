/*
 * Scope annotation kept at runtime, used on AppModule's screen methods and the injector
 * subcomponents.
 */
package com.zenneno.gamecc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {}
