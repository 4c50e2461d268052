/*
 * Holds one member freeze or unfreeze record as a mutable bean. It carries the company and brand
 * scope, the member's identity and service store, the freeze status, type, serial number and
 * reason, whitelist flags, and audit columns for creator, modifier, version and whitelist
 * operator. Values go in only through the setters and come out only through the getters, and no
 * method here validates or converts them. Swagger annotations describe each field for generated
 * API docs, and Jackson's JsonFormat sets the text form of several date fields. equals, hashCode
 * and toString read every field through the getters, so two objects match only when their whole
 * contents match, not just their primary key.
 */
package com.quatatec.customized.facade.models.po;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * The ApiModel value gives the fully qualified class name as the model name in generated API docs.
 * Implementing Serializable lets instances cross Java serialization boundaries, and every field
 * type used here is itself serializable.
 */
@ApiModel(value="com.quatatec.customized.facade.models.po.CusMbrFrozenRecordPo")
public class CusMbrFrozenRecordPo implements Serializable {

    /**
     * Primary key of the record. It is nullable and has no default, so a freshly built object has
     * no id until a caller sets one. equals still compares it like any other field.
     */
    @ApiModelProperty(value="主键id")
    private Long cusMbrFrozenRecordId;

    
    /**
     * Company scope of the record. Together with sysBrandId it places the member, but nothing in
     * this class checks that the two ids belong together.
     */
    @ApiModelProperty(value="所属企业id")
    private Long sysCompanyId;

    
    @ApiModelProperty(value="品牌id")
    private Long sysBrandId;

    
    /**
     * Member identifiers are kept as Strings, not numbers. Leading zeros or letters therefore
     * survive, and equals compares them exactly, with case and whitespace counting.
     */
    @ApiModelProperty(value="会员code")
    private String memberCode;

    
    @ApiModelProperty(value="会员卡号")
    private String cardNo;

    
    /**
     * External member id, kept as free text. It is independent of cusMbrFrozenRecordId and of
     * memberCode, and the class does not check that it is consistent with them.
     */
    @ApiModelProperty(value="线下会员id")
    private String erpId;

    
    @ApiModelProperty(value="会员名称")
    private String name;

    
    @ApiModelProperty(value="会员手机号")
    private String phone;

    
    @ApiModelProperty(value="服务店铺code")
    private String serviceStoreCode;

    
    @ApiModelProperty(value="服务店铺名称")
    private String serviceStoreName;

    
    @ApiModelProperty(value="会员等级")
    private String levelCode;

    
    @ApiModelProperty(value="会员名称")
    private String levelName;

    
    /**
     * The setter accepts any Integer, including null and values outside the codes in the
     * annotation. Callers that branch on status must handle unexpected values themselves.
     */
    @ApiModelProperty(value="冻结状态,1:冻结 2: 解冻")
    private Integer status;

    
    /**
     * Serial number of the freeze event, held as a String. Uniqueness is not enforced here, so two
     * objects with the same serial but different fields are unequal.
     */
    @ApiModelProperty(value="冻结流水号")
    private String frozenRecord;

    
    /**
     * Numeric freeze category. The class defines no allowed values, so the meaning of each number
     * lives with whatever code sets and reads it.
     */
    @ApiModelProperty(value="冻结类型")
    private Integer frozenType;

    
    @ApiModelProperty(value="冻结详情")
    private String frozenDetail;

    
    /**
     * Stored as a String even though the annotation lists numeric codes. Comparisons in equals are
     * therefore textual, so "1" and "01" count as different reasons.
     */
    @ApiModelProperty(value="解冻原因 1:手工解冻 2:加入白名单")
    private String frozenReason;

    
    /**
     * Whitelist flag as an Integer code, not a Boolean. Null is allowed and is distinct from
     * either listed code in equals and hashCode.
     */
    @ApiModelProperty(value="是在存在白名单：1:否 2:是")
    private Integer whiteList;

    
    /**
     * frozenDate and thawDate carry no JsonFormat. Jackson writes them in whatever default date
     * form the active ObjectMapper uses, which may differ from the pattern on createDate and
     * modifiedDate.
     */
    @ApiModelProperty(value="冻结时间")
    private Date frozenDate;

    
    @ApiModelProperty(value="冻结时间")
    private Date thawDate;

    
    /**
     * Declared as Boolean, so it can hold true, false or null. A null here is not treated as false
     * anywhere in this class.
     */
    @ApiModelProperty(value="数据有效性：1=有效；0=无效")
    private Boolean valid;

    
    @ApiModelProperty(value="备注")
    private String remark;

    
    @ApiModelProperty(value="创建人id")
    private Long createUserId;

    
    @ApiModelProperty(value="创建人")
    private String createUserName;

    
    /**
     * The JsonFormat pattern and Asia/Shanghai timezone apply only when Jackson serializes or
     * parses this field. Plain Java code, including toString, still sees the raw Date. For
     * example, an instant of 00:00 UTC is written as "08:00:00" on the same day.
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", locale="zh", timezone="Asia/Shanghai")
    @ApiModelProperty(value="创建日期")
    private Date createDate;

    
    @ApiModelProperty(value="修改人id")
    private Long modifiedUserId;

    
    @ApiModelProperty(value="修改人")
    private String modifiedUserName;

    
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", locale="zh", timezone="Asia/Shanghai")
    @ApiModelProperty(value="修改时间")
    private Date modifiedDate;

    
    /**
     * Version number of the row. Because equals includes it, two snapshots of the same record that
     * differ only in version are not equal.
     */
    @ApiModelProperty(value="版本号")
    private Integer version;

    
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", locale="zh", timezone="Asia/Shanghai")
    @ApiModelProperty(value="白名单操作人")
    private String whiteOperateUserName;

    
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", locale="zh", timezone="Asia/Shanghai")
    @ApiModelProperty(value="白名单操作人id")
    private Long whiteOperateUserId;

    
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss", locale="zh", timezone="Asia/Shanghai")
    @ApiModelProperty(value="白名单操作时间")
    private Date whiteOperateDate;

    /**
     * Java serialization compares this constant. Keeping it at 1L lets streams written before a
     * field is added still deserialize, with the new field left null; removing it or changing
     * types can break reading of old streams.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Getters return the stored reference directly. For Date fields this means a caller that
     * mutates the returned Date also changes this record, and with it the result of equals and
     * hashCode.
     */
    public Long getCusMbrFrozenRecordId() {
        return cusMbrFrozenRecordId;
    }

    public Long getSysCompanyId() {
        return sysCompanyId;
    }

    public Long getSysBrandId() {
        return sysBrandId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getErpId() {
        return erpId;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getServiceStoreCode() {
        return serviceStoreCode;
    }

    public String getServiceStoreName() {
        return serviceStoreName;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public String getLevelName() {
        return levelName;
    }

    public Integer getStatus() {
        return status;
    }

    public String getFrozenRecord() {
        return frozenRecord;
    }

    public Integer getFrozenType() {
        return frozenType;
    }

    public String getFrozenDetail() {
        return frozenDetail;
    }

    public String getFrozenReason() {
        return frozenReason;
    }

    public Integer getWhiteList() {
        return whiteList;
    }

    /**
     * Returns the stored Date itself, not a copy. Changing its time through setTime alters this
     * object even without calling setFrozenDate.
     */
    public Date getFrozenDate() {
        return frozenDate;
    }

    public Date getThawDate() {
        return thawDate;
    }

    public Boolean getValid() {
        return valid;
    }

    public String getRemark() {
        return remark;
    }

    public Long getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public Long getModifiedUserId() {
        return modifiedUserId;
    }

    public String getModifiedUserName() {
        return modifiedUserName;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public Integer getVersion() {
        return version;
    }

    public String getWhiteOperateUserName() {
        return whiteOperateUserName;
    }

    public Long getWhiteOperateUserId() {
        return whiteOperateUserId;
    }

    public Date getWhiteOperateDate() {
        return whiteOperateDate;
    }

    /**
     * Setters store the argument as given, with no null check, trimming or copying. Passing a Date
     * and then mutating it later also changes this record.
     */
    public void setCusMbrFrozenRecordId(final Long cusMbrFrozenRecordId) {
        this.cusMbrFrozenRecordId = cusMbrFrozenRecordId;
    }

    public void setSysCompanyId(final Long sysCompanyId) {
        this.sysCompanyId = sysCompanyId;
    }

    public void setSysBrandId(final Long sysBrandId) {
        this.sysBrandId = sysBrandId;
    }

    public void setMemberCode(final String memberCode) {
        this.memberCode = memberCode;
    }

    public void setCardNo(final String cardNo) {
        this.cardNo = cardNo;
    }

    public void setErpId(final String erpId) {
        this.erpId = erpId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setServiceStoreCode(final String serviceStoreCode) {
        this.serviceStoreCode = serviceStoreCode;
    }

    public void setServiceStoreName(final String serviceStoreName) {
        this.serviceStoreName = serviceStoreName;
    }

    public void setLevelCode(final String levelCode) {
        this.levelCode = levelCode;
    }

    public void setLevelName(final String levelName) {
        this.levelName = levelName;
    }

    /**
     * No check ties status to frozenDate or thawDate. A caller can set status to the unfreeze code
     * while leaving thawDate null, and this class will accept it.
     */
    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setFrozenRecord(final String frozenRecord) {
        this.frozenRecord = frozenRecord;
    }

    public void setFrozenType(final Integer frozenType) {
        this.frozenType = frozenType;
    }

    public void setFrozenDetail(final String frozenDetail) {
        this.frozenDetail = frozenDetail;
    }

    public void setFrozenReason(final String frozenReason) {
        this.frozenReason = frozenReason;
    }

    public void setWhiteList(final Integer whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * Stores the given Date reference directly. If the object is a key in a HashSet or HashMap,
     * changing any field here changes its hash and can leave it unreachable in that collection.
     */
    public void setFrozenDate(final Date frozenDate) {
        this.frozenDate = frozenDate;
    }

    public void setThawDate(final Date thawDate) {
        this.thawDate = thawDate;
    }

    public void setValid(final Boolean valid) {
        this.valid = valid;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setCreateUserId(final Long createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(final String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    public void setModifiedUserId(final Long modifiedUserId) {
        this.modifiedUserId = modifiedUserId;
    }

    public void setModifiedUserName(final String modifiedUserName) {
        this.modifiedUserName = modifiedUserName;
    }

    public void setModifiedDate(final Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    public void setWhiteOperateUserName(final String whiteOperateUserName) {
        this.whiteOperateUserName = whiteOperateUserName;
    }

    public void setWhiteOperateUserId(final Long whiteOperateUserId) {
        this.whiteOperateUserId = whiteOperateUserId;
    }

    public void setWhiteOperateDate(final Date whiteOperateDate) {
        this.whiteOperateDate = whiteOperateDate;
    }

    /**
     * Field-by-field equality over every instance field, read through the getters. Two fields
     * match when both are null or when the first's equals accepts the second. So two new objects
     * with every field unset are equal, and records with the same id but a different remark are
     * not.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity shortcut. Comparing an object with itself returns true at once, before any
        // field is read.
        if (o == this) return true;
        // The instanceof test also rejects null, since null is never an instance, so equals(null)
        // returns false without throwing.
        if (!(o instanceof CusMbrFrozenRecordPo)) return false;
        final CusMbrFrozenRecordPo other = (CusMbrFrozenRecordPo) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // require its own type makes base.equals(sub) and sub.equals(base) both false, which keeps
        // equality symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$cusMbrFrozenRecordId = this.getCusMbrFrozenRecordId();
        final Object other$cusMbrFrozenRecordId = other.getCusMbrFrozenRecordId();
        // The null-safe comparison repeated for each field. If this side is null the other must be
        // null too. Otherwise this side's equals decides, so Date values compare by millisecond
        // instant and Strings by exact characters.
        if (this$cusMbrFrozenRecordId == null ? other$cusMbrFrozenRecordId != null : !this$cusMbrFrozenRecordId.equals(other$cusMbrFrozenRecordId))
            return false;
        final Object this$sysCompanyId = this.getSysCompanyId();
        final Object other$sysCompanyId = other.getSysCompanyId();
        if (this$sysCompanyId == null ? other$sysCompanyId != null : !this$sysCompanyId.equals(other$sysCompanyId))
            return false;
        final Object this$sysBrandId = this.getSysBrandId();
        final Object other$sysBrandId = other.getSysBrandId();
        if (this$sysBrandId == null ? other$sysBrandId != null : !this$sysBrandId.equals(other$sysBrandId))
            return false;
        final Object this$memberCode = this.getMemberCode();
        final Object other$memberCode = other.getMemberCode();
        if (this$memberCode == null ? other$memberCode != null : !this$memberCode.equals(other$memberCode))
            return false;
        final Object this$cardNo = this.getCardNo();
        final Object other$cardNo = other.getCardNo();
        if (this$cardNo == null ? other$cardNo != null : !this$cardNo.equals(other$cardNo)) return false;
        final Object this$erpId = this.getErpId();
        final Object other$erpId = other.getErpId();
        if (this$erpId == null ? other$erpId != null : !this$erpId.equals(other$erpId)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$phone = this.getPhone();
        final Object other$phone = other.getPhone();
        if (this$phone == null ? other$phone != null : !this$phone.equals(other$phone)) return false;
        final Object this$serviceStoreCode = this.getServiceStoreCode();
        final Object other$serviceStoreCode = other.getServiceStoreCode();
        if (this$serviceStoreCode == null ? other$serviceStoreCode != null : !this$serviceStoreCode.equals(other$serviceStoreCode))
            return false;
        final Object this$serviceStoreName = this.getServiceStoreName();
        final Object other$serviceStoreName = other.getServiceStoreName();
        if (this$serviceStoreName == null ? other$serviceStoreName != null : !this$serviceStoreName.equals(other$serviceStoreName))
            return false;
        final Object this$levelCode = this.getLevelCode();
        final Object other$levelCode = other.getLevelCode();
        if (this$levelCode == null ? other$levelCode != null : !this$levelCode.equals(other$levelCode))
            return false;
        final Object this$levelName = this.getLevelName();
        final Object other$levelName = other.getLevelName();
        if (this$levelName == null ? other$levelName != null : !this$levelName.equals(other$levelName))
            return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$frozenRecord = this.getFrozenRecord();
        final Object other$frozenRecord = other.getFrozenRecord();
        if (this$frozenRecord == null ? other$frozenRecord != null : !this$frozenRecord.equals(other$frozenRecord))
            return false;
        final Object this$frozenType = this.getFrozenType();
        final Object other$frozenType = other.getFrozenType();
        if (this$frozenType == null ? other$frozenType != null : !this$frozenType.equals(other$frozenType))
            return false;
        final Object this$frozenDetail = this.getFrozenDetail();
        final Object other$frozenDetail = other.getFrozenDetail();
        if (this$frozenDetail == null ? other$frozenDetail != null : !this$frozenDetail.equals(other$frozenDetail))
            return false;
        final Object this$frozenReason = this.getFrozenReason();
        final Object other$frozenReason = other.getFrozenReason();
        if (this$frozenReason == null ? other$frozenReason != null : !this$frozenReason.equals(other$frozenReason))
            return false;
        final Object this$whiteList = this.getWhiteList();
        final Object other$whiteList = other.getWhiteList();
        if (this$whiteList == null ? other$whiteList != null : !this$whiteList.equals(other$whiteList))
            return false;
        final Object this$frozenDate = this.getFrozenDate();
        final Object other$frozenDate = other.getFrozenDate();
        if (this$frozenDate == null ? other$frozenDate != null : !this$frozenDate.equals(other$frozenDate))
            return false;
        final Object this$thawDate = this.getThawDate();
        final Object other$thawDate = other.getThawDate();
        if (this$thawDate == null ? other$thawDate != null : !this$thawDate.equals(other$thawDate))
            return false;
        final Object this$valid = this.getValid();
        final Object other$valid = other.getValid();
        if (this$valid == null ? other$valid != null : !this$valid.equals(other$valid)) return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$createUserId = this.getCreateUserId();
        final Object other$createUserId = other.getCreateUserId();
        if (this$createUserId == null ? other$createUserId != null : !this$createUserId.equals(other$createUserId))
            return false;
        final Object this$createUserName = this.getCreateUserName();
        final Object other$createUserName = other.getCreateUserName();
        if (this$createUserName == null ? other$createUserName != null : !this$createUserName.equals(other$createUserName))
            return false;
        final Object this$createDate = this.getCreateDate();
        final Object other$createDate = other.getCreateDate();
        if (this$createDate == null ? other$createDate != null : !this$createDate.equals(other$createDate))
            return false;
        final Object this$modifiedUserId = this.getModifiedUserId();
        final Object other$modifiedUserId = other.getModifiedUserId();
        if (this$modifiedUserId == null ? other$modifiedUserId != null : !this$modifiedUserId.equals(other$modifiedUserId))
            return false;
        final Object this$modifiedUserName = this.getModifiedUserName();
        final Object other$modifiedUserName = other.getModifiedUserName();
        if (this$modifiedUserName == null ? other$modifiedUserName != null : !this$modifiedUserName.equals(other$modifiedUserName))
            return false;
        final Object this$modifiedDate = this.getModifiedDate();
        final Object other$modifiedDate = other.getModifiedDate();
        if (this$modifiedDate == null ? other$modifiedDate != null : !this$modifiedDate.equals(other$modifiedDate))
            return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        if (this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
        final Object this$whiteOperateUserName = this.getWhiteOperateUserName();
        final Object other$whiteOperateUserName = other.getWhiteOperateUserName();
        if (this$whiteOperateUserName == null ? other$whiteOperateUserName != null : !this$whiteOperateUserName.equals(other$whiteOperateUserName))
            return false;
        final Object this$whiteOperateUserId = this.getWhiteOperateUserId();
        final Object other$whiteOperateUserId = other.getWhiteOperateUserId();
        if (this$whiteOperateUserId == null ? other$whiteOperateUserId != null : !this$whiteOperateUserId.equals(other$whiteOperateUserId))
            return false;
        final Object this$whiteOperateDate = this.getWhiteOperateDate();
        final Object other$whiteOperateDate = other.getWhiteOperateDate();
        if (this$whiteOperateDate == null ? other$whiteOperateDate != null : !this$whiteOperateDate.equals(other$whiteOperateDate))
            return false;
        // Reached only when every field compared equal. Any single mismatch returns false earlier,
        // so the order of the checks affects only speed, not the result.
        return true;
    }

    /**
     * Hook used by equals to keep symmetry with subclasses. The base version accepts any
     * CusMbrFrozenRecordPo, including subclass instances that do not override it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof CusMbrFrozenRecordPo;
    }

    /**
     * Built from the same fields as equals, so equal objects always give equal hashes. Every field
     * moves the result, so changing any field of a stored key changes its bucket.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the field's hash, or 43 when the
        // field is null. int overflow wraps silently, so large or negative results are normal.
        final int PRIME = 59;
        int result = 1;
        final Object $cusMbrFrozenRecordId = this.getCusMbrFrozenRecordId();
        // Worked start with every field null: result goes from 1 to 1*59+43 = 102, then the second
        // field gives 102*59+43 = 6061, and so on through the last field.
        result = result * PRIME + ($cusMbrFrozenRecordId == null ? 43 : $cusMbrFrozenRecordId.hashCode());
        final Object $sysCompanyId = this.getSysCompanyId();
        result = result * PRIME + ($sysCompanyId == null ? 43 : $sysCompanyId.hashCode());
        final Object $sysBrandId = this.getSysBrandId();
        result = result * PRIME + ($sysBrandId == null ? 43 : $sysBrandId.hashCode());
        final Object $memberCode = this.getMemberCode();
        result = result * PRIME + ($memberCode == null ? 43 : $memberCode.hashCode());
        final Object $cardNo = this.getCardNo();
        result = result * PRIME + ($cardNo == null ? 43 : $cardNo.hashCode());
        final Object $erpId = this.getErpId();
        result = result * PRIME + ($erpId == null ? 43 : $erpId.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $phone = this.getPhone();
        result = result * PRIME + ($phone == null ? 43 : $phone.hashCode());
        final Object $serviceStoreCode = this.getServiceStoreCode();
        result = result * PRIME + ($serviceStoreCode == null ? 43 : $serviceStoreCode.hashCode());
        final Object $serviceStoreName = this.getServiceStoreName();
        result = result * PRIME + ($serviceStoreName == null ? 43 : $serviceStoreName.hashCode());
        final Object $levelCode = this.getLevelCode();
        result = result * PRIME + ($levelCode == null ? 43 : $levelCode.hashCode());
        final Object $levelName = this.getLevelName();
        result = result * PRIME + ($levelName == null ? 43 : $levelName.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $frozenRecord = this.getFrozenRecord();
        result = result * PRIME + ($frozenRecord == null ? 43 : $frozenRecord.hashCode());
        final Object $frozenType = this.getFrozenType();
        result = result * PRIME + ($frozenType == null ? 43 : $frozenType.hashCode());
        final Object $frozenDetail = this.getFrozenDetail();
        result = result * PRIME + ($frozenDetail == null ? 43 : $frozenDetail.hashCode());
        final Object $frozenReason = this.getFrozenReason();
        result = result * PRIME + ($frozenReason == null ? 43 : $frozenReason.hashCode());
        final Object $whiteList = this.getWhiteList();
        result = result * PRIME + ($whiteList == null ? 43 : $whiteList.hashCode());
        final Object $frozenDate = this.getFrozenDate();
        result = result * PRIME + ($frozenDate == null ? 43 : $frozenDate.hashCode());
        final Object $thawDate = this.getThawDate();
        result = result * PRIME + ($thawDate == null ? 43 : $thawDate.hashCode());
        final Object $valid = this.getValid();
        result = result * PRIME + ($valid == null ? 43 : $valid.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $createUserId = this.getCreateUserId();
        result = result * PRIME + ($createUserId == null ? 43 : $createUserId.hashCode());
        final Object $createUserName = this.getCreateUserName();
        result = result * PRIME + ($createUserName == null ? 43 : $createUserName.hashCode());
        final Object $createDate = this.getCreateDate();
        result = result * PRIME + ($createDate == null ? 43 : $createDate.hashCode());
        final Object $modifiedUserId = this.getModifiedUserId();
        result = result * PRIME + ($modifiedUserId == null ? 43 : $modifiedUserId.hashCode());
        final Object $modifiedUserName = this.getModifiedUserName();
        result = result * PRIME + ($modifiedUserName == null ? 43 : $modifiedUserName.hashCode());
        final Object $modifiedDate = this.getModifiedDate();
        result = result * PRIME + ($modifiedDate == null ? 43 : $modifiedDate.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        final Object $whiteOperateUserName = this.getWhiteOperateUserName();
        result = result * PRIME + ($whiteOperateUserName == null ? 43 : $whiteOperateUserName.hashCode());
        final Object $whiteOperateUserId = this.getWhiteOperateUserId();
        result = result * PRIME + ($whiteOperateUserId == null ? 43 : $whiteOperateUserId.hashCode());
        final Object $whiteOperateDate = this.getWhiteOperateDate();
        result = result * PRIME + ($whiteOperateDate == null ? 43 : $whiteOperateDate.hashCode());
        // The result depends on field order. Swapping the values of two fields of the same type
        // generally gives a different hash even though the same values are present.
        return result;
    }

    /**
     * Lists every field by name in declaration order, reading each through its getter. Null fields
     * print as "null".
     */
    @Override
    public String toString() {
        // Date fields here use Date.toString in the JVM's default timezone, not the JsonFormat
        // pattern, so logged dates can differ in form and zone from the JSON output. The string
        // also includes name and phone wherever it is printed.
        return "CusMbrFrozenRecordPo(cusMbrFrozenRecordId=" + this.getCusMbrFrozenRecordId() + ", sysCompanyId=" + this.getSysCompanyId() + ", sysBrandId=" + this.getSysBrandId() + ", memberCode=" + this.getMemberCode() + ", cardNo=" + this.getCardNo() + ", erpId=" + this.getErpId() + ", name=" + this.getName() + ", phone=" + this.getPhone() + ", serviceStoreCode=" + this.getServiceStoreCode() + ", serviceStoreName=" + this.getServiceStoreName() + ", levelCode=" + this.getLevelCode() + ", levelName=" + this.getLevelName() + ", status=" + this.getStatus() + ", frozenRecord=" + this.getFrozenRecord() + ", frozenType=" + this.getFrozenType() + ", frozenDetail=" + this.getFrozenDetail() + ", frozenReason=" + this.getFrozenReason() + ", whiteList=" + this.getWhiteList() + ", frozenDate=" + this.getFrozenDate() + ", thawDate=" + this.getThawDate() + ", valid=" + this.getValid() + ", remark=" + this.getRemark() + ", createUserId=" + this.getCreateUserId() + ", createUserName=" + this.getCreateUserName() + ", createDate=" + this.getCreateDate() + ", modifiedUserId=" + this.getModifiedUserId() + ", modifiedUserName=" + this.getModifiedUserName() + ", modifiedDate=" + this.getModifiedDate() + ", version=" + this.getVersion() + ", whiteOperateUserName=" + this.getWhiteOperateUserName() + ", whiteOperateUserId=" + this.getWhiteOperateUserId() + ", whiteOperateDate=" + this.getWhiteOperateDate() + ")";
    }
}
