package com.calnovo.mobile.android.reader.shop.cart;

/**
 * Define failure callback methods for shopping
 * listing view, etc. to handle appropriately
 * (show messages, etc.)
 */
public interface ShopListener {
	
	public void onError();	
	
	/**
	 * errorCode arrives through arg1 of message 13, sent by a config listener.
	 */
	public void onConfigLoadError(int errorCode);
	
	public void onVersionNotSupported();
	
	public void onSystemNotAvailable();
}
