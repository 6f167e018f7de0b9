package com.lanberix.common.bean;

/**
 * 银行卡信息
 */
public class CardBean {
}
