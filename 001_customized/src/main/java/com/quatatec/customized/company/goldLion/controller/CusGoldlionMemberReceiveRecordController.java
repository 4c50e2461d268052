/*
 * Declares a REST controller mapped to /GoldlionMemberReceiveRecord with a logger and an injected
 * receive-record service. It has no handler methods, so the path serves no requests.
 */
package com.quatatec.customized.company.goldLion.controller;

import com.quatatec.customized.company.goldLion.service.biz.BizCusGoldlionMemberReceiveRecordService;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/GoldlionMemberReceiveRecord")
@Api(value = "CusGoldlionMemberReceiveRecordController")
public class CusGoldlionMemberReceiveRecordController {
    private static final Logger logger = LoggerFactory.getLogger(CusGoldlionMemberReceiveRecordController.class);

    @Autowired
    private BizCusGoldlionMemberReceiveRecordService bizCusGoldlionMemberReceiveRecordService;

}
