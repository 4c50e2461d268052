/*
 * Copies same-named bean properties with Spring's BeanUtils into a new instance of a given class,
 * into one new instance per list element, or into an existing target.
 */
package com.quatatec.customized.common.utils;

import java.util.ArrayList;
import java.util.List;

public class BeanUtils {

    public static <T> T copyProperties(Object source, Class<T> clazz) {
        if (source == null) {
            return null;
        }
        T target = org.springframework.beans.BeanUtils.instantiateClass(clazz);
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        return target;
    }

    /**
     * A null list yields an empty list rather than null, and each null element becomes a null
     * entry because the single-object overload returns null for it.
     */
    public static <T> List<T> copyProperties(List<?> source, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (source != null) {
            source.forEach(s -> list.add(copyProperties(s, clazz)));
        }
        return list;
    }

    public static void copyProperties(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}
