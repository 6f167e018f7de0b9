/*
 * Data holder for one bound card: card number, bank name and bank code, each read and written
 * through its getter and setter with no checks.
 */
package com.lanberix.common.cp.bean;

/**
 * 绑定卡
 */
public class BindCardListBean {
	private String cardNumber;
	private String bankName;
	private String bankCode;
	
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
}
