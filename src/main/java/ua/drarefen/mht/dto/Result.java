/*
 * Outcome of an operation: an error flag fixed at construction plus an editable message. The error
 * and success factories build results that carry a message, while the public constructor builds a
 * success with no message.
 */
package ua.drarefen.mht.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Result of an operation
 */

@XmlRootElement(name = "result")
@XmlAccessorType(XmlAccessType.FIELD)
public class Result {

	/**
	 * Shared success instance whose message starts as null.
	 */
	public static final Result SUCCESS = new Result();

	private String message = null;

	private final boolean error;

	protected Result(boolean error) {
		this.error = error;
	}

	public Result() {
		this(false);
	}

	protected Result(boolean error, String message) {
		this(error);
		this.message = message;
	}

	public boolean isError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Formats as, for example, "error: true, message: Not found"; a null message prints as
		// null.
		return String.format("error: %s, message: %s", error, message);
	}

	/**
	 * @param message
	 * @return result with error set to true
	 */
	public static Result error(String message) {
		return new Result(true, message);
	}

	/**
	 * @param message
	 * @return result with error set to false
	 */
	public static Result success(String message) {
		return new Result(false, message);
	}
}
