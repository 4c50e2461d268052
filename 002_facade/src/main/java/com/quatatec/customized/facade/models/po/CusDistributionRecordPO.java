/*
 * Holds a distribution commission record linking a p-prefixed and a c-prefixed member through an
 * order. Trade and commodity amounts are BigDecimal, while commission is an Integer. Lombok @Data
 * supplies most accessors, but the six p- and c-prefixed member code, phone and name fields get
 * hand-written getters and setters.
 */
package com.quatatec.customized.facade.models.po;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class CusDistributionRecordPO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long sysCompanyId;
    private Long brandId;
    private String pMemberCode;
    private String pPhone;
    private String pName;
    private String cMemberCode;
    private String cPhone;
    private String cName;
    private String cardNo;
    private String orderNo;
    private BigDecimal tradeAmount;
    private BigDecimal commodityAmount;
    private Integer commission;
    private String regx;
    private Integer commissionStatus;
    private Date consumeDate;
    private Date dealDate;
    private Date modifiedDate;

    /**
     * Named getpMemberCode rather than Lombok's getPMemberCode, so JavaBeans introspection reports
     * the property as pMemberCode; with Lombok's name it would become PMemberCode. Lombok skips
     * generating a getter when a method with that name, compared case-insensitively, already
     * exists, so only these forms remain.
     */
    public String getpMemberCode() {
        return pMemberCode;
    }

    public void setpMemberCode(String pMemberCode) {
        this.pMemberCode = pMemberCode;
    }

    public String getpPhone() {
        return pPhone;
    }

    public void setpPhone(String pPhone) {
        this.pPhone = pPhone;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getcMemberCode() {
        return cMemberCode;
    }

    public void setcMemberCode(String cMemberCode) {
        this.cMemberCode = cMemberCode;
    }

    public String getcPhone() {
        return cPhone;
    }

    public void setcPhone(String cPhone) {
        this.cPhone = cPhone;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }
}
