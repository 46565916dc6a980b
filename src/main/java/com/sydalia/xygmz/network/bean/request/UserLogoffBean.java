/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.sydalia.xygmz.network.bean.request;

public class UserLogoffBean {
}
