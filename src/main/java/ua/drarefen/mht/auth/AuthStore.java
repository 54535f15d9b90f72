/*
 * Singleton cache of the stored login and password; callers must call restore after the stored
 * credentials change, since the getters never read storage.
 */
package ua.drarefen.mht.auth;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import ua.drarefen.mht.domain.Credentials;

/**
 * The driver's login and password in memory, as last restored from PreferenceSaver.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AuthStore {

	@Bean
	PreferenceSaver dao;

	/**
	 * Both stay null until restore first runs.
	 */
	private String login;
	private String pass;

	/**
	 * Reloads login and password from the stored credentials.
	 */
	public void restore() {
		Credentials credentials = dao.getCredentials();
		login = credentials.getLogin();
		pass = credentials.getPassword();
	}

	public String getLogin() {
		return login;
	}

	public String getPass() {
		return pass;
	}
}
