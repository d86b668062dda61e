/*
 * Holds one payment order's details as String and int fields, each with a plain getter and setter,
 * on top of what HttpBaseBean adds. Every setter stores the value as given, with no check for
 * null, blank or range. Any String field that is never set reads as null, and the two int fields
 * read as 0.
 */
package com.fenteria.fenteria.entity;

public class GetAuthCodeBean extends HttpBaseBean {
    private String InGameSaveType;//购买方式
    private String ProductName;//购买的商品名称
    private String AuthCode;//游戏开发商验证code
    private String TradeSeq;//游戏开发商内部订单号
    /**
     * Amount is a primitive int, so an unset amount reads as 0 rather than null, and no fraction
     * of a currency unit can be held here.
     */
    private int Amount;//游戏开发商订单金额
    private String FacServiceId;//游戏开发商购买产品
    /**
     * CustomerId is also an int and reads as 0 when it has never been set.
     */
    private int CustomerId;//游戏开发商customerId
    private String TradeType;//支付类型
    private String Hash;//校验哈希
    private String FacTradeSeq;//支付订单号
    /**
     * SandBoxMode is a String, not a boolean, so anything reading it must compare text rather than
     * test a flag.
     */
    private String SandBoxMode;//沙盒模式
    private String Currency;//货币

    public String getInGameSaveType() {
        return InGameSaveType;
    }

    public void setInGameSaveType(String inGameSaveType) {
        InGameSaveType = inGameSaveType;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public void setAuthCode(String authCode) {
        AuthCode = authCode;
    }

    public String getTradeSeq() {
        return TradeSeq;
    }

    public void setTradeSeq(String tradeSeq) {
        TradeSeq = tradeSeq;
    }

    public int getAmount() {
        return Amount;
    }

    /**
     * Any int is accepted here, including zero or a negative value.
     */
    public void setAmount(int amount) {
        Amount = amount;
    }

    public String getFacServiceId() {
        return FacServiceId;
    }

    public void setFacServiceId(String facServiceId) {
        FacServiceId = facServiceId;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }

    public String getTradeType() {
        return TradeType;
    }

    public void setTradeType(String tradeType) {
        TradeType = tradeType;
    }

    public String getHash() {
        return Hash;
    }

    public void setHash(String hash) {
        Hash = hash;
    }

    public String getFacTradeSeq() {
        return FacTradeSeq;
    }

    public void setFacTradeSeq(String facTradeSeq) {
        FacTradeSeq = facTradeSeq;
    }

    public String getSandBoxMode() {
        return SandBoxMode;
    }

    public void setSandBoxMode(String sandBoxMode) {
        SandBoxMode = sandBoxMode;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }
}
