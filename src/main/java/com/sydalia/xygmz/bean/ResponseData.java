/*
 * Generic class with no members; only its name and type parameter carry information.
 */
package com.sydalia.xygmz.bean;

public class ResponseData<T> {
}
