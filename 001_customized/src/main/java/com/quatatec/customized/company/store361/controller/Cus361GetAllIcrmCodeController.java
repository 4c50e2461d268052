/*
 * Exposes one POST endpoint, /store/getIcrmCode, which logs the call and tells
 * Cus361GetAllIcrmCodeService to run getIcrmCode. Nothing is returned to the caller.
 */
package com.quatatec.customized.company.store361.controller;

import com.quatatec.customized.company.store361.service.Cus361GetAllIcrmCodeService;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "361")
@RequestMapping(value = "/store")
@RestController
public class Cus361GetAllIcrmCodeController {

    @Autowired
    Cus361GetAllIcrmCodeService cus361GetAllIcrmCodeService;

    private static final Logger logger = LoggerFactory.getLogger(Cus361GetAllIcrmCodeController.class);


    @PostMapping(value = "/getIcrmCode")
    @ResponseBody
    void getIcrmCode(){
        logger.info("Cus361CodeMappingController getIcrmCode method");
        cus361GetAllIcrmCodeService.getIcrmCode();
    }
}
