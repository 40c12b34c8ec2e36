/*
 * Base class for jobs on the device service. Subclasses get the context given at construction and
 * must handle a crash of the device service.
 */
package com.pridavan.android_verify_app.printer;

import android.content.Context;

/**
 * A job on the terminal's device service: it keeps the context that the service logs in with.
 */
public abstract class AbstractSample {

	protected Context context;

	public AbstractSample(Context context) {
		this.context = context;
	}

	/** Called when the terminal's device service fails. */
	protected abstract void onDeviceServiceCrash();
}
