/*
 * Property keys MhtConfig looks up in its raw properties resource: the API URL and the
 * crash-report mail settings.
 */
package ua.drarefen.mht.config;

/**
 * Represent constants name
 *
 */
public interface ConfigParameterNames {
	
    public interface WS {
        String API = "api.url";
    }
    public interface BugAndCrashReport {
    	String REPORTS_MAIL_TO = "reports.mailTo"; 
    	String REPORTS_CRASH_SUBJECT = "reports.crashSubject";
    }
}
