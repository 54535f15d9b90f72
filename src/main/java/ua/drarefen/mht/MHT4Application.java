/*
 * Keeps the driver's availability in PreferenceSaver, owns the ServiceManager that starts and
 * binds the tracking service, and schedules an hourly alarm broadcast when the process starts.
 * Screens and receivers reach it through MHT4Application_.getInstance and call its methods to read
 * or flip status, bind or stop the service, and reset sign-in. The @Bean fields are filled before
 * onCreate runs here, so onCreate and every later call may use them.
 */
package ua.drarefen.mht;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;

import ua.drarefen.mht.auth.AuthStore;
import ua.drarefen.mht.auth.PreferenceSaver;
import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.Credentials;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.service.MhtService;
import ua.drarefen.mht.service.ServiceBindingListener;
import ua.drarefen.mht.service.ServiceManager;
import ua.drarefen.mht.service.ServiceManagerException;
import ua.drarefen.mht.ui.login.LoginScreen_;

/**
 * The application: driver status, the tracking service binding and the hourly location alarm.
 * The manifest names MHT4Application_, which fills the @Bean fields.
 */
@EApplication
public class MHT4Application extends Application implements ServiceBindingListener {
	private static final String TAG = MHT4Application.class.getSimpleName();

	@Bean
	PreferenceSaver dao;

	@Bean
	AuthStore authStore;

	@Bean
	MhtConfig conf;

	/**
	 * Created in onCreate; every service method below goes through it.
	 */
	private ServiceManager serviceManager;

	/**
	 * Cleared by serviceBound; set from outside through the setter.
	 */
	private boolean needReCheckTrack;

	@Override
	public void onCreate() {
		super.onCreate();
		serviceManager = new ServiceManager(this);
		scheduleHourlyTracking();
	}

	/**
	 * Broadcasts HourlyTrackingInit about once an hour, the first an hour from now.
	 */
	private void scheduleHourlyTracking() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(Intents.HourlyTrackingInit.ACTION), 0);
		// RTC_WAKEUP wakes the device for each broadcast; an alarm set again with an equal
		// PendingIntent replaces the earlier one, so later process starts do not add alarms.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
				AlarmManager.INTERVAL_HOUR, pendingIntent);
	}

	public void setDriverStatus(boolean status) {
		dao.setAvailable(status);
	}

	public boolean isDriverAvailable() {
		return dao.isAvailable();
	}

	/**
	 * Unlike updateDriverStatus, this only stores the flipped value and sends no
	 * DriverStatusChanged broadcast.
	 */
	public void switchDriverStatus() {
		setDriverStatus(!isDriverAvailable());
	}

	/**
	 * Stores the status and tells the screens, so a remote change repaints the switcher.
	 */
	public void updateDriverStatus(boolean status) {
		setDriverStatus(status);
		sendBroadcast(new Intent(Intents.DriverStatusChanged.ACTION));
	}

	public boolean isNeedReCheckTrack() {
		return needReCheckTrack;
	}

	public void setNeedReCheckTrack(boolean needReCheckTrack) {
		this.needReCheckTrack = needReCheckTrack;
	}

	/**
	 * Starts and binds MhtService_; serviceBound follows once it is connected.
	 */
	public void initService() {
		try {
			// Passing this makes the application the binding listener, so serviceBound runs once
			// the connection is made.
			serviceManager.bind(this);
		} catch (ServiceManagerException e) {
			DebugLog.debugMsg(TAG, "Can not start service", e);
		}
	}

	@Override
	public void serviceBound() {
		setNeedReCheckTrack(false);
	}

	public boolean isServiceRunning() {
		return getService() != null;
	}

	public MhtService getService() {
		return serviceManager.getService();
	}

	public void setService(MhtService service) {
		serviceManager.setService(service);
	}

	public void stopService() {
		serviceManager.unbind();
		serviceManager.stopService();
	}

	public void restoreConfig() {
		conf.setTackingTimeout(dao.getTrackTimeout());
		authStore.restore();
	}

	/**
	 * Forgets the credentials and opens the sign-in screen as a new task.
	 */
	public void toLoginState() {
		dao.storeCredentials(new Credentials("", ""));
		authStore.restore();
		Intent intent = new Intent(this, LoginScreen_.class);
		// NEW_TASK is needed to start an activity from the application context; CLEAR_TASK drops
		// the activities already in that task, so back does not lead to signed-in screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
