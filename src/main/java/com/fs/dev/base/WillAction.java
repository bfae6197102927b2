/*
 * Callback interface; implementers receive a WillEvent through willPerformed.
 */
package com.fs.dev.base;

public interface WillAction{
	
	void willPerformed(WillEvent we);

}
