/*
 * Holds a ticket's four child counts as text, filled in by GdsConsume.parse through package
 * access; each stays null, and so does its getter's result, when the answer has no childTicket
 * object.
 */
package com.pridavan.android_verify_app.bean;

import java.io.Serializable;

/**
 * A ticket's child counts: left unconsumed, consumed, returned and checked.
 */
public class ChildTicket implements Serializable {

	String childInited;
	String childConsumeQuantity;
	String childReturnQuantity;
	String checkChildQuantity;

	public String getChildInited() {
		return childInited;
	}

	public String getChildConsumeQuantity() {
		return childConsumeQuantity;
	}

	public String getChildReturnQuantity() {
		return childReturnQuantity;
	}

	public String getCheckChildQuantity() {
		return checkChildQuantity;
	}
}
