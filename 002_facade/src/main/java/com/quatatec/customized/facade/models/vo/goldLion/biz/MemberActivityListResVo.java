/*
 * Response item for a member activity list: the inherited activity data plus a display flag for
 * meeting the standard, the member's remaining receive count for this one activity, and the
 * member's receive records. It is Serializable, and the explicit serialVersionUID stops the JVM
 * from deriving one from the class shape.
 */
package com.quatatec.customized.facade.models.vo.goldLion.biz;

import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberActivityVo;
import com.quatatec.customized.facade.models.vo.goldLion.base.CusGoldlionMemberReceiveRecordVo;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class MemberActivityListResVo extends CusGoldlionMemberActivityVo implements Serializable {

    private static final long serialVersionUID = -5003745121604811936L;

    /**
     * Starts as false, so the flag means "not shown" unless a caller sets it to true.
     */
    @ApiModelProperty("达标标识 false:不显示  true：显示")
    private Boolean standardsFlag = false;

    /**
     * Has no default, so it stays null rather than zero until set.
     */
    @ApiModelProperty("单个活动会员剩余可领次数")
    private Integer activityMemberCanResidueReceiveNum;

    /**
     * Stays null, not an empty list, when no records are set.
     */
    @ApiModelProperty("活动领取记录")
    private List<CusGoldlionMemberReceiveRecordVo> cusGoldlionMemberReceiveRecordVos;

    public Integer getActivityMemberCanResidueReceiveNum() {
        return activityMemberCanResidueReceiveNum;
    }

    public void setActivityMemberCanResidueReceiveNum(Integer activityMemberCanResidueReceiveNum) {
        this.activityMemberCanResidueReceiveNum = activityMemberCanResidueReceiveNum;
    }

    public Boolean getStandardsFlag() {
        return standardsFlag;
    }

    public void setStandardsFlag(Boolean standardsFlag) {
        this.standardsFlag = standardsFlag;
    }

    public List<CusGoldlionMemberReceiveRecordVo> getCusGoldlionMemberReceiveRecordVos() {
        return cusGoldlionMemberReceiveRecordVos;
    }

    public void setCusGoldlionMemberReceiveRecordVos(List<CusGoldlionMemberReceiveRecordVo> cusGoldlionMemberReceiveRecordVos) {
        this.cusGoldlionMemberReceiveRecordVos = cusGoldlionMemberReceiveRecordVos;
    }
}
