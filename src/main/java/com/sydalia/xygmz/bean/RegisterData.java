/*
 * Declares no fields or methods; it carries only its type.
 */
package com.sydalia.xygmz.bean;

public class RegisterData {
}
