package com.dortador.dortador2go.responses;

import java.io.Serializable;

/**
 * One upgrade offer: a premium channel or an internet speed. Serializable because lists of offers
 * are passed to the upgrade screens in a Bundle. price reads 0 and downloadSpeed 0 until set;
 * premium channels never set downloadSpeed. The strings are null until set.
 */
public class UpgradeInfo implements Serializable {

	/**
	 * Fixed version id. An incompatible change to the fields needs a new value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A double, so totals of several prices can pick up binary rounding; a missing price in the
	 * reply reads NaN.
	 */
	private double price;
	private String serviceCode;
	private String serviceDescription;
	/**
	 * Speed in Mbps.
	 */
	private int downloadSpeed;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getServiceDescription() {
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescription = serviceDescription;
	}

	public int getDownloadSpeed() {
		return downloadSpeed;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}
}
