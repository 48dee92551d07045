/*
 * Carries one chat request from the staging screen to the chat window. startNewChatSession stores
 * every detail and the staging fragment, then asks MainActivity to open the tablet or phone
 * variant, handing this object over so the window can read it back through the getters. Each new
 * call overwrites all the details, so an instance describes only its latest chat.
 */
package com.dortador.dortador2go.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.utils.CommonUtils;

/**
 * Holds the customer's details for one live chat and opens the chat window. The window
 * (ChatWindowDialogFragment) reads the details back, and tells the staging fragment when the chat
 * ends.
 */
public class ChatSessionManager {

	private Fragment chatStagingFragment;
	private String emailAddress, firstName, lastName, question, message, pin, categoryId, productId;

	public void startNewChatSession(FragmentActivity activity, Fragment chatStagingFragment, String emailAddress,
									String firstName, String lastName, String question, String message, String pin,
									String categoryId, String productId) {
		// The fields are filled before the window opens because the window reads them from this
		// object.
		this.chatStagingFragment = chatStagingFragment;
		this.emailAddress = emailAddress;
		this.firstName = firstName;
		this.lastName = lastName;
		this.question = question;
		this.message = message;
		this.pin = pin;
		this.categoryId = categoryId;
		this.productId = productId;

		// The activity has to be a MainActivity for the casts below to succeed;
		// CommonUtils.isTablet decides which of its two methods opens the window.
		if (CommonUtils.isTablet(activity)) {
			((MainActivity) activity).startChatSessionForTablet(this);
		} else {
			((MainActivity) activity).startChatSessionForMobile(this);
		}
	}

	public Fragment getChatStagingFragment() {
		return chatStagingFragment;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getQuestion() {
		return question;
	}

	public String getMessage() {
		return message;
	}

	public String getPin() {
		return pin;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getProductId() {
		return productId;
	}
}
