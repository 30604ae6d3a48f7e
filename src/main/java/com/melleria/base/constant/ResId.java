package com.melleria.base.constant;

/**
 * Names of the SDK's own resources, looked up by ResUtil.
 */
public class ResId {
    public static final class string {
        public static final String lt_wait_order_msg = "lt_wait_order_msg";
    }
}
