/*
 * Checked exception ServiceManager throws when the service cannot be started or bound.
 */
package ua.drarefen.mht.service;

public class ServiceManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceManagerException(String message) {
		super(message);
	}
}
