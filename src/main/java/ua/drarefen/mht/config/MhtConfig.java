/*
 * Holds app-wide configuration in one shared instance. The API URL and crash-mail settings are
 * read once from a raw properties resource right after injection; tracking intervals, disabled
 * features and battery priority are pushed in later by callers. setTackingTimeout derives both a
 * polling interval and a send interval from one timeout, parseFeature rebuilds the set that the
 * is...Disabled checks query, and storeBatteryUsageConf maps the server enum onto LocationRequest
 * priority constants.
 */
package ua.drarefen.mht.config;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.android.gms.location.LocationRequest;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

import ua.drarefen.mht.MHT4Application;
import ua.drarefen.mht.R;
import ua.drarefen.mht.domain.IncativeFeatures;
import ua.drarefen.mht.dto.LocationBatteryUsageDto;
import ua.drarefen.mht.log.DebugLog;

/**
 * Application configuration read from properties file in res/raw folder
 * 
 * 
 */
@EBean(scope = EBean.Scope.Singleton)
public class MhtConfig {
	private static final String TAG = MhtConfig.class.getSimpleName();

	private String apiUrl;
	private String mailTo;
	private String subjectCrash;

	/**
	 * Five minutes in seconds
	 */
	private static final int FIVE_MINUTE = 300000 / 1000;
	/**
	 * Ten minutes in seconds
	 */
	private static final int TEN_MIN = 600000 / 1000;

	/**
	 * One hour in seconds
	 */
	private static final int ONE_HOURS_SEC = 3600;

	/**
	 * Timeout as received from the settings
	 */
	private int tackingSendTimeout;
	/**
	 * Polling interval in seconds derived by calculateValue; it stays 0 until setTackingTimeout is
	 * first called.
	 */
	private int trackingTimeout;

	@App
	MHT4Application context;

	/**
	 * Features reported as disabled; parseFeature replaces its contents wholesale on each call.
	 */
	private Set<IncativeFeatures> features = new HashSet<IncativeFeatures>();

	/**
	 * Runs after the context field is injected, because it needs context to open the resource.
	 */
	@AfterInject
	void initProperties() {

		try {
			Properties mhtProps = new Properties();
			InputStream in = context.getResources().openRawResource(R.raw.mht4a);
			// The stream is closed even when load() throws; the exception still reaches the outer
			// catch.
			try {
				mhtProps.load(in);
			} finally {
				in.close();
			}
			// A key absent from the file leaves its field null, since getProperty returns null for
			// it.
			this.apiUrl = mhtProps.getProperty(ConfigParameterNames.WS.API);
			subjectCrash = mhtProps
					.getProperty(ConfigParameterNames.BugAndCrashReport.REPORTS_CRASH_SUBJECT);
			mailTo = mhtProps
					.getProperty(ConfigParameterNames.BugAndCrashReport.REPORTS_MAIL_TO);
		} catch (Exception e) {
			// Any read or parse failure is only logged, so the three getters then return null.
			DebugLog.warnMsg(TAG, "Can not read properties");
		}
	}

	/**
	 * Return URI of rest interface
	 * 
	 * @return URI
	 */
	public String getApiUrl() {
		return apiUrl;
	}

	/**
	 * Email header for crash report
	 * 
	 * @return subject
	 */
	public String getSubjectCrash() {
		return subjectCrash;
	}

	/**
	 * Return mail box in your domain for processing crash reports
	 * 
	 * @return mailBox
	 */
	public String getMailTo() {
		return mailTo;
	}

	public int getTackingTimeout() {
		return trackingTimeout;
	}

	/**
	 * Derive the tracking interval from the given timeout and keep the
	 * timeout itself as send interval
	 * 
	 * @param tackingTimeout
	 *            - interval
	 */
	public void setTackingTimeout(int tackingTimeout) {
		calculateValue(tackingTimeout);
	}

	/**
	 * Example: 7200 gives 600, 1800 gives 300, 300 gives 150 and 0 gives 0; in every case the
	 * input itself becomes the send timeout.
	 */
	private void calculateValue(int trTimeout) {
		if (trTimeout >= ONE_HOURS_SEC) {
			this.trackingTimeout = TEN_MIN;
		} else if (trTimeout < ONE_HOURS_SEC && trTimeout >= TEN_MIN) {
			this.trackingTimeout = FIVE_MINUTE;
		} else {
			// Integer division drops the remainder, so 301 gives 150.
			this.trackingTimeout = trTimeout / 2;
		}
		setTackingSendTimeout(trTimeout);
	}

	public int getTackingSendTimeout() {
		return tackingSendTimeout;
	}

	public void setTackingSendTimeout(int tackingSendTimeout) {
		this.tackingSendTimeout = tackingSendTimeout;
	}

	/**
	 * Parse disabled features provided by backend components and map to the enum type
	 * @param disabledFeautures - feature list which is been rejected on tracking host 
	 */
	public void parseFeature(List<String> disabledFeautures) {
		// Clearing first means a null or empty list leaves every feature enabled.
		features.clear();
		if (!CollectionUtils.isEmpty(disabledFeautures)) {
			for (String disFeature : disabledFeautures) {
				try {
					// valueOf needs an exact, case-sensitive constant name, and trim only strips
					// surrounding whitespace; a null entry stays null through trim and makes
					// valueOf throw.
					String trimmed = StringUtils.trim(disFeature);
					IncativeFeatures feature = IncativeFeatures
							.valueOf(trimmed);
					features.add(feature);
					DebugLog.debugMsg(TAG, "Added feature " + feature);
				} catch (Exception ex) {
					DebugLog.debugMsg(TAG, "Can not parse feature " + disFeature);
					// An unmatched name is skipped and sent to analytics as a non-fatal exception,
					// and the loop moves on to the next entry.
					EasyTracker easyTracker = EasyTracker
							.getInstance(context);
					easyTracker.send(MapBuilder.createException(
							new StandardExceptionParser(context, null)
									.getDescription("Can not parse feature! "
											+ disFeature, ex), false).build());
				}
			}
		}
	}
	/**
	 * 
	 * @return is GOOGLE services disabled
	 */
	public boolean isGoogleServiceDisabled() {
		return features.contains(IncativeFeatures.ANDROID_USE_GOOGLE_SERVICES);
	}
	public boolean isServiceGeocodeDisabled() {
		return features
				.contains(IncativeFeatures.ANDROID_USE_GEOCODER_VIA_SERVICES);
	}
	public boolean isCrashReportDisabled() {
		return features.contains(IncativeFeatures.MOBILE_SEND_CRASH_REPORTS);
	}
	
	private int btrUsage;
	/**
	 * Receive power usage configuration form the http response and convert to the application specific types
	 * @param btrUsage - power usage parameter
	 */
	public void storeBatteryUsageConf(LocationBatteryUsageDto btrUsage) {
		// Null is handled here because switching on a null enum throws; it falls back to balanced
		// accuracy like the default branch.
		if (btrUsage == null) {
			this.btrUsage = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
		} else {
			switch (btrUsage) {
			case PRIORITY_BALANCED_POWER_ACCURACY:
				this.btrUsage = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
				break;
			case PRIORITY_HIGH_ACCURACY:
				this.btrUsage = LocationRequest.PRIORITY_HIGH_ACCURACY;
				break;
			case PRIORITY_LOW_POWER:
				this.btrUsage = LocationRequest.PRIORITY_LOW_POWER;
				break;
			case PRIORITY_NO_POWER:
				this.btrUsage = LocationRequest.PRIORITY_NO_POWER;
				break;
			default:
				this.btrUsage = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;			
			}
		}
	}

	/**
	 * Returns 0 until storeBatteryUsageConf has been called.
	 */
	public int getBtrUsage() {
		return btrUsage;
	}
}
