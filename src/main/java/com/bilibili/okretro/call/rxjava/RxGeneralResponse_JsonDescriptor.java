/*
 * Describes RxGeneralResponse to the bson layer so an instance can be built from parsed JSON
 * values and read back out. The property array fixes an index for each JSON key, and constructWith
 * and get both rely on that same order: 0 data, 1 result, 2 code, 3 message, 4 ttl.
 */
package com.bilibili.okretro.call.rxjava;

import com.bilibili.bson.common.PojoClassDescriptor;
import com.bilibili.bson.common.PojoPropertyDescriptor;
import com.bilibili.bson.common.Types;

public final class RxGeneralResponse_JsonDescriptor extends PojoClassDescriptor {

    private static final PojoPropertyDescriptor[] properties;

    static {
        properties = createProperties();
    }

    public RxGeneralResponse_JsonDescriptor() {
        super(RxGeneralResponse.class, properties);
    }

    /**
     * The data and result entries are typed by RxGeneralResponse's type variable T; reordering any
     * entry would break the index-based code below.
     */
    private static PojoPropertyDescriptor[] createProperties() {
        return new PojoPropertyDescriptor[]{
                new PojoPropertyDescriptor("data", null, Types.typeVariable("T", RxGeneralResponse.class), null, 6),
                new PojoPropertyDescriptor("result", null, Types.typeVariable("T", RxGeneralResponse.class), null, 6),
                new PojoPropertyDescriptor("code", null, int.class, null, 3),
                new PojoPropertyDescriptor("message", null, String.class, null, 2),
                new PojoPropertyDescriptor("ttl", null, int.class, null, 3),
        };
    }

    @Override
    public Object constructWith(Object[] arr) {
        // A null slot is skipped, so that field keeps its default. For example, arr {null, x, 0,
        // "ok", 1} leaves _data null and sets _result to x, so getData returns x.
        RxGeneralResponse rxGeneralResponse = new RxGeneralResponse();
        Object obj = arr[0];
        if (obj != null) {
            rxGeneralResponse._data = obj;
        }
        Object obj2 = arr[1];
        if (obj2 != null) {
            rxGeneralResponse._result = obj2;
        }
        Object obj3 = arr[2];
        if (obj3 != null) {
            rxGeneralResponse.code = (Integer) obj3;
        }
        Object obj4 = arr[3];
        if (obj4 != null) {
            rxGeneralResponse.message = (String) obj4;
        }
        Object obj5 = arr[4];
        if (obj5 != null) {
            rxGeneralResponse.ttl = (Integer) obj5;
        }
        return rxGeneralResponse;
    }

    @Override
    public Object get(Object object, int index) {
        RxGeneralResponse rxGeneralResponse = (RxGeneralResponse) object;
        switch (index) {
            case 0:
                return rxGeneralResponse._data;
            case 1:
                return rxGeneralResponse._result;
            case 2:
                return rxGeneralResponse.code;
            case 3:
                return rxGeneralResponse.message;
            case 4:
                return rxGeneralResponse.ttl;
            default:
                // Any index outside 0 to 4 yields null.
                return null;
        }
    }
}
