/*
 * Binds the customizedmq.* properties into the connection settings shared by the producer and
 * consumer setup classes. Those classes call validation() and isNotConsume() at startup to decide
 * whether to connect at all. Binding goes through the setters, so a new property needs a
 * getter/setter pair as well as a field.
 */
package com.quatatec.customized.rocketmq.rocketutils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@ConfigurationProperties(prefix = "customizedmq")
@Configuration
public class RocketMQConfig {
    /**
     * The producer and consumer setup uses this value as a property key, with namesrvAddr as its
     * value, not as an address itself.
     */
    public String ONSAddr;
    public String namesrvAddr;
    public String accessKey;
    public String secretKey;
    public String producerId;
    public String consumeId;
    public String consumeThreadNums;

    public String getConsumeThreadNums() {
        return consumeThreadNums;
    }

    public void setConsumeThreadNums(String consumeThreadNums) {
        this.consumeThreadNums = consumeThreadNums;
    }

    public String getONSAddr() {
        return ONSAddr;
    }

    public void setONSAddr(String ONSAddr) {
        this.ONSAddr = ONSAddr;
    }

    public String getNamesrvAddr() {
        return namesrvAddr;
    }

    public void setNamesrvAddr(String namesrvAddr) {
        this.namesrvAddr = namesrvAddr;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getProducerId() {
        return producerId;
    }

    public void setProducerId(String producerId) {
        this.producerId = producerId;
    }

    public String getConsumeId() {
        return consumeId;
    }

    public void setConsumeId(String consumeId) {
        this.consumeId = consumeId;
    }

    /**
     * Returns true when the config is incomplete, meaning any one of ONSAddr, namesrvAddr,
     * accessKey or secretKey is null, empty or whitespace. Callers skip startup on true.
     * producerId, consumeId and consumeThreadNums are not checked here.
     */
    public boolean validation() {
        if (StringUtils.isBlank(ONSAddr)) {
            return true;
        }

        if (StringUtils.isBlank(namesrvAddr)) {
            return true;
        }

        if (StringUtils.isBlank(accessKey)) {
            return true;
        }

        if (StringUtils.isBlank(secretKey)) {
            return true;
        }

        return false;
    }

    //判断消费个数，threadNums≠0时 消费，threadNums=0时 不消费消息
    public boolean isNotConsume() {
        // Only the exact string "0" yields true; "00", " 0" or an unset value all return false, so
        // the consumer starts.
        if (StringUtils.isNotBlank(consumeThreadNums) && "0".equals(consumeThreadNums)) {
            return true;
        }
        return false;
    }
}
