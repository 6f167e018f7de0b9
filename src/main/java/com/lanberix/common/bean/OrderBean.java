/*
 * Holds one order's details as string fields plus an int card flag, filled through setters, and
 * turns them into a request through buildRequest. buildRequest reads every field back through its
 * getter and puts it in a body object under a key equal to the field name. That body is nested in
 * a sys object next to a fixed encrypt flag, and a head is built from the passed function code and
 * a fixed version. Head and sys then go to Message.buildRequestXml. No field is checked or
 * required, so the setters may be called in any order, and fields left unset still reach the body.
 */
package com.lanberix.common.bean;

import com.lanberix.common.util.JsonUtil;
import com.lanberix.protocol.Message;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单详情信息实体类
 *
 */
public class OrderBean implements Serializable {
    private String goodsName;// 商品名称
    private String merchantName;// 商户名称
    private String orderNum;// 订单编号
    private String orderTime;// 订单时间
    /**
     * Amounts and fees are kept as strings and passed on unparsed, so their format is whatever the
     * caller set.
     */
    private String amount;// 订单金额
    private String phoneNum;// 手机号码
    private String billNum;// 缴费编号
    private String billDate;// 缴费月份
    private String billAmount;// 缴费金额
    private String payStatus;// 缴费状态
    private String punishItem;// 罚款项目
    private String accountIn;// 转账转入账号
    private String accountOut;// 转账转出账号
    private String fee;// 手续费
    private String status;// 订单状态
    private String channelId;// 渠道编号
    /**
     * Unlike the other fields this is an int, so it starts at 0 rather than null; buildRequest
     * sends it as text, so an unset flag goes out as "0" and a flag of 1 as "1".
     */
    private int isCard;// 卡标识

    /**
     * Setters and getters store and return values without copying or checking, so null and empty
     * strings pass straight through to buildRequest.
     */
    public int getIsCard() {
        return isCard;
    }

    public void setIsCard(int isCard) {
        this.isCard = isCard;
    }

    public void setGoodsName(String goodsName){
        this.goodsName = goodsName;
    }

    public String getGoodsName(){
        return this.goodsName;
    }

    public void setMerchantName(String merchantName){
        this.merchantName = merchantName;
    }

    public String getMerchantName(){
        return this.merchantName;
    }

    public void setOrderNum(String orderNum){
        this.orderNum = orderNum;
    }

    public String getOrderNum(){
        return this.orderNum;
    }

    public void setOrderTime(String orderTime){
        this.orderTime = orderTime;
    }

    public String getOrderTime(){
        return this.orderTime;
    }

    public void setAmount(String amount){
        this.amount = amount;
    }

    public String getAmount(){
        return this.amount;
    }

    public void setPhoneNum(String phoneNum){
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum(){
        return this.phoneNum;
    }

    public void setBillNum(String billNum){
        this.billNum = billNum;
    }

    public String getBillNum(){
        return this.billNum;
    }

    public void setBillDate(String billDate){
        this.billDate = billDate;
    }

    public String getBillDate(){
        return this.billDate;
    }

    public void setBillAmount(String billAmount){
        this.billAmount = billAmount;
    }

    public String getBillAmount(){
        return this.billAmount;
    }

    public void setPayStatus(String payStatus){
        this.payStatus = payStatus;
    }

    public String getPayStatus(){
        return this.payStatus;
    }

    public void setPunishItem(String punishItem){
        this.punishItem = punishItem;
    }

    public String getPunishItem(){
        return this.punishItem;
    }

    public void setAccountIn(String accountIn){
        this.accountIn = accountIn;
    }

    public String getAccountIn(){
        return this.accountIn;
    }

    public void setAccountOut(String accountOut){
        this.accountOut = accountOut;
    }

    public String getAccountOut(){
        return this.accountOut;
    }

    public void setFee(String fee){
        this.fee = fee;
    }

    public String getFee(){
        return this.fee;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public String getStatus(){
        return this.status;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * 构造OrderBean对象的报文
     */
    public String buildRequest(String funCode) {
        // head
        JSONObject head = new JSONObject();
        // sys
        JSONObject sys = new JSONObject();
        // body
        JSONObject body = new JSONObject();

        // 构造head
        JsonUtil.putValue(head, "funCode", funCode);
        // The version is fixed, so funCode is the only head value that varies. It is put as given,
        // with no formatValue call, unlike the body values.
        JsonUtil.putValue(head, "version", "1.0");

        // 订单数据
        JsonUtil.putValue(body, "isCard", JsonUtil.formatValue(this.getIsCard() + ""));
        // Each body key matches its field name and each value goes through JsonUtil.formatValue.
        // The seventeen puts cover all seventeen fields, so a new field needs its own put here or
        // it never reaches the request.
        JsonUtil.putValue(body, "accountIn",
                JsonUtil.formatValue(this.getAccountIn()));
        JsonUtil.putValue(body, "accountOut",
                JsonUtil.formatValue(this.getAccountOut()));
        JsonUtil.putValue(body, "amount", JsonUtil.formatValue(this.getAmount()));
        JsonUtil.putValue(body, "billAmount",
                JsonUtil.formatValue(this.getBillAmount()));
        JsonUtil.putValue(body, "billDate", JsonUtil.formatValue(this.getBillDate()));
        JsonUtil.putValue(body, "billNum", JsonUtil.formatValue(this.getBillNum()));
        JsonUtil.putValue(body, "channelId",
                JsonUtil.formatValue(this.getChannelId()));
        JsonUtil.putValue(body, "fee", JsonUtil.formatValue(this.getFee()));
        JsonUtil.putValue(body, "goodsName", JsonUtil.formatValue(this.getGoodsName()));
        JsonUtil.putValue(body, "merchantName",
                JsonUtil.formatValue(this.getMerchantName()));
        JsonUtil.putValue(body, "orderNum", JsonUtil.formatValue(this.getOrderNum()));
        JsonUtil.putValue(body, "orderTime",
                JsonUtil.formatValue(this.getOrderTime()));
        JsonUtil.putValue(body, "payStatus",
                JsonUtil.formatValue(this.getPayStatus()));
        JsonUtil.putValue(body, "phoneNum", JsonUtil.formatValue(this.getPhoneNum()));
        JsonUtil.putValue(body, "punishItem",
                JsonUtil.formatValue(this.getPunishItem()));
        JsonUtil.putValue(body, "status", JsonUtil.formatValue(this.getStatus()));

        // 构造sys
        JsonUtil.putValue(sys, "encrypt", "P");
        // The order body is nested inside sys under "data" rather than passed on its own;
        // Message.buildRequestXml receives only head and sys.
        JsonUtil.putValue(sys, "data", body);

        // buildRequest changes no field of this object, so it can be called again after further
        // setter calls to build a new request.
        return Message.buildRequestXml(head, sys);
    }
}
