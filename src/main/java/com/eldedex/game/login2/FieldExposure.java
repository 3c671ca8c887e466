package com.eldedex.game.login2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控制字段是否参与序列化/反序列化
 * <p>Controls whether a field takes part in serialization/deserialization.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldExposure {
    /**
     * 是否允许序列化
     */
    boolean serialize() default true;

    /**
     * 是否允许反序列化
     */
    boolean deserialize() default true;
}
