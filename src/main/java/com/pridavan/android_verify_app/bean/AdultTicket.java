/*
 * Holds a ticket's four adult counts as text, filled in by GdsConsume.parse through package
 * access; each stays null when the answer has no adultTicket object.
 */
package com.pridavan.android_verify_app.bean;

import java.io.Serializable;

/**
 * A ticket's adult counts: left unconsumed, consumed, returned and checked.
 */
public class AdultTicket implements Serializable {

	String inited;
	String consumeQuantity;
	String returnQuantity;
	String checkQuantity;

	public String getInited() {
		return inited;
	}

	public String getConsumeQuantity() {
		return consumeQuantity;
	}

	public String getReturnQuantity() {
		return returnQuantity;
	}

	public String getCheckQuantity() {
		return checkQuantity;
	}
}
