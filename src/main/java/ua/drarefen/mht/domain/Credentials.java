/*
 * Immutable login and password pair; MHT4Application signs out by storing one with both values
 * empty.
 */
package ua.drarefen.mht.domain;

/**
 * Login and password of the driver as stored by PreferenceSaver.
 */
public class Credentials {

	private final String login;
	private final String password;

	public Credentials(String login, String password) {
		this.login = login;
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
