package com.fenteria.fenteria.entity;

/**
 * Answer of doGooglePay: result 1 means the purchase is confirmed; the rest feeds the AppsFlyer
 * purchase event and the month-card and dot events.
 */
public class GooglePayBean extends HttpBaseBean {
    private int result;
    private String amount;
    private String currency;
    private String productId;
    private int isMonthCard;
    private String monthSuffix;
    private int isDot;
    private String dotName;

    public int getResult() {
        return result;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getProductId() {
        return productId;
    }

    public int getIsMonthCard() {
        return isMonthCard;
    }

    public String getMonthSuffix() {
        return monthSuffix;
    }

    public int getIsDot() {
        return isDot;
    }

    public String getDotName() {
        return dotName;
    }
}
