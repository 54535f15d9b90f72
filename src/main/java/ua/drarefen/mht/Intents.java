/*
 * Constant action strings of the broadcasts the app sends to itself, each in its own nested
 * interface so that a sender and the matching receiver filter use one shared value; the action
 * value is the only thing the shown code reads from them.
 */
package ua.drarefen.mht;

/**
 * Actions of the app's own broadcasts, one nested type each: "ua.drarefen.mht." + its name.
 */
public final class Intents {

	public interface ShowProgress {
		String ACTION = "ua.drarefen.mht.ShowProgress";
	}

	public interface StopProgress {
		String ACTION = "ua.drarefen.mht.StopProgress";
	}

	public interface StartTracking {
		String ACTION = "ua.drarefen.mht.StartTracking";
	}

	public interface ReloadGroups {
		String ACTION = "ua.drarefen.mht.ReloadGroups";
	}

	public interface CreatedPod {
		String ACTION = "ua.drarefen.mht.CreatedPod";
	}

	public interface ErrorCreatePod {
		String ACTION = "ua.drarefen.mht.ErrorCreatePod";
	}

	public interface StatusChanged {
		String ACTION = "ua.drarefen.mht.StatusChanged";
	}

	/**
	 * Sent by MHT4Application.updateDriverStatus right after the new status is stored, so a
	 * receiver reading isDriverAvailable sees the new value.
	 */
	public interface DriverStatusChanged {
		String ACTION = "ua.drarefen.mht.DriverStatusChanged";
	}

	public interface ShowMessage {
		String ACTION = "ua.drarefen.mht.ShowMessage";
	}

	public interface PutInService {
		String ACTION = "ua.drarefen.mht.PutInService";
	}

	public interface PutOutService {
		String ACTION = "ua.drarefen.mht.PutOutService";
	}

	public interface QuoteAccepted {
		String ACTION = "ua.drarefen.mht.QuoteAccepted";
	}

	public interface QuoteDeclined {
		String ACTION = "ua.drarefen.mht.QuoteDeclined";
	}

	/**
	 * The action of the repeating alarm that MHT4Application schedules in onCreate.
	 */
	public interface HourlyTrackingInit {
		String ACTION = "ua.drarefen.mht.HourlyTrackingInit";
	}

	public interface HourlyTrackingReceived {
		String ACTION = "ua.drarefen.mht.HourlyTrackingReceived";
	}

	public interface ValidateLoadSucess {
		String ACTION = "ua.drarefen.mht.ValidateLoadSucess";
	}

	public interface ValidateLoadError {
		String ACTION = "ua.drarefen.mht.ValidateLoadError";
	}
}
