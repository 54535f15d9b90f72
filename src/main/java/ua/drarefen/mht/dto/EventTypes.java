/*
 * Event kinds, each paired with a camel-case string from getValue; that string differs from
 * name(), so matching on text must use getValue.
 */
package ua.drarefen.mht.dto;

/**
 * EventTypes
 */
public enum EventTypes {
	

	ROUTE_ASSIGNED("routeAssigned"), QUOTE_ACCEPTED("quoteAccepted"), QUOTE_DECLINED(
			"quoteDeclined"), DIFF_ACCEPTED("diffAccepted"), PUT_IN_SERVICE(
			"putInService"), PUT_OUT_OF_SERVICE("putOutOfService");

	private String value;

	private EventTypes(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
