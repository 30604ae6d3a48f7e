/*
 * Key under which HTTP result JSON carries its status.
 */
package com.melleria.base.constant;

public class BaseConstant {
    public static final String HTTP_RESULT_KEY_STATUS = "status";
}
