/*
 * Describes VipBuyParams to the bson PojoClassDescriptor machinery as 26 indexed properties, each
 * with a JSON name and a value type. Index i is the position in the properties array. It must
 * match both the slot read in constructWith and the getter chosen in get, so reordering one
 * without the others mixes up fields. constructWith builds a VipBuyParams from an array of values
 * and records the absent ones in a bit mask. get reads one property back by index.
 */
package com.bilibili.vip;

import com.bilibili.bson.common.PojoClassDescriptor;
import com.bilibili.bson.common.PojoPropertyDescriptor;
import com.bilibili.bson.common.Types;

import java.lang.reflect.Type;
import java.util.Map;

public final class VipBuyParams_JsonDescriptor extends PojoClassDescriptor {
    /**
     * Built once when the class loads and shared with every descriptor instance through the
     * superclass constructor.
     */
    private static final PojoPropertyDescriptor[] properties;

    static {
        properties = createProperties();
    }

    public VipBuyParams_JsonDescriptor() {
        super(VipBuyParams.class, VipBuyParams_JsonDescriptor.properties);
    }

    /**
     * The order here defines the indices used by constructWith and get. For example, index 7
     * "months" uses the primitive Integer.TYPE, while index 6 "pay_channel_id" uses boxed Integer.
     * Index 25 is a Map<String, String> type built with Types.parameterizedType.
     */
    private static PojoPropertyDescriptor[] createProperties() {
        return new PojoPropertyDescriptor[]{new PojoPropertyDescriptor("pay_channel", null, String.class, null, 6), new PojoPropertyDescriptor("appId", null, String.class, null, 5), new PojoPropertyDescriptor("appSubId", null, String.class, null, 6), new PojoPropertyDescriptor("vip_pay_page", null, String.class, null, 5), new PojoPropertyDescriptor("coupon_token", null, String.class, null, 6), new PojoPropertyDescriptor("real_channel", null, String.class, null, 6), new PojoPropertyDescriptor("pay_channel_id", null, Integer.class, null, 6), new PojoPropertyDescriptor("months", null, Integer.TYPE, null, 5), new PojoPropertyDescriptor("orderType", null, Integer.TYPE, null, 5), new PojoPropertyDescriptor("dtype", null, String.class, null, 7), new PojoPropertyDescriptor("order_report_params", null, String.class, null, 6), new PojoPropertyDescriptor("protocol_status", null, Integer.class, null, 6), new PojoPropertyDescriptor("source_from", null, String.class, null, 6), new PojoPropertyDescriptor("pay_from", null, String.class, null, 6), new PojoPropertyDescriptor("merge_pay_and_sign", null, Long.class, null, 6), new PojoPropertyDescriptor("pay_tips_id", null, Integer.class, null, 6), new PojoPropertyDescriptor("task_id", null, Integer.class, null, 6), new PojoPropertyDescriptor("unsign_probability", null, Float.TYPE, null, 7), new PojoPropertyDescriptor("goodsid", null, String.class, null, 6), new PojoPropertyDescriptor("commodity_type", null, Integer.class, null, 6), new PojoPropertyDescriptor("commodity_id", null, String.class, null, 6), new PojoPropertyDescriptor("product_token", null, String.class, null, 6), new PojoPropertyDescriptor("pid", null, Integer.class, null, 6), new PojoPropertyDescriptor("discount_token", null, String.class, null, 6), new PojoPropertyDescriptor("panel_id", null, Integer.class, null, 6), new PojoPropertyDescriptor("extendParams", null, Types.parameterizedType(Map.class, new Type[]{String.class, String.class}), null, 3)};
    }

    /**
     * Expects array in properties order, with null for a missing value. A value of the wrong type
     * fails its cast with a ClassCastException.
     */
    @Override
    public Object constructWith(final Object[] array) {
        // Bit mask of absent values, passed on to the defaults constructor
        int mask = 0;
        // Bit i of mask is set when array[i] is null, for every index except 1, 3, 7 and 8, which
        // never set a bit. Example: if only pay_channel and extendParams are missing, mask is 0x1
        // | 0x2000000 = 0x2000001.
        if (array[0] == null) {
            mask |= 0x1;
        }
        final String payChannel = (String)array[0];
        // A null appId, and below it a null vipPayPage, is passed on as null and leaves mask
        // unchanged.
        final String appId = (String)array[1];
        final Object rawAppSubId = array[2];
        if (rawAppSubId == null) {
            mask |= 0x4;
        }
        final String appSubId = (String)rawAppSubId;
        final String vipPayPage = (String)array[3];
        Object rawCouponId;
        // Index 4, read into couponId, is the "coupon_token" entry; a null value sets bit 4
        // (0x10).
        if ((rawCouponId = array[4]) == null) {
            mask |= 0x10;
        }
        final String couponId = (String)rawCouponId;
        final Object rawRealChannel = array[5];
        if (rawRealChannel == null) {
            mask |= 0x20;
        }
        final String realChannel = (String)rawRealChannel;
        final Object rawPayChannelId = array[6];
        if (rawPayChannelId == null) {
            mask |= 0x40;
        }
        final Integer payChannelId = (Integer)rawPayChannelId;
		
        // months and orderType are primitive ints, so a null becomes 0 and sets no mask bit,
        // unlike the boxed fields around them.
        final Object rawMonths = array[7];
        int months;
        if (rawMonths != null) {
            months = (int)rawMonths;
        }
        else {
            months = 0;
        }
        final Object rawOrderType = array[8];
        int orderType;
        if (rawOrderType != null) {
            orderType = (int)rawOrderType;
        }
        else {
            orderType = 0;
        }
		
        // From here through index 25, each null sets the bit whose position equals the index; for
        // example, index 9 dtype sets 0x200 = 1 << 9.
        final Object rawDtype = array[9];
        Object dtypeValue;
        if ((dtypeValue = rawDtype) == null) {
            mask |= 0x200;
        }
        final String dtype = (String)dtypeValue;
        final Object rawOrderReportParams = array[10];
        if (rawOrderReportParams == null) {
            mask |= 0x400;
        }
        final String orderReportParams = (String)rawOrderReportParams;
		
        final Object rawProtocolStatus = array[11];
        Object protocolStatusValue;
        if ((protocolStatusValue = rawProtocolStatus) == null) {
            mask |= 0x800;
        }
        final Integer protocolStatus = (Integer)protocolStatusValue;
		
        final Object rawSourceFrom = array[12];
        if (rawSourceFrom == null) {
            mask |= 0x1000;
        }
        final String sourceFrom = (String)rawSourceFrom;
        final Object rawPayFrom = array[13];
        Object payFromValue;
        if ((payFromValue = rawPayFrom) == null) {
            mask |= 0x2000;
        }
        final String payFrom = (String)payFromValue;
		
        final Object rawMergePayAndSign = array[14];
        if (rawMergePayAndSign == null) {
            mask |= 0x4000;
        }
        // merge_pay_and_sign is the only Long property, so a value of any other type fails this
        // cast.
        final Long mergePayAndSign = (Long)rawMergePayAndSign;
        final Object rawPayTipsId = array[15];
        if (rawPayTipsId == null) {
            mask |= 0x8000;
        }
        final Integer payTipsId = (Integer)rawPayTipsId;
		
        final Object rawTaskId = array[16];
        Object taskIdValue;
        if ((taskIdValue = rawTaskId) == null) {
            mask |= 0x10000;
        }
        final Integer taskId = (Integer)taskIdValue;
		
        final Object rawUnsignProbability = array[17];
        Object unsignProbabilityValue;
        if ((unsignProbabilityValue = rawUnsignProbability) == null) {
            mask |= 0x20000;
        }
        // unsignProbability is a primitive float, yet an absent value still sets bit 0x20000; the
        // value passed on is then 0.0f.
        float unsignProbability = 0.0f;
        final Float boxedUnsignProbability = (Float)unsignProbabilityValue;
        if (boxedUnsignProbability != null) {
            unsignProbability = (float)boxedUnsignProbability;
        }
        final Object rawGoodsId = array[18];
        if (rawGoodsId == null) {
            mask |= 0x40000;
        }
        final String goodsId = (String)rawGoodsId;
        final Object rawCommodityType = array[19];
        if (rawCommodityType == null) {
            mask |= 0x80000;
        }
        final Integer commodityType = (Integer)rawCommodityType;
        final Object rawCommodityId = array[20];
        if (rawCommodityId == null) {
            mask |= 0x100000;
        }
        final String commodityId = (String)rawCommodityId;
        final Object rawProductToken = array[21];
        Object productTokenValue;
        if ((productTokenValue = rawProductToken) == null) {
            mask |= 0x200000;
        }
        final String productToken = (String)productTokenValue;
		
        final Object rawPid = array[22];
        Object pidValue;
        if ((pidValue = rawPid) == null) {
            mask |= 0x400000;
        }
        final Integer pid = (Integer)pidValue;
		
        final Object rawDiscountToken = array[23];
        if (rawDiscountToken == null) {
            mask |= 0x800000;
        }
        final String discountToken = (String)rawDiscountToken;
        final Object rawPanelId = array[24];
        Object panelIdValue;
        if ((panelIdValue = rawPanelId) == null) {
            mask |= 0x1000000;
        }
        final Integer panelId = (Integer)panelIdValue;
        final Object rawExtendParams = array[25];
        Object extendParams;
        if ((extendParams = rawExtendParams) == null) {
            mask |= 0x2000000;
        }
		
        // The arguments follow property order, with months, orderType and unsignProbability
        // already defaulted to zero. extendParams is passed as a raw Map.
        return new VipBuyParams(payChannel, appId, appSubId, vipPayPage, couponId, realChannel, payChannelId, months, orderType, dtype, orderReportParams, protocolStatus, sourceFrom, payFrom, mergePayAndSign, payTipsId, taskId, unsignProbability, goodsId, commodityType, commodityId, productToken, pid, discountToken, panelId, (Map)extendParams, mask, null);
    }
	
    /**
     * Returns the getter's value for the property index, boxing the int and float fields.
     */
    @Override
    public Object get(final Object target, final int index) {
        final VipBuyParams vipBuyParams = (VipBuyParams)target;
        switch (index) {
            // A switch jumps by label, so this default is reached only for an index outside 0 to
            // 25, which returns null.
            default: {
                return null;
            }
            case 25:
            	return vipBuyParams.getExtendParams();
            case 24:
            	return vipBuyParams.getPanelId();
            case 23:
            	return vipBuyParams.getDiscountToken();
            case 22:
            	return vipBuyParams.getPId();
            case 21:
            	// Index 21 is the "product_token" entry, and its value comes from
            	// getAdditionalItemToken.
            	return vipBuyParams.getAdditionalItemToken();
            case 20:
            	return vipBuyParams.getCommodityId();
            case 19:
            	return vipBuyParams.getCommodityType();
            case 18:
            	return vipBuyParams.getGoodsId();
            case 17:
            	return vipBuyParams.getUnsignProbability();
            case 16:
            	return vipBuyParams.getTaskId();
            case 15:
            	return vipBuyParams.getPayTipsId();
            case 14:
            	return vipBuyParams.getMergePayAndSign();
            case 13:
            	return vipBuyParams.getPayFrom();
            case 12:
            	return vipBuyParams.getSourceFrom();
            case 11:
            	return vipBuyParams.getProtocolStatus();
            case 10:
            	return vipBuyParams.getOrderReportParams();
            case 9:
            	return vipBuyParams.getDtype();
            case 8:
            	return vipBuyParams.getOrderType();
            case 7:
            	return vipBuyParams.getMonths();
            case 6:
            	return vipBuyParams.getPayChannelId();
            case 5:
            	return vipBuyParams.getRealChannel();
            case 4:
            	return vipBuyParams.getCouponId();
            case 3:
            	return vipBuyParams.getVipPayPage();
            case 2:
            	return vipBuyParams.getAppSubId();
            case 1:
            	return vipBuyParams.getAppId();
            case 0:
            	return vipBuyParams.getPayChannel();
        }
    }
}
