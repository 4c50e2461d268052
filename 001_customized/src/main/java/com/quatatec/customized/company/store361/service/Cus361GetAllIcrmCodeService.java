/*
 * Declares a single operation, getIcrmCode, with no input and no result.
 */
package com.quatatec.customized.company.store361.service;


/**
 * Implemented by Cus361GetAllIcrmCodeServiceImpl.
 */
public interface Cus361GetAllIcrmCodeService {

    void getIcrmCode();
}
