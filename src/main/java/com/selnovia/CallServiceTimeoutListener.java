package com.selnovia;

/**
 * Any shake detected during a call stops the flashing.
 */
final class CallServiceTimeoutListener implements ShakeCallback {
	final CallService service;
	
	CallServiceTimeoutListener(CallService service)
	{
		this.service = service;
	}

	@Override
	public final void onShake() {
	
		
		service.stopShan();
	}

}
