/*
 * Describes VipPayResultInfo to the bson JSON layer through three properties, status, order_no and
 * dialog, which are built once into a static array. constructWith turns a value array in that
 * index order into a VipPayResultInfo and records null entries in a bit mask. get reads a property
 * back by the same index.
 */
package com.bilibili.vip;

import com.bilibili.bson.common.PojoClassDescriptor;
import com.bilibili.bson.common.PojoPropertyDescriptor;

public final class VipPayResultInfo_JsonDescriptor extends PojoClassDescriptor {
    private static final PojoPropertyDescriptor[] properties = createProperties();

    public VipPayResultInfo_JsonDescriptor() {
        super(VipPayResultInfo.class, properties);
    }

    private static PojoPropertyDescriptor[] createProperties() {
        // The array order fixes indices 0, 1 and 2, which both constructWith and get depend on.
        // status is declared with the primitive int type.
        return new PojoPropertyDescriptor[]{new PojoPropertyDescriptor("status", null, Integer.TYPE, null, 3), new PojoPropertyDescriptor("order_no", null, String.class, null, 6), new PojoPropertyDescriptor("dialog", null, VipPayResultInfo.VipPayResultDialogContentInfo.class, null, 6)};
    }

    @Override
    public Object constructWith(Object[] values) {
        int status = 0;
        // bit mask of properties that were absent and take their default value
        int missingMask = values[0] == null ? 1 : 0;
        Integer statusValue = (Integer) values[0];
        // A null status leaves status at 0 and sets bit 1. For example, values {null, "x", null}
        // give status 0 and a mask of 1|4 = 5.
        if (statusValue != null) {
            status = statusValue.intValue();
        }
        if (values[1] == null) {
            missingMask |= 2;
        }
        String orderNo = (String) values[1];
        if (values[2] == null) {
            missingMask |= 4;
        }
        return new VipPayResultInfo(status, orderNo, (VipPayResultInfo.VipPayResultDialogContentInfo) values[2], missingMask, null);
    }

    @Override
    public Object get(Object target, int i) {
        if (i == 0) {
            return Integer.valueOf(((VipPayResultInfo) target).getStatus());
        }
        if (i == 1) {
            return ((VipPayResultInfo) target).getOrderNo();
        }
        // Any index other than 0, 1 or 2 returns null. Index 2 reads getMessage for the dialog
        // property.
        if (i != 2) {
            return null;
        }
        return ((VipPayResultInfo) target).getMessage();
    }
}
