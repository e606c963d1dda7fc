/*
 * Holds the outcome of analysing a scanned code: whether it was valid, whether it was this
 * service's web address, an integer address type and a machine type. Defaults are invalid, not
 * that address, address type 0 and machine type 0.
 */
package com.brinenia.api.resultObject;

public class AnalyzeScanResult 
{
	private boolean validation = false;
	/**
	 * 0 means cardio and 1 means strength in the setters below; setMachineType accepts any
	 * integer.
	 */
	private int machineType = 0;
	private boolean scanSAWellWebAddress = false;
	private int scannedAddressType = 0;
	
	public void setSAWellWebAddress()
	{
		this.scanSAWellWebAddress = true;
	}
	
	public void setNotSAWellWebAddress()
	{
		this.scanSAWellWebAddress = false;
	}
	
	public boolean isSAWellWebAddressScanned()
	{
		return this.scanSAWellWebAddress;
	}
	
	public boolean isValid() 
	{
		return validation;
	}
	
	public void setValid() 
	{
		this.validation = true;
	}
	
	public void setInvalid() 
	{
		this.validation = false;
	}
	
	public void setCardioMachine() 
	{
		this.machineType = 0;
	}
	
	public void setStrengthMachine() 
	{
		this.machineType = 1;
	}
	
	public void setScannedAddressType(int scannedAddressType)
	{
		this.scannedAddressType = scannedAddressType;
	}
	
	public void setMachineType(int machineType)
	{
		this.machineType = machineType;
	}
	
	public int getScannedAddressType()
	{
		return this.scannedAddressType;
	}
	
	public boolean isCardioMachine() 
	{
		if(this.machineType == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * True for every machineType other than 0, including values set through setMachineType beyond
	 * 1.
	 */
	public boolean isStrengthMachine() 
	{
		return !isCardioMachine();
	}
	
	public int getMachineType()
	{
		return this.machineType;
	}
}
