/*
 * Declares three void operations that take a batch number: channel, area and store failed data.
 */
package com.quatatec.customized.company.store361.service;


/**
 * Implemented by Cus361ResponseFailedDataServiceImpl.
 */
public interface Cus361ResponseFailedDataService {

    void get361ChannelFailedData(String batchNo);

    void get361AreaFailedData(String batchNo);

    void get361StoreFailedData(String batchNo);
}
