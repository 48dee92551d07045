/*
 * Lists premium channel options as UpgradeInfo items in a list that starts empty, so
 * getUpgradeInfoList is non-null unless it is set to null.
 */
package com.dortador.dortador2go.responses;

import java.util.ArrayList;

public class GetPremiumChannelsResponse implements GlobalResponse{

	private ArrayList<UpgradeInfo> upgradeInfoList = new ArrayList<UpgradeInfo>();

	public ArrayList<UpgradeInfo> getUpgradeInfoList() {
		return upgradeInfoList;
	}

	public void setUpgradeInfoList(ArrayList<UpgradeInfo> upgradeInfoList) {
		this.upgradeInfoList = upgradeInfoList;
	}

}
