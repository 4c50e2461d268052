/*
 * Copies each source bean into a fresh target from the supplier with Spring
 * BeanUtils.copyProperties, which matches readable and writable properties by name and type. It
 * returns the targets in source order in a new ArrayList.
 */
package com.quatatec.customized.facade.utils;

import org.springframework.beans.BeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ListCopyUtil {
    public static <S, T> List<T> copyListProperties(List<S> sources, Supplier<T> target) {
        List<T> list = new ArrayList<>();
        // A null list throws NullPointerException and an empty one gives an empty list; the copy
        // is shallow, so nested objects are shared.
        for (S source : sources) {
            T t = target.get();
            BeanUtils.copyProperties(source, t);
            list.add(t);
        }
        return list;
    }
}
