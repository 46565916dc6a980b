package com.sydalia.xygmz.network.bean.response;

/**
 * Class with no members; it carries only its type.
 */
public class WXTokenBean {
}
