/*
 * Reads and writes the app's persisted user state (tracking flag and interval, login and password,
 * registration and sender ids, availability) as key/value pairs in one private SharedPreferences
 * file. Every method reopens that file through getSharedPreferences(), so the app field must be
 * set before any call, and each writer commits its keys synchronously before returning. Readers
 * fall back to fixed defaults when a key was never written.
 */
package ua.drarefen.mht.auth;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import ua.drarefen.mht.MHT4Application;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.log.DebugLog;

/**
 * PreferenceSaver this component can be used for storing autocannical user data 
 * 
 *
 */
@EBean
public class PreferenceSaver {
	private static final String AVAILABLE_STATUS = "isAvailable";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String SENDER_ID = "senderId";
	
	/**
	 * Keys for the login and password entries; they share one file with every other key here, so
	 * all key strings must stay distinct.
	 */
	private static final String USER_LOGIN_PREFERENCES = "dklgdgnlk";   
	private static final String USER_PASSWORD_PREFERENCES = "dfgjfljkg";
	/**
	 * Name of the single preferences file that every method here reads and writes.
	 */
	private static final String USER_PREFERENCES_FILE = "preferences.";
	private static final String TRACKING_PREFERENCES = "trackOn";
	private static final String TRACKING_TIMEOUT_PREFERENCES = "track_timeout";
	
	/**
	 * getSharedPreferences() dereferences this, so every method throws a NullPointerException
	 * until it is set; PreferenceSaver_ sets it on construction.
	 */
	@App
	MHT4Application app;

	/**
	 * 
	 * Store the state of tracking. If tracking activated than should has timeout values otherwise is not necessary
	 * 
	 * @param trackState - true if tracking in ON state
	 * @param timeOut - timeout for updating user the location
	 */
	public void saveTrackState(boolean trackState, int timeOut) {
        SharedPreferences mSettings = getSharedPreferences();
        SharedPreferences.Editor editSession = mSettings.edit();
        // Both keys go through one editor, so a single commit updates the state and the interval
        // together.
        editSession.putBoolean(TRACKING_PREFERENCES, trackState);
        editSession.putInt(TRACKING_TIMEOUT_PREFERENCES, timeOut);
        editSession.commit();
	}
	/**
	 * getTrackTimeout - timeout for updating user for the location
	 * 
	 * @return timeout for updating
	 */
	public int getTrackTimeout() {
		// 60 is returned when no timeout has been saved yet.
		return getSharedPreferences().getInt(TRACKING_TIMEOUT_PREFERENCES, 60);		
	}
	
	/**
	 * 
	 * @return true if tracking is enable 
	 */
	public boolean getTrackState() {
		return getSharedPreferences().getBoolean(TRACKING_PREFERENCES, false);
	}
	

	/**
	 * Overwrites any stored login and password; cred must be non-null because its getters are
	 * called directly.
	 */
	public void storeCredentials(Credentials cred) {
        SharedPreferences mSettings = getSharedPreferences();
        SharedPreferences.Editor editSession = mSettings.edit();
        editSession.putString(USER_LOGIN_PREFERENCES, cred.getLogin());
        editSession.putString(USER_PASSWORD_PREFERENCES, cred.getPassword());
	    editSession.commit();
        
	}
	
	/**
	 * 
	 * @return stored credentials 
	 */
	public Credentials getCredentials() {
        SharedPreferences mSettings = getSharedPreferences();
		// Missing keys read as empty strings, so this always returns a Credentials object and
		// never null.
		String login = mSettings.getString(USER_LOGIN_PREFERENCES, "");
		String pwd = mSettings.getString(USER_PASSWORD_PREFERENCES, "");
        return new Credentials(login, pwd);
		
	}
	
	/**
	 * 
	 * @return the stored gcm registration id
	 */
	public String getRegId() {
        SharedPreferences mSettings = getSharedPreferences();
		return mSettings.getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Save registration id string to the shared preference file
	 * 
	 * @param parameter - registration id string
	 */
	public void saveRegId(String parameter) {
	      SharedPreferences mSettings = getSharedPreferences();
	      SharedPreferences.Editor editSession = mSettings.edit();
	      editSession.putString(PROPERTY_REG_ID, parameter);
	      editSession.commit();

	}
	/**
	 * Stored sender id provided by google notification service
	 * @return id
	 */
	public String getSenderId() {
		  SharedPreferences mSettings = getSharedPreferences();
		  return mSettings.getString(SENDER_ID, "");
	}
	/**
	 * Save senderId parameter to the shared preferences file
	 * @param senderId - senderId string
	 */
	public void saveSenderId(String senderId) {
	      SharedPreferences mSettings = getSharedPreferences();
	      SharedPreferences.Editor editSession = mSettings.edit();
	      editSession.putString(SENDER_ID, senderId);
	      editSession.commit();
	}
	
	/**
	 * Return status of driver from the preferences
	 * @return true if the driver is available
	 */
	public boolean isAvailable() {
		return getSharedPreferences().getBoolean(AVAILABLE_STATUS, false);
	}
	
	/**
	 * Save current driver status on shared preferences file
	 * @param status - availability status
	 */
	public void setAvailable(boolean status) {
		DebugLog.debugMsg("DAO", " switch status " + status);
	      SharedPreferences mSettings = getSharedPreferences();
	      SharedPreferences.Editor editSession = mSettings.edit();
	      editSession.putBoolean(AVAILABLE_STATUS, status);
	      editSession.commit();		
	}

	/**
	 * The file is opened on each call in MODE_PRIVATE, so only this app can read it.
	 */
	private SharedPreferences getSharedPreferences() {
		return app.getSharedPreferences(USER_PREFERENCES_FILE, Context.MODE_PRIVATE);
	}
}
