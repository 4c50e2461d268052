/*
 * Builds query filters: each BaseCriteria holds Criterion entries meant to be joined by AND, and
 * the groups in oredCriteria are joined by OR. Subclasses supply newCriteria so that or and
 * createCriteria return their own typed Criteria with column-specific and* methods. Each Criterion
 * records whether it has no value, one, two or a list, which the is* flags expose to whatever
 * renders the SQL.
 */
package com.quatatec.customized.facade.models.po;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the generator-style *Example classes: OR-ed groups of AND-ed criteria, read by the
 * shared where clause of mapper/BaseExample.xml.
 */
public abstract class BaseExample<C extends BaseExample.BaseCriteria> {

    protected String orderByClause;

    protected boolean distinct;

    protected List<C> oredCriteria = new ArrayList<>();

    protected abstract C newCriteria();

    public C or() {
        C criteria = newCriteria();
        oredCriteria.add(criteria);
        return criteria;
    }

    /**
     * Only the first group is stored automatically; once oredCriteria is non-empty, the new
     * criteria is returned without being stored. Example: calling createCriteria twice leaves one
     * group, so conditions added to the second reach the query only if it is created with or()
     * instead.
     */
    public C createCriteria() {
        C criteria = newCriteria();
        if (oredCriteria.isEmpty()) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Resets for reuse by dropping every group, the ordering and the distinct flag.
     */
    public void clear() {
        oredCriteria.clear();
        orderByClause = null;
        distinct = false;
    }

    public static class BaseCriteria {

        protected List<Criterion> criteria = new ArrayList<>();

        public boolean isValid() {
            return !criteria.isEmpty();
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        protected void addCriterion(String condition) {
            criteria.add(new Criterion(condition, null, null, true));
        }

        /**
         * Rejects null with a RuntimeException naming the property; for example
         * andValidEqualTo(null) fails with "Value for valid cannot be null".
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value, null, false));
        }

        /**
         * Two-value form for ranges; both ends must be non-null or it throws.
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2, false));
        }
    }

    public static class Criterion {

        private final String condition;

        private final Object value;

        private final Object secondValue;

        private final boolean noValue;

        Criterion(String condition, Object value, Object secondValue, boolean noValue) {
            this.condition = condition;
            this.value = value;
            this.secondValue = secondValue;
            this.noValue = noValue;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public Object getSecondValue() {
            return secondValue;
        }

        public boolean isNoValue() {
            return noValue;
        }

        /**
         * True only for one non-list value: a List value is reported by isListValue, and a second
         * value makes it a between.
         */
        public boolean isSingleValue() {
            return !noValue && secondValue == null && !(value instanceof List);
        }

        public boolean isBetweenValue() {
            return secondValue != null;
        }

        public boolean isListValue() {
            return value instanceof List;
        }
    }
}
