package com.mivaro.statistics.agent.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a static method that stands in for the call sites of the method of the same name (or
 * methodName) with the same parameters: the build's instrumentation may point such calls at it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ReplaceCallSite {
    /** The name of the replaced method, when it differs from the marked one's. */
    String methodName() default "";
}
