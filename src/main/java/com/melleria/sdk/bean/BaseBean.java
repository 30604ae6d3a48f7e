/*
 * Status, message and data envelope for server replies and callback JSON. Status "1" means success
 * and "2" failure. Callers check data with instanceof Map before reading its fields.
 */
package com.melleria.sdk.bean;

public class BaseBean {
    private String status;
    private String message;
    private Object data;

    public BaseBean() {
    }

    public BaseBean(String status, String message, Object data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
