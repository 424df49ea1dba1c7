/*
 * Holds one payment request: product id, price, quantity, pass-through info, third-party order
 * number and the notify address. The constructors fill blank text fields with defaults, and
 * isVaild reports whether the request can be used.
 */
package com.telmevia.sdk;

import com.ta.utdid2.android.utils.StringUtils;

public class PayParam {
			
	/**商品价格*/
	private int price = 0;
	/**商品数量*/
	private int quantity = 0;
	/**商品id*/
	private int waresid = -1;
	/**透传信息*/
	private String cpprivateinfo = "123456";
	/**第三方订单号*/
	private String exorderno;
	/**游戏通知给服务器的地址*/
	private String notifyUrl;
	public PayParam(int waresid, int price, int quantity, String exorderno) {
		// Passes the default pass-through value and an empty notify address, so only id, price,
		// quantity and order number vary.
		this(waresid, price, quantity, "123456", exorderno, "");
	}
	public PayParam(int waresid, int price, int quantity,
			String cpprivateinfo, String exorderno, String notifyUrl) {
		super();
		this.waresid = waresid;
		this.price = price;
		this.quantity = quantity;
		// The default is set first, so an empty cpprivateinfo argument leaves the default in
		// place.
		this.cpprivateinfo = "123456";
		this.exorderno = exorderno;
		if(!StringUtils.isEmpty(cpprivateinfo)){
			this.cpprivateinfo = cpprivateinfo;
		}
		
		this.notifyUrl = StringUtils.isEmpty(notifyUrl) ? "" : notifyUrl;
	}
	public String getCpprivateinfo() {
		return cpprivateinfo;
	}
	public String getExorderno() {
		return exorderno;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public int getPrice() {
		return price;
	}
	public int getQuantity() {
		return quantity;
	}
	public int getWaresid() {
		return waresid;
	}
	/**
	 * 对象是否有效
	 */
	public boolean isVaild(){
		// Checks only id and order number; price and quantity are not checked. For example,
		// waresid 5 with exorderno "" gives false, and price 0 still passes.
		return this.waresid != -1	&& !StringUtils.isEmpty(this.exorderno);
	}
	/**
	 * Unlike the constructor, the setters store the value as given and apply no default.
	 */
	public void setCpprivateinfo(String cpprivateinfo) {
		this.cpprivateinfo = cpprivateinfo;
	}
	public void setExorderno(String exorderno) {
		this.exorderno = exorderno;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setWaresid(int waresid) {
		this.waresid = waresid;
	}
	
	


}
