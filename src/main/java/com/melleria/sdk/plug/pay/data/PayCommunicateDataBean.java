/*
 * Plain mutable bean for one pay step, posted on MBus; no field is checked or given a default.
 */
package com.melleria.sdk.plug.pay.data;

import android.os.Bundle;

/**
 * A pay step's result, posted on MBus from OrderManager to the pay plugin.
 */
public class PayCommunicateDataBean {
    /**
     * GooglePlugin treats "4" as the final result and any other value as a newly created order.
     */
    private String actionType;
    private String status;
    /**
     * JSON holding at least "productId", which GooglePlugin reads for a new order.
     */
    private String params;
    /**
     * The order's fields, such as pritatixNo, read by GooglePlugin and copied into its answer.
     */
    private Bundle dataBundle;
    private String message;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public Bundle getDataBundle() {
        return dataBundle;
    }

    public void setDataBundle(Bundle dataBundle) {
        this.dataBundle = dataBundle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
