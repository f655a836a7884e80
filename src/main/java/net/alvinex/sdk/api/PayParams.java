/*
 * Serializable payment parameters: price in yuan, server id, role name, two extension strings, and
 * the server pay data set after ordering. The string fields start as "" except serverPayData,
 * which stays null until set.
 */
package net.alvinex.sdk.api;

import java.io.Serializable;

/**
 * 支付参数，price 单位为元
 */
public class PayParams implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int price;
	private String serverId = "";
	private String roleName = "";
	private String ext1 = "";
	private String ext2 = "";
	// 服务器下单返回的支付数据（订单号）
	private String serverPayData;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getServerPayData() {
		return serverPayData;
	}

	public void setServerPayData(String serverPayData) {
		this.serverPayData = serverPayData;
	}
}
