/*
 * Starts the Spring Boot application. It scans components under both com.quatatec and cn.quatatec,
 * and registers the MyBatis mapper interfaces found in the mappers package.
 */
package com.quatatec.customized;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = {"com.quatatec", "cn.quatatec"})
@MapperScan("com.quatatec.customized.mappers")
public class CustomizedApplication {

    public static void main(String[] args) {
        SpringApplication.run(CustomizedApplication.class, args);
    }
}
