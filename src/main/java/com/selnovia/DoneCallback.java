/*
 * Declares one no-argument, no-result callback, onDone, for implementers to supply.
 */
package com.selnovia;

public abstract interface DoneCallback {
	abstract void onDone();
}
