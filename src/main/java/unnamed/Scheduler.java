/*
 * Annotation kept at run time on types, constructors and methods, whose value() names the
 * scheduler to use, so it can be read by reflection. The string constants give ready names: NONE
 * and CUSTOM, plus five others.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注所使用的调度器
 */
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Scheduler {
    String NONE = "none";
    /**
     * 用户自定义调度器
     */
    String CUSTOM = "custom";
    String COMPUTATION = "io.reactivex:computation";
    String IO = "io.reactivex:io";
    String NEW_THREAD = "io.reactivex:new-thread";
    String TRAMPOLINE = "io.reactivex:trampoline";
    String SINGLE = "io.reactivex:single";
    /**
     * 线程调度
     */
    String value();
}
