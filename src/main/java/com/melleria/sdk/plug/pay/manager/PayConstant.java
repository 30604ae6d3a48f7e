package com.melleria.sdk.plug.pay.manager;

public class PayConstant {
    /**
     * The order sign's salt, first of its parts.
     */
    public static final String G_1 = "mlr_g1_order";
}
