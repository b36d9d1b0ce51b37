/*
 * An empty type; PDOrder holds a reference to it for the coupon an order uses.
 */
package com.wt.peidu.model;

public class PDCoupon {
}
