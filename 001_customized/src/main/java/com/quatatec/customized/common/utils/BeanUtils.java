package com.quatatec.customized.common.utils;

import java.util.ArrayList;
import java.util.List;

public class BeanUtils {

    /**
     * clazz needs a no-arg constructor. Only properties with the same name and a compatible type
     * are copied.
     */
    public static <T> T copyProperties(Object source, Class<T> clazz) {
        if (source == null) {
            return null;
        }
        T target = org.springframework.beans.BeanUtils.instantiateClass(clazz);
        org.springframework.beans.BeanUtils.copyProperties(source, target);
        return target;
    }

    /**
     * A null source gives an empty list. Null elements become null entries.
     */
    public static <T> List<T> copyProperties(List<?> source, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (source != null) {
            source.forEach(s -> list.add(copyProperties(s, clazz)));
        }
        return list;
    }

    // The element type of target is not known at run time, so the source elements are added as they are.
    @SuppressWarnings("unchecked")
    public static <T> List<T> copyProperties(List<?> source, List<T> target) {
        if (source != null) {
            target.addAll((List<T>) source);
        }
        return target;
    }

    public static void copyProperties(Object source, Object target) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}
