package com.yn.ynlive.mvp.annotation

/**
 * Marks the presenter field that AnnotationHelp fills.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class InjectP
