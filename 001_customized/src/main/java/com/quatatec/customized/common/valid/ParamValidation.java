/*
 * Walks a parsed rule JSON recursively through arrays and objects, and throws
 * IllegalArgumentException on the first broken rule.
 */
package com.quatatec.customized.common.valid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.Map;

// Checks the frozen rule JSON: unit 1 (week) or 2 (month); every enabled xxxEnable needs a positive xxxKey.
public class ParamValidation {

    public static void paramsValidate(String rulesJson) {
        if (StringUtils.isBlank(rulesJson)) {
            throw new IllegalArgumentException("规则不能为空");
        }
        Object rules;
        try {
            // Any fastjson parse failure becomes the same format error, and the parser's cause is
            // not kept.
            rules = JSON.parse(rulesJson);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("规则格式错误");
        }
        check(rules);
    }

    private static void check(Object node) {
        if (node instanceof JSONArray) {
            ((JSONArray) node).forEach(ParamValidation::check);
        } else if (node instanceof JSONObject) {
            JSONObject rule = (JSONObject) node;
            Object unit = rule.get("unit");
            // unit is compared as text, so 1 and "1" both pass; a missing unit is accepted.
            if (unit != null && !"1".equals(unit.toString()) && !"2".equals(unit.toString())) {
                throw new IllegalArgumentException("unit只能为1(周)或2(月)");
            }
            for (Map.Entry<String, Object> e : rule.entrySet()) {
                String name = e.getKey();
                // getBoolean also accepts text such as "true". A flag that is false or missing
                // needs no key.
                if (name.endsWith("Enable") && Boolean.TRUE.equals(rule.getBoolean(name))) {
                    // Swaps the Enable suffix for Key, so couponEnable requires couponKey.
                    String key = name.substring(0, name.length() - "Enable".length()) + "Key";
                    if (!positive(rule.get(key))) {
                        throw new IllegalArgumentException(key + "必须为大于0的数值");
                    }
                }
                // Every value is checked in turn, so rules nested at any depth are validated too.
                check(e.getValue());
            }
        }
    }

    private static boolean positive(Object value) {
        try {
            // Only a number greater than zero passes. A missing value, "0", "-2" or non-numeric
            // text all fail.
            return value != null && new BigDecimal(value.toString().trim()).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
