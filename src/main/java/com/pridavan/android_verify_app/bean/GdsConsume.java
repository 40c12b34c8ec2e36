/*
 * parse builds one instance from one element of a server answer's data array, copying each field
 * as text and filling the nested adult and child counts. The object is Serializable so screens can
 * pass it in intent extras, as VerifyConfirmActivity and MyPrinterService do. Numbers in the
 * answer become their text form, so a quantity of 2 is kept as "2".
 */
package com.pridavan.android_verify_app.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One e-ticket, or one consumption of it (then with its time). Counts are kept as text.
 */
public class GdsConsume implements Serializable {

	private String num;
	private String productName;
	private String categoryCode;
	private String useDate;
	private String date;
	private String time;
	private String price;
	private String totalAmount;
	private String phone;
	private String contactName;
	/**
	 * Created up front so getAdultTicket and getChildTicket never return null, even when the
	 * answer has no such object.
	 */
	private AdultTicket adultTicket = new AdultTicket();
	private ChildTicket childTicket = new ChildTicket();

	public static GdsConsume parse(JSONObject json) {
		GdsConsume consume = new GdsConsume();
		// optString returns empty text for a missing key, so fields absent from the answer are
		// empty rather than null.
		consume.num = json.optString("num");
		consume.productName = json.optString("productName");
		consume.categoryCode = json.optString("categoryCode");
		consume.useDate = json.optString("useDate");
		consume.date = json.optString("date");
		consume.time = json.optString("time");
		consume.price = json.optString("price");
		consume.totalAmount = json.optString("totalAmount");
		consume.phone = json.optString("phone");
		consume.contactName = json.optString("contactName");
		// optJSONObject gives null when the key is missing or holds no object; the counts then
		// keep their null defaults.
		JSONObject adult = json.optJSONObject("adultTicket");
		if (adult != null) {
			consume.adultTicket.inited = adult.optString("inited");
			consume.adultTicket.consumeQuantity = adult.optString("consumeQuantity");
			consume.adultTicket.returnQuantity = adult.optString("returnQuantity");
			consume.adultTicket.checkQuantity = adult.optString("checkQuantity");
		}
		// Handled the same way as the adult counts: a missing childTicket object leaves the child
		// counts null.
		JSONObject child = json.optJSONObject("childTicket");
		if (child != null) {
			consume.childTicket.childInited = child.optString("childInited");
			consume.childTicket.childConsumeQuantity = child.optString("childConsumeQuantity");
			consume.childTicket.childReturnQuantity = child.optString("childReturnQuantity");
			consume.childTicket.checkChildQuantity = child.optString("checkChildQuantity");
		}
		return consume;
	}

	public String getNum() {
		return num;
	}

	public String getProductName() {
		return productName;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getUseDate() {
		return useDate;
	}

	public String getDate() {
		return date;
	}

	/** yyyy-MM-dd HH:mm:ss */
	public String getTime() {
		return time;
	}

	public String getPrice() {
		return price;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getPhone() {
		return phone;
	}

	public String getContactName() {
		return contactName;
	}

	public AdultTicket getAdultTicket() {
		return adultTicket;
	}

	public ChildTicket getChildTicket() {
		return childTicket;
	}

	@Override
	public String toString() {
		// This text appears in log lines, such as the one VerifyConfirmActivity writes after a
		// consumption.
		return num + " " + productName + " " + time;
	}
}
