/*
 * A plain payment record. Its string fields start as "" and their setters turn null into "", so
 * the string getters never return null. The int fields default to 0 and are stored exactly as
 * given.
 */
package com.zenlanor.sdk.api;

/**
 * 描述: 支付信息
 */
public class PayInfo {

    /** 游戏的订单号 */
    private String orderId = "";

    /** 金额(元) */
    private int money;

    /** 服务器id */
    private int serverId;

    /** 角色 */
    private String gameRole = "";

    private String ext1 = "";

    private String ext2 = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        // For example, setOrderId(null) leaves getOrderId() returning "".
        this.orderId = orderId == null ? "" : orderId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        // Stored as given with no range check, so zero or negative amounts are kept.
        this.money = money;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole == null ? "" : gameRole;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1 == null ? "" : ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2 == null ? "" : ext2;
    }
}
