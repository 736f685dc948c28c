package com.yn.ynlive.mvp.annotation

import java.lang.reflect.ParameterizedType

/**
 * Creates the presenter named by a screen's generic superclass (e.g. BaseActivity<MainPresenter>)
 * and sets it on the field marked @InjectP.
 */
class AnnotationHelp private constructor() {

    companion object {
        private val instance = AnnotationHelp()

        @JvmStatic
        fun getInstance(): AnnotationHelp = instance
    }

    /**
     * For screens that extend BaseActivity or BaseFragment directly.
     */
    fun findInject(target: Any) {
        val type = target.javaClass.genericSuperclass as? ParameterizedType ?: return
        val presenterClass = type.actualTypeArguments[0] as? Class<*> ?: return
        var cls: Class<*>? = target.javaClass
        while (cls != null) {
            for (field in cls.declaredFields) {
                if (field.isAnnotationPresent(InjectP::class.java)) {
                    field.isAccessible = true
                    if (field.get(target) == null) {
                        field.set(target, presenterClass.newInstance())
                    }
                    return
                }
            }
            cls = cls.superclass
        }
    }

    /**
     * For screens one level further down (BaseVPFragment subclasses): the presenter type is still
     * read from the screen's own superclass.
     */
    fun findSuperInject(target: Any) {
        findInject(target)
    }
}
