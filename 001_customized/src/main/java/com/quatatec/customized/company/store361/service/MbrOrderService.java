/*
 * Declares the two order sync calls. Each returns a count as an Integer and takes a map of header
 * params.
 */
package com.quatatec.customized.company.store361.service;

import java.util.Map;

/**
 * Implemented by MbrOrderServiceImpl.
 */
public interface MbrOrderService {

    Integer syncWMOrder(String type, String startTime, String endTime, Map<String, String> headerParams);

    Integer syncWMOrderByOrderNo(Map<String, String> headerParams);
}
