package com.dortador.dortador2go.responses;

/**
 * One contact-us question, offered for chat or for email depending on questionType. The ids stay
 * text as sent. active reads false, questionOrder 0 and the strings null until set.
 */
public class ContactUsQuestion {

	private boolean active;
	private String categoryId;
	private String productId;
	private int questionOrder;
	private String questionType;
	private String simpleDescription;

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setQuestionOrder(int questionOrder) {
		this.questionOrder = questionOrder;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getSimpleDescription() {
		return simpleDescription;
	}

	public void setSimpleDescription(String simpleDescription) {
		this.simpleDescription = simpleDescription;
	}
}
