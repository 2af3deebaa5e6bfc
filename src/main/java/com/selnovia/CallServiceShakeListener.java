/*
 * Calls the call service's stopShan each time a shake is reported, with no other action.
 */
package com.selnovia;

final class CallServiceShakeListener implements ShakeCallback {
	final CallService service;
	
	CallServiceShakeListener(CallService service)
	{
		this.service = service;
	}

	@Override
	public final void onShake() {
	
		
		service.stopShan();
	}

}
