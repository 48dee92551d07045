package com.dortador.dortador2go.responses;

import java.util.ArrayList;

/**
 * Troubleshooting steps for internet, television (video) and telephone, one entry per service.
 * Each entry stays null until set; a reply missing a section leaves that entry and the ones after
 * it null.
 */
public class GetStaticTroubleshootingInfoResponse implements GlobalResponse {

	private TroubleshootingServiceType internetTroubleShootingResponse;
	private TroubleshootingServiceType videoTroubleShootingResponse;
	private TroubleshootingServiceType telephoneTroubleShootingResponse;

	public TroubleshootingServiceType getInternetTroubleShootingResponse() {
		return internetTroubleShootingResponse;
	}

	public void setInternetTroubleShootingResponse(TroubleshootingServiceType internetTroubleShootingResponse) {
		this.internetTroubleShootingResponse = internetTroubleShootingResponse;
	}

	public TroubleshootingServiceType getVideoTroubleShootingResponse() {
		return videoTroubleShootingResponse;
	}

	public void setVideoTroubleShootingResponse(TroubleshootingServiceType videoTroubleShootingResponse) {
		this.videoTroubleShootingResponse = videoTroubleShootingResponse;
	}

	public TroubleshootingServiceType getTelephoneTroubleShootingResponse() {
		return telephoneTroubleShootingResponse;
	}

	public void setTelephoneTroubleShootingResponse(TroubleshootingServiceType telephoneTroubleShootingResponse) {
		this.telephoneTroubleShootingResponse = telephoneTroubleShootingResponse;
	}

	/**
	 * Steps for one service: a header, optional notes, the service description shown to the user
	 * and the steps in the order the reply lists them. All fields are null until set.
	 */
	public static class TroubleshootingServiceType {

		private String header;
		private String notes;
		private String serviceDescription;
		private ArrayList<String> steps;

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}

		public void setNotes(String notes) {
			this.notes = notes;
		}

		public String getServiceDescription() {
			return serviceDescription;
		}

		public void setServiceDescription(String serviceDescription) {
			this.serviceDescription = serviceDescription;
		}

		public ArrayList<String> getSteps() {
			return steps;
		}

		public void setSteps(ArrayList<String> steps) {
			this.steps = steps;
		}
	}
}
