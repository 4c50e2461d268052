package com.quatatec.customized.company.shininghouse.util;

/**
 * ERP 接口地址
 */
public class ErpUrl {
    /**
     * 修改会员信息
     */
    public static final String UPDATE_MEMBER_INFO = "http://203.0.113.10:8080/ShwsServlet/UpdateMemberInfo";
    /**
     * 添加订单
     */
    public static final String ADD_ORDER = "http://203.0.113.10:8080/ShwsServlet/AddOrder";
    /**
     * 修改会员积分
     */
    public static final String UPDATE_MEMBER_POINTS = "http://203.0.113.10:8080/ShwsServlet/UpdateMemberPoints";

    /**
     * 设置导购并同步到erp
     */
    public static final String ERP_UPDATE_GUIDE = "http://203.0.113.10:8080/ShwsServlet/UpdateEmpIdOrStoreId";
    /**
     * 通过手机号查询会员信息
     */
    public static final String FIND_MEMBER_BY_PHONE = "http://203.0.113.10:8080/ShwsServlet/getMemberInfoByPhoneNum";
    /**
     * 查询手机号是否存在
     */
    public static final String PHONE_EXIST = "http://203.0.113.10:8080/ShwsServlet/PhoneExistsServlet";
    /**
     * 开卡
     */
    public static final String OPEN_CARD = "http://203.0.113.10:8080/ShwsServlet/RegisterMember";
}
