/*
 * Builds an ERP order from a points-order header and one detail record, then sends it to the ERP
 * AddOrder endpoint. ConvertOrder fills the inner Order and OrderItem beans, and the caller
 * serializes them to JSON. dispose reparses that JSON, renames three keys and copies the order's
 * cost_points into the first line item. It then encodes the text with CodeCUntil, posts it,
 * decodes the reply and maps its status to a ResponseData. All methods are static; the two inner
 * bean classes need an outer instance to be created.
 */
package com.quatatec.customized.company.shininghouse.util;

import com.quatatec.customized.common.utils.DateUtil;
import com.quatatec.customized.common.utils.ResponseDataUtil;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegralOrders;
import com.quatatec.customized.facade.models.vo.shininghouse.IntegralOrdersDetails;
import com.quatatec.utils.commonutils.HttpUtil;
import com.quatatec.utils.responseinfo.ResponseData;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntegralOrderListConvertList
{
    private static final Logger log = LoggerFactory.getLogger(IntegralOrderListConvertList.class);
    /**
     * Reply status values, compared ignoring case in dispose; any status other than error or fail,
     * including an empty one, goes on to the result check.
     */
    public static String SUCCESS = "success";// 成功
    public static String FAIL = "fail";
    public static String ERROR = "error";

    /**
     * Posts the text as the request body with an empty header map and a timeout argument of 10
     * passed to HttpUtil. An IOException is logged and swallowed, so the caller gets null instead
     * of an exception.
     */
    private static String post(String url, String text) {
        Map<String, String> headersMap = new HashMap<>();
        log.info("IntegralOrderListConvertList post param:{},text:{}",url,text);
        String result = null;
        try {
            result = HttpUtil.post(url, text, headersMap, 10);
        } catch (IOException e) {
            log.info("IntegralOrderListConvertList post error:{}, param:{}", e, text);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the JSON text of an Order and returns success only when the decoded reply has a status
     * other than error or fail and a result of true in any letter case. Malformed input JSON makes
     * it throw, while any failure from encoding onward is caught and returned as failed data.
     */
    public static ResponseData dispose(String pams) throws Exception {
        log.info("AddOrder-----》pams:" + pams);
        JSONObject inObject;
        try {
            inObject = new JSONObject(pams);
            log.info("AddOrder inObject:" + inObject.toString());
        } catch (Exception e) {
            log.info("获取线上参数出错!");
            e.printStackTrace();
            throw new Exception("调整积分失败!");
        }

        // The next three steps rename keys to the names the ERP request uses: brand_code to brand,
        // erp_vip_id to erp_id, and erp_store_id to store_id. A missing key still produces the new
        // key with an empty string. For example, store_id becomes an empty string because
        // ConvertOrder never sets erp_store_id and fastjson leaves null fields out.
        String brand_code = inObject.optString("brand_code", "");// 品牌号
        inObject.remove("brand_code");
        inObject.put("brand", brand_code);

        String erp_vip_id = inObject.optString("erp_vip_id", "");// erpid
        inObject.remove("erp_vip_id");
        inObject.put("erp_id", erp_vip_id);

        String erp_store_id = inObject.optString("erp_store_id", "");// 门店id
        inObject.remove("erp_store_id");
        inObject.put("store_id", erp_store_id);

        // Order's order_type defaults to the integer 2 and optString turns it into "2", so every
        // order built by ConvertOrder takes this branch.
        String order_type = inObject.optString("order_type", "");// 订单类型，2为积分兑换
        if ("2".equals(order_type)) { // 积分兑换，订单商品行中要传积分
            // Read as a string, so an order with cost_points 150 gives the item the string "150";
            // if the key is absent, the value is an empty string.
            String cost_points = inObject.optString("cost_points");// 订单上的积分
            JSONArray wx_order_item = inObject.optJSONArray("wx_order_item");// 产品订单行信息数据
            // Needs a non-empty wx_order_item array. A missing array leaves wx_order_item null and
            // get(0) throws NullPointerException; an empty one makes get(0) throw. Either error
            // escapes dispose, because this runs outside both try blocks.
            Object firstItem = wx_order_item.get(0);
            // The first item is copied into a new JSONObject by reparsing its text and given a
            // cost_points key that OrderItem itself does not have. It is then written back over
            // index 0, and any later items stay unchanged.
            JSONObject jsonObject = new JSONObject(firstItem.toString());
            log.info("=========" + jsonObject.toString());
            jsonObject.put("cost_points", cost_points);
            wx_order_item.put(0, jsonObject);
            inObject.put("wx_order_item", wx_order_item);
        }
        JSONObject vipByCodeInfo = new JSONObject();
        int nowPoints = 0;
        int newPoints = 0;
        long vipUserCount = 0;
        log.info("AddOrder——>进行参数判断");
        log.info("AddOrder——>查找线下数据");
        // The encoded order is sent wrapped in a single-key object of the form {"param": encoded
        // text}.
        JSONObject params = new JSONObject();
        String result = null;
        // 向ERP接口请求新增订单
        log.info("调用新增订单接口:" + inObject.toString());
        try {
            // The request is encoded with REQUEST_KEY and the reply decoded with RESPONSE_KEY, two
            // separate constants of CodeCUntil.
            String encodevalue = CodeCUntil.encodevalue(CodeCUntil.REQUEST_KEY, inObject.toString());
            log.info("调用新增订单接口encodevalue:" + encodevalue);
            params.put("param", encodevalue);
            // If post fails, it returns null and that null goes to decodeValue as is; any
            // exception from here to the status check is caught below and becomes failed data.
            String encodevalue2 = post(ErpUrl.ADD_ORDER, params.toString());
            result = CodeCUntil.decodeValue(CodeCUntil.RESPONSE_KEY, encodevalue2);
            log.info("调用新增订单接口decodeValue:" + encodevalue2);
            log.info("调用新增订单接口result:" + result);
            // Worked cases: status "error" or "fail", in any case, returns failed data with the
            // result text and a status-specific message. Status "success" with result "false"
            // fails with 接口请求返回失败. Status "SUCCESS" with result "TRUE" falls through to the
            // success return.
            JSONObject resultEncode = new JSONObject(result);
            String returnStatus = resultEncode.optString("status");// 获取接口请求状态
            String description = resultEncode.optString("result", "");// 接口返回结果
            if (ERROR.equalsIgnoreCase(returnStatus)) {
                return ResponseDataUtil.getFailedData(description,"接口请求返回error");
            } else if (FAIL.equalsIgnoreCase(returnStatus)) {
                // 处理fail失败状态时业务
                return ResponseDataUtil.getFailedData(description,"接口请求返回fail");
            } else {
                // 处理post success时返回逻辑
                if (!"true".equalsIgnoreCase(description)) {
                    return ResponseDataUtil.getFailedData(description,"接口请求返回失败");
                }
            }
        } catch (Exception e) {
            log.info("调用新增订单接口失败：" + e.getMessage());
            e.printStackTrace();
            return ResponseDataUtil.getFailedData(null,"调用新增订单接口失败");
        }

        log.info("AddOrder——>新增订单完成！");
        return ResponseDataUtil.getSuccessData(null,"调用新增订单接口成功");
    }

    /**
     * Maps one header and one detail into an Order with a single OrderItem, or returns null if
     * either is null. Every amount is the points total. For example, a sale integral of 50 and a
     * quantity of 3 give cost_points 150 and order amounts of 150, while the item gets unit values
     * of 50 and totals of 150.
     */
    public static Order ConvertOrder(IntegralOrders orderInfoRequestVO, IntegralOrdersDetails orderItemInfoRequestVO) {
        if(orderInfoRequestVO == null || orderItemInfoRequestVO == null){
            return null;
        }
        // Order and OrderItem are inner classes, so an outer instance is created only to construct
        // them.
        IntegralOrderListConvertList integralOrderListConvertList = new IntegralOrderListConvertList();
        // This Integer and sale_quantity are unboxed in the multiplication below, so a null in
        // either throws NullPointerException.
        Integer sale_integral = orderItemInfoRequestVO.getSaleIntegral();
        String order_no = orderInfoRequestVO.getOrderNo();
        String member_card_no = orderInfoRequestVO.getMemberCardNo();
        String member_name = orderInfoRequestVO.getMemberName();
        String shipping_name = orderInfoRequestVO.getShippingName();
        String shipping_mobile = orderInfoRequestVO.getShippingMobile();
        String shipping_province = orderInfoRequestVO.getShippingProvince();
        String shipping_city = orderInfoRequestVO.getShippingCity();
        String shipping_district = orderInfoRequestVO.getShippingDistrict();
        String shipping_address = orderInfoRequestVO.getShippingAddress();
        String user_comments = orderInfoRequestVO.getUserComments();
        Date gmt_create = orderInfoRequestVO.getGmtCreate();
        Integer sale_quantity = orderItemInfoRequestVO.getSaleQuantity();
        String goods_sku_no = orderItemInfoRequestVO.getGoodsSkuNo();

        Order order = integralOrderListConvertList.new Order();
        // int multiplication wraps silently past Integer.MAX_VALUE, and the wrapped value would be
        // copied into every amount below.
        int sale_all_integral = sale_integral * sale_quantity;
        order.setCost_points(sale_all_integral);
        order.setCommodity_amount(new BigDecimal(sale_all_integral));
        order.setStandard_amount(new BigDecimal(sale_all_integral));
        order.setAmount_receivable(new BigDecimal(sale_all_integral));
        order.setTransaction_amount(new BigDecimal(sale_all_integral));
        order.setOrder_no(order_no);
        // The member card number goes into the erp_vip_id field, which dispose later renames to
        // erp_id.
        order.setErp_vip_id(member_card_no);
        order.setName(member_name);
        order.setConsignee_name(shipping_name);
        order.setConsignee_phone(shipping_mobile);
        order.setConsignee_province(shipping_province);
        order.setConsignee_city(shipping_city);
        order.setConsignee_area(shipping_district);
        order.setConsignee_address(shipping_address);
        // The same shipping address fills both consignee_detailed and consignee_address;
        // consignee_street is left unset.
        order.setConsignee_detailed(shipping_address);
        order.setRemark(user_comments);
        order.setOrder_time(DateUtil.format(gmt_create,"yyyy-MM-dd HH:mm:ss"));
        // Discounts, deductions and postage are zero, so the order amounts all equal the points
        // total.
        order.setPreferential_amount(new BigDecimal(0));
        order.setDeductible_amount(new BigDecimal(0));
        order.setOther_preferential_volume(new BigDecimal(0));
        order.setPostage(new BigDecimal(0));

        OrderItem orderItem = integralOrderListConvertList.new OrderItem();
        orderItem.setCount(sale_quantity);
        orderItem.setCode(goods_sku_no);
        // Item totals use the points total, while the unit price, market value and transaction
        // price use the per-unit integral.
        orderItem.setStandard_amount(new BigDecimal(sale_all_integral));
        orderItem.setStandard_price(new BigDecimal(sale_integral));
        orderItem.setMarket_value(new BigDecimal(sale_integral));
        orderItem.setAmount_receivable(new BigDecimal(sale_all_integral));
        orderItem.setTransaction_amount(new BigDecimal(sale_all_integral));
        orderItem.setTransaction_price(new BigDecimal(sale_integral));
        List<OrderItem> orderItems = new ArrayList<>();
        orderItems.add(orderItem);
        // Only one line item is sent, and product_count repeats its quantity.
        order.setWx_order_item(orderItems);
        order.setProduct_count(sale_quantity);
        return order;
    }

    /**
     * JSON bean for the ERP order. fastjson derives keys from the getters, so each key matches a
     * field name with its underscores. dispose relies on this when it reads brand_code,
     * erp_vip_id, erp_store_id, order_type and the cost_points value from this text.
     */
    public class Order {
        /**
         * Default brand code, which reaches the ERP under the key brand after dispose renames it.
         */
        private String brand_code = "00888";

        private String order_from = "W";

        private Integer wx_public_id = 1249;

        private String order_no;

        /**
         * The default type 2 makes dispose copy cost_points into the first line item.
         */
        private Integer order_type = 2;

        private String shop_way = "1";

        private String remark;

        /**
         * Set by ConvertOrder to sale integral times quantity.
         */
        private Integer cost_points;

        /**
         * This field and the others that ConvertOrder never sets stay null and are left out of the
         * fastjson output.
         */
        private String geted_integral;

        private Integer product_count;

        private String order_time;

        private String pay_time;

        private String consignee_phone;

        private String consignee_name;

        private String consignee_detailed;

        private String consignee_province;

        private String consignee_city;

        private String consignee_area;

        private String consignee_address;

        private String consignee_street;

        private BigDecimal commodity_amount;

        private BigDecimal standard_amount;

        private BigDecimal preferential_amount;

        private BigDecimal deductible_amount;

        private BigDecimal other_preferential_volume;

        private BigDecimal amount_receivable;

        private BigDecimal postage;

        private BigDecimal transaction_amount;

        private String paymoney;

        private String name;

        private String nickname;

        private String openid;

        private String unionid;

        private String erp_vip_id;

        private String vipcoupon_code;

        private String erp_store_id;

        private String erp_guide_id;

        private String share_guide_id;

        private String product_type = "1";

        /**
         * Holds the single item built by ConvertOrder; dispose reads it back as the wx_order_item
         * array.
         */
        private List<OrderItem> wx_order_item;

        public String getBrand_code() {
            return brand_code;
        }

        public void setBrand_code(String brand_code) {
            this.brand_code = brand_code;
        }

        public String getOrder_from() {
            return order_from;
        }

        public void setOrder_from(String order_from) {
            this.order_from = order_from;
        }

        public Integer getWx_public_id() {
            return wx_public_id;
        }

        public void setWx_public_id(Integer wx_public_id) {
            this.wx_public_id = wx_public_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public Integer getOrder_type() {
            return order_type;
        }

        public void setOrder_type(Integer order_type) {
            this.order_type = order_type;
        }

        public String getShop_way() {
            return shop_way;
        }

        public void setShop_way(String shop_way) {
            this.shop_way = shop_way;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public Integer getCost_points() {
            return cost_points;
        }

        public void setCost_points(Integer cost_points) {
            this.cost_points = cost_points;
        }

        public String getGeted_integral() {
            return geted_integral;
        }

        public void setGeted_integral(String geted_integral) {
            this.geted_integral = geted_integral;
        }

        public Integer getProduct_count() {
            return product_count;
        }

        public void setProduct_count(Integer product_count) {
            this.product_count = product_count;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getConsignee_phone() {
            return consignee_phone;
        }

        public void setConsignee_phone(String consignee_phone) {
            this.consignee_phone = consignee_phone;
        }

        public String getConsignee_name() {
            return consignee_name;
        }

        public void setConsignee_name(String consignee_name) {
            this.consignee_name = consignee_name;
        }

        public String getConsignee_detailed() {
            return consignee_detailed;
        }

        public void setConsignee_detailed(String consignee_detailed) {
            this.consignee_detailed = consignee_detailed;
        }

        public String getConsignee_province() {
            return consignee_province;
        }

        public void setConsignee_province(String consignee_province) {
            this.consignee_province = consignee_province;
        }

        public String getConsignee_city() {
            return consignee_city;
        }

        public void setConsignee_city(String consignee_city) {
            this.consignee_city = consignee_city;
        }

        public String getConsignee_area() {
            return consignee_area;
        }

        public void setConsignee_area(String consignee_area) {
            this.consignee_area = consignee_area;
        }

        public String getConsignee_address() {
            return consignee_address;
        }

        public void setConsignee_address(String consignee_address) {
            this.consignee_address = consignee_address;
        }

        public String getConsignee_street() {
            return consignee_street;
        }

        public void setConsignee_street(String consignee_street) {
            this.consignee_street = consignee_street;
        }

        public BigDecimal getCommodity_amount() {
            return commodity_amount;
        }

        public void setCommodity_amount(BigDecimal commodity_amount) {
            this.commodity_amount = commodity_amount;
        }

        public BigDecimal getStandard_amount() {
            return standard_amount;
        }

        public void setStandard_amount(BigDecimal standard_amount) {
            this.standard_amount = standard_amount;
        }

        public BigDecimal getPreferential_amount() {
            return preferential_amount;
        }

        public void setPreferential_amount(BigDecimal preferential_amount) {
            this.preferential_amount = preferential_amount;
        }

        public BigDecimal getDeductible_amount() {
            return deductible_amount;
        }

        public void setDeductible_amount(BigDecimal deductible_amount) {
            this.deductible_amount = deductible_amount;
        }

        public BigDecimal getOther_preferential_volume() {
            return other_preferential_volume;
        }

        public void setOther_preferential_volume(BigDecimal other_preferential_volume) {
            this.other_preferential_volume = other_preferential_volume;
        }

        public BigDecimal getAmount_receivable() {
            return amount_receivable;
        }

        public void setAmount_receivable(BigDecimal amount_receivable) {
            this.amount_receivable = amount_receivable;
        }

        public BigDecimal getPostage() {
            return postage;
        }

        public void setPostage(BigDecimal postage) {
            this.postage = postage;
        }

        public BigDecimal getTransaction_amount() {
            return transaction_amount;
        }

        public void setTransaction_amount(BigDecimal transaction_amount) {
            this.transaction_amount = transaction_amount;
        }

        public String getPaymoney() {
            return paymoney;
        }

        public void setPaymoney(String paymoney) {
            this.paymoney = paymoney;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public void setUnionid(String unionid) {
            this.unionid = unionid;
        }

        public String getErp_vip_id() {
            return erp_vip_id;
        }

        public void setErp_vip_id(String erp_vip_id) {
            this.erp_vip_id = erp_vip_id;
        }

        public String getVipcoupon_code() {
            return vipcoupon_code;
        }

        public void setVipcoupon_code(String vipcoupon_code) {
            this.vipcoupon_code = vipcoupon_code;
        }

        public String getErp_store_id() {
            return erp_store_id;
        }

        public void setErp_store_id(String erp_store_id) {
            this.erp_store_id = erp_store_id;
        }

        public String getErp_guide_id() {
            return erp_guide_id;
        }

        public void setErp_guide_id(String erp_guide_id) {
            this.erp_guide_id = erp_guide_id;
        }

        public String getShare_guide_id() {
            return share_guide_id;
        }

        public void setShare_guide_id(String share_guide_id) {
            this.share_guide_id = share_guide_id;
        }

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public List<OrderItem> getWx_order_item() {
            return wx_order_item;
        }

        public void setWx_order_item(List<OrderItem> wx_order_item) {
            this.wx_order_item = wx_order_item;
        }


    }
    /**
     * Line-item bean. Its amount fields start at BigDecimal.ZERO, so an amount that is never set
     * is still sent as 0 rather than left out.
     */
    class OrderItem {
        private Integer count;

        /**
         * price and specification are never set by ConvertOrder, so they stay null and are left
         * out of the JSON.
         */
        private String price;

        private String specification;

        private String  code;

        private BigDecimal standard_price = BigDecimal.ZERO;

        private BigDecimal standard_amount = BigDecimal.ZERO;

        private BigDecimal market_value = BigDecimal.ZERO;

        private BigDecimal amount_receivable = BigDecimal.ZERO;

        private BigDecimal transaction_price = BigDecimal.ZERO;

        private BigDecimal transaction_amount = BigDecimal.ZERO;

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public BigDecimal getStandard_price() {
            return standard_price;
        }

        public void setStandard_price(BigDecimal standard_price) {
            this.standard_price = standard_price;
        }

        public BigDecimal getStandard_amount() {
            return standard_amount;
        }

        public void setStandard_amount(BigDecimal standard_amount) {
            this.standard_amount = standard_amount;
        }

        public BigDecimal getMarket_value() {
            return market_value;
        }

        public void setMarket_value(BigDecimal market_value) {
            this.market_value = market_value;
        }

        public BigDecimal getAmount_receivable() {
            return amount_receivable;
        }

        public void setAmount_receivable(BigDecimal amount_receivable) {
            this.amount_receivable = amount_receivable;
        }

        public BigDecimal getTransaction_price() {
            return transaction_price;
        }

        public void setTransaction_price(BigDecimal transaction_price) {
            this.transaction_price = transaction_price;
        }

        public BigDecimal getTransaction_amount() {
            return transaction_amount;
        }

        public void setTransaction_amount(BigDecimal transaction_amount) {
            this.transaction_amount = transaction_amount;
        }
    }
}
