/*
 * Checks an object against its Bean Validation constraints with one shared Validator and reports
 * the failures as a failed response.
 */
package com.quatatec.customized.common.utils;

import com.quatatec.utils.responseinfo.ResponseData;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import java.util.Set;
import java.util.stream.Collectors;

public class ValidateUtils {

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    // null when valid, otherwise a failed ResponseData whose data is the message
    public static ResponseData validate(Object obj, String nullMsg) {
        if (obj == null) {
            // The message is used as both the data and the message of the failed response.
            return ResponseDataUtil.getFailedData(nullMsg, nullMsg);
        }
        Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(obj);
        if (violations.isEmpty()) {
            return null;
        }
        // Sorting makes the joined text stable across runs, for example "age:…;name:…".
        String msg = violations.stream().map(v -> v.getPropertyPath() + ":" + v.getMessage()).sorted().collect(Collectors.joining(";"));
        return ResponseDataUtil.getFailedData(msg, msg);
    }
}
