package com.quatatec.customized.facade.models.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 冻结积分积卡数据
 */
@Data
public class CusSyncMemberFreeVo implements Serializable {
    /**
     * 	会员代码
     */
    private String vpCode;
    /**
     * 	会员姓名
     */
    private String vpName;
    /**
     * 	会员手机
     */
    private String vpMobile;
    /**
     * 	状态		-1：昨天+1：今天-2：本周+2：本周-3：本月+3：本月-4：累计+4：累计
     */
    private Integer status;
    /**
     * 	昨日/今日/本周/本月/累计时间
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",locale = "zh" ,timezone = "Asia/Shanghai")
    private Date opTime;
    /**
     * 	TSP数
     */
    private Integer tsp;
    /**
     * 	HT数
     */
    private Integer ht;
}
