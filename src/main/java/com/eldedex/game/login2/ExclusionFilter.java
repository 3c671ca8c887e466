package com.eldedex.game.login2;

import com.google.gson.FieldAttributes;

/**
 * 排除过滤器接口
 * <p>Exclusion filter interface.
 */
public interface ExclusionFilter {
    /**
     * 判断字段是否应该被跳过
     *
     * @param f 字段描述符
     *          The field descriptor
     */
    boolean shouldSkipField(FieldAttributes f);

    /**
     * 判断类是否应该被跳过
     *
     * @param clazz 类
     *              The class
     */
    boolean shouldSkipClass(Class<?> clazz);
}
