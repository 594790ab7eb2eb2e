package com.obvirio.payment;

/**
 * 客户类型：老师 学生
 */

public enum ClientType {
    /**
     * STUDENT is PaymentClient's default. TEACHER selects the teacher WeChat app and partner IDs.
     */
    STUDENT,//学生
    TEACHER;//老师
}
