/*
 * Holds the ERP endpoint addresses, each built by appending a fixed path to the
 * shininghouse.erp.url property.
 */
package com.quatatec.customized.company.shininghouse.util;

import com.quatatec.customized.common.utils.SpringContextHolder;

/**
 * ERP 接口地址
 */
public class ErpUrl {
    /**
     * Read once, when the class is first loaded, so the Spring application context must already be
     * available then, and later property changes are not seen; if the property is absent,
     * getProperty gives null and every address starts with the text null.
     */
    private static final String BASE = SpringContextHolder.getApplicationContext().getEnvironment().getProperty("shininghouse.erp.url");
    /**
     * 修改会员信息
     */
    public static final String UPDATE_MEMBER_INFO = BASE + "/UpdateMemberInfo";
    /**
     * 添加订单
     */
    public static final String ADD_ORDER = BASE + "/AddOrder";
    /**
     * 修改会员积分
     */
    public static final String UPDATE_MEMBER_POINTS = BASE + "/UpdateMemberPoints";

    /**
     * 设置导购并同步到erp
     */
    public static final String ERP_UPDATE_GUIDE = BASE + "/UpdateEmpIdOrStoreId";
    /**
     * 通过手机号查询会员信息
     */
    public static final String FIND_MEMBER_BY_PHONE = BASE + "/getMemberInfoByPhoneNum";
    /**
     * 查询手机号是否存在
     */
    public static final String PHONE_EXIST = BASE + "/PhoneExistsServlet";
    /**
     * 开卡
     */
    public static final String OPEN_CARD = BASE + "/RegisterMember";
}
