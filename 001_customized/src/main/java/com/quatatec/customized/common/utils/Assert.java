package com.quatatec.customized.common.utils;

// isTrue / notNull / hasText come from Spring's Assert (IllegalArgumentException with the message).
public abstract class Assert extends org.springframework.util.Assert {

    /**
     * Fails on the first null element, with the same message for every element.
     */
    public static void anyElementNotNull(String message, Object... elements) {
        for (Object element : elements) {
            notNull(element, message);
        }
    }
}
