/*
 * Calls the call service's stopShan when the flash callback reports closing; open results are
 * received but ignored.
 */
package com.selnovia;

final class CallServiceCallback implements FlashCallback {
	final CallService service;
	
	CallServiceCallback(CallService service)
	{
		this.service = service;
	}

	@Override
	public final void onClosed() {
		service.stopShan();
	}

	@Override
	public final void onOpenResult(boolean result) {
		
		
	}

}
