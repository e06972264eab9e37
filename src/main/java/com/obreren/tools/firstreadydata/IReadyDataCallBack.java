/*
 * Declares one callback that receives a command string and a tip string.
 */
package com.obreren.tools.firstreadydata;

public interface IReadyDataCallBack 
{
	public void SendCmd(final String cmd, final String tip);
}
