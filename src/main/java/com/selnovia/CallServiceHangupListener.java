/*
 * Calls the call service's stopShan each time the done callback fires, with no other action.
 */
package com.selnovia;

final class CallServiceHangupListener implements DoneCallback {
	final CallService service;
	
	CallServiceHangupListener(CallService service)
	{
		this.service = service;
	}

	@Override
	public final void onDone() {
		service.stopShan();
		
	}

}
