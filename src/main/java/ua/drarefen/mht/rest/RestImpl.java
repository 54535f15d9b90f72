/*
 * Wraps the app's REST client so screens can send feedback, locations, device info, driver and
 * route status, quotes, stop details and proof of delivery, and can read current and past routes.
 * Every request path calls initRest before touching the client, which loads credentials and sets
 * the base URL and HTTP factory on it. The @Background methods report back by broadcasting Intents
 * on the root context or through a BaseController's progress and message calls. The two Ext
 * methods instead hand their outcome to a callback through @UiThread helpers. RestWorker bundles
 * setup, progress, timing report and an error hook for four of the methods.
 */
package ua.drarefen.mht.rest;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.rest.RestService;
import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.auth.AuthStore;
import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.dto.AvailabilityStatus;
import ua.drarefen.mht.dto.Feedback;
import ua.drarefen.mht.dto.HistoryRoutes;
import ua.drarefen.mht.dto.LoadedInfo;
import ua.drarefen.mht.dto.ValidationResult;
import ua.drarefen.mht.dto.location.AndroidInfo;
import ua.drarefen.mht.dto.location.LocationDto;
import ua.drarefen.mht.dto.route.POD;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.dto.route.RoutePointArrival;
import ua.drarefen.mht.dto.route.RoutePointDeparture;
import ua.drarefen.mht.dto.route.RouteQuoteDto;
import ua.drarefen.mht.dto.route.RouteStatus;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.ui.base.BaseController;

@EBean
public class RestImpl {
	/**
	 * Callback for createQuoteExt: at most one method fires per request, on the main thread;
	 * exceptions other than HttpClientErrorException fire neither.
	 */
	public interface CreateQuoteResult {
		void sucess();

		void exception(HttpClientErrorException ex);
	}

	/**
	 * Callback for updateRouteStatusExt with the same rule: at most one method fires, on the main
	 * thread, and only HTTP client errors reach exception.
	 */
	public interface UpdateStatusResult {
		void sucess();

		void exception(HttpClientErrorException ex);
	}

	private static final String TAG = RestImpl.class.getSimpleName();

	@Bean
	AuthStore authStore;

	/**
	 * Used to broadcast every result Intent and to get the analytics tracker.
	 */
	@RootContext
	Context ctx;

	/**
	 * Shared client whose auth, root URL and request factory initRest resets before each use.
	 */
	@RestService
	MhtRestClient rest;

	@Bean
	MhtConfig conf;

	@Background
	public void sendFeedback(final Feedback dto) {
		DebugLog.debugMsg(TAG, "Send feedback result");
		// No controller is passed, so no progress is shown; a failure only reaches onError below.
		new RestWorker("sendFeedback") {
			@Override
			void doWork() {
				rest.sendFeedback(dto);
			}

			@Override
			void onError(Exception ex) {
				DebugLog.debugMsg(Log.ERROR, TAG, "Can not send feedback!", ex);

				// Reports the failure to Google Analytics as a non-fatal exception event.
				EasyTracker easyTracker = EasyTracker.getInstance(ctx);
				easyTracker.send(MapBuilder.createException(new StandardExceptionParser(ctx, null) // Context and optional
																								// collection of package
																								// names
																								// to be used in reporting
																								// the
																								// exception.
								.getDescription("Can not send feedback!", ex), // The context of the exception.
						false).build() // false indicates a non-fatal exception
				);
			}
		}.start();
	}

	@Background
	public void sendLocation(final LocationDto dto) {
		DebugLog.debugMsg(TAG, "Send location result");
		new RestWorker("sendLocation") {
			@Override
			void doWork() {
				rest.addLocation(dto);
			}

			@Override
			void onError(Exception ex) {
				DebugLog.debugMsg(Log.ERROR, TAG, "Can not save location!", ex);

				EasyTracker easyTracker = EasyTracker.getInstance(ctx);
				easyTracker.send(MapBuilder.createException(new StandardExceptionParser(ctx, null) // Context and optional
																								// collection of package
																								// names
																								// to be used in reporting
																								// the
																								// exception.
								.getDescription("Can not save location!", ex), // The context of the exception.
						false).build() // false indicates a non-fatal exception
				);
			}
		}.start();
	}

	@Background
	public void uppdateUserInfo(final AndroidInfo info, final BaseController controller) {
		// No onError override, so a failure ends in the empty default after the timing report is
		// sent.
		new RestWorker(controller, "uppdateUserInfo") {
			@Override
			void doWork() {
				rest.updateAndroidInfo(info);
			}
		}.start();
	}

	@Background
	public void validateLoadInfo(final long routeId, final short order, final LoadedInfo info,
			final BaseController controller) {
		new RestWorker(controller, "validateLoadInfo") {
			@Override
			void doWork() {
				ValidationResult vr = rest.validateLoadInfo(routeId, order, info);
				Intent it = null;
				// A non-blank warning means validation failed; a null result or blank warning
				// counts as success.
				if (vr != null && !StringUtils.isBlank(vr.getWarning())) {
					it = new Intent(Intents.ValidateLoadError.ACTION);
					it.putExtra("errorDescription", vr.getWarning());
				} else {
					it = new Intent(Intents.ValidateLoadSucess.ACTION);
				}
				// These extras go on both Intents, so either receiver gets the values that were
				// checked.
				it.putExtra("pieces", info.getRealPieces());
				it.putExtra("weight", info.getRealWeightLb());
				it.putExtra("bol", info.getBol());
				ctx.sendBroadcast(it);
			}

			// On failure no broadcast is sent, so neither receiver is told.
			@Override
			public void onError(Exception e) {
			}
		}.start();
	}

	@Background
	public void updateDriverStatus(final AvailabilityStatus status, final BaseController controller) {
		// The controller is used without a null check, so callers pass one. On failure it shows a
		// message and DriverStatusChanged is skipped; endProgress runs either way.
		initRest();
		controller.startProgress();
		try {
			rest.setDriverStattus(status);
		} catch (Exception ex) {
			DebugLog.debugMsg(TAG, "Can not change status", ex);
			controller.showMsg("Can not change status. Please try later.");
			return;
		} finally {
			controller.endProgress();
		}
		ctx.sendBroadcast(new Intent(Intents.DriverStatusChanged.ACTION));
	}

	@Background
	public void setDetailsDeparture(final long routeId, final short order, final RoutePointDeparture details,
			final BaseController controller, final boolean realMatchOrder) {
		initRest();
		// With a controller, progress and messages go through it; without one, the global
		// ShowProgress and StopProgress broadcasts are used.
		if (controller != null) {
			controller.startProgress();
		} else {
			showProgress();
		}
		try {
			rest.setDepartureDetails(routeId, order, details);
		} catch (Exception ex) {
			DebugLog.debugMsg(TAG, "Can not store Departure Details", ex);
			if (controller != null) {
				controller.showMsg("Can not store Departure Details. Please try later.");
			}
			return;
		} finally {
			if (controller != null) {
				controller.endProgress();
				// This runs in finally, so the screen is closed even after a failed request.
				controller.finishActivity();
			} else {
				hideProgress();
			}
		}
		// Reached only on success; loadedShowAlert carries the caller's realMatchOrder flag.
		Intent it = new Intent(Intents.StatusChanged.ACTION);
		it.putExtra("loadedShowAlert", realMatchOrder);
		ctx.sendBroadcast(it);
	}

	@Background
	public void setArrivalDetails(final long routeId, final short order, final RoutePointArrival details) {
		// A failure is only logged, with no message to the user; StatusChanged goes out only on
		// success.
		initRest();
		showProgress();
		try {
			rest.setArrivalDetails(routeId, order, details);
		} catch (Exception ex) {
			DebugLog.debugMsg(TAG, "Can not store Arrival Details", ex);
			return;
		} finally {
			hideProgress();
		}
		ctx.sendBroadcast(new Intent(Intents.StatusChanged.ACTION));
	}

	/**
	 * Runs on the caller's thread and lets any client exception propagate.
	 */
	public List<RouteDto> getActualRoutes() {
		initRest();
		return rest.getActualRoutes();
	}

	/**
	 * On failure returns an empty page instead of throwing, e.g. offset 20 and limit 10 logs
	 * "Offset: 20. Limit: 10" and, if the call fails, yields an empty data list.
	 */
	public HistoryRoutes getHistoryRoutes(int offset, int limit) {
		initRest();
		HistoryRoutes result = null;
		try {
			DebugLog.debugMsg("", String.format("Read history routes. Offset: %s. Limit: %s", offset, limit));
			result = rest.getHistoryRoutes(offset, limit);
		} catch (Exception ex) {
			DebugLog.debugMsg(TAG, "Can not read history routes", ex);
			result = new HistoryRoutes();
			result.setData(new ArrayList<RouteDto>());
		}
		return result;
	}

	/**
	 * Only HttpClientErrorException reaches result.exception; any other exception skips the
	 * callback and leaves the method, while the outer finally still hides progress.
	 */
	@Background
	public void updateRouteStatusExt(final long id, final RouteStatus status, final UpdateStatusResult result) {
		showProgress();
		try {
			initRest();
			try {
				rest.updateRouteStatus(id, status);
			} catch (HttpClientErrorException ex) {
				updateRouteStatusExtFail(result, ex);
				return;
			}
			updateRouteStatusExtSuccess(result);

		} finally {
			hideProgress();
		}
	}

	/**
	 * Same flow as updateRouteStatusExt: success only after the request returns normally, HTTP
	 * client errors to the callback, other exceptions skip it.
	 */
	@Background
	public void createQuoteExt(final long id, final RouteQuoteDto quote, final CreateQuoteResult result) {
		showProgress();
		try {
			initRest();
			try {
				rest.createQuote(id, quote);
			} catch (HttpClientErrorException ex) {
				createQuoteExtFail(result, ex);
				return;
			}
			createQuoteExtSuccess(result);
		} finally {
			hideProgress();
		}
	}

	/**
	 * This and the next three helpers let background code call a result callback on the main
	 * thread.
	 */
	@UiThread
	void updateRouteStatusExtSuccess(UpdateStatusResult result) {
		result.sucess();
	}

	@UiThread
	void updateRouteStatusExtFail(UpdateStatusResult result, HttpClientErrorException ex) {
		result.exception(ex);
	}

	@UiThread
	void createQuoteExtSuccess(CreateQuoteResult result) {
		result.sucess();
	}

	@UiThread
	void createQuoteExtFail(CreateQuoteResult result, HttpClientErrorException ex) {
		result.exception(ex);
	}

	@Background
	public void updateRouteStatus(final long id, final RouteStatus status, final boolean reloadGroups) {
		showProgress();
		try {
			// A failure is logged, progress is hidden and ReloadGroups still goes out.
			initRest();
			rest.updateRouteStatus(id, status);
		} catch (Exception e) {
			Log.e(TAG, "Error updating route status", e);
		} finally {
			hideProgress();
		}
		// With reloadGroups false nothing is broadcast, whether or not the update succeeded.
		if (reloadGroups) {
			ctx.sendBroadcast(new Intent(Intents.ReloadGroups.ACTION));
		}
	}

	/**
	 * A failure is logged, progress is hidden and ReloadGroups is still sent when requested, as in
	 * updateRouteStatus.
	 */
	@Background
	public void createQuote(final long id, final RouteQuoteDto quote, final boolean reloadGroups) {
		showProgress();
		try {
			initRest();
			rest.createQuote(id, quote);
		} catch (Exception e) {
			Log.e(TAG, "Error creating quote", e);
		} finally {
			hideProgress();
		}

		if (reloadGroups) {
			ctx.sendBroadcast(new Intent(Intents.ReloadGroups.ACTION));
		}
	}

	@Background
	public void enterPod(final Long routeId, final String receivedBy, final DateTime time, final String notes,
			final BaseController controller) {
		// time and controller are dereferenced without null checks, so both must be non-null.
		initRest();
		controller.startProgress();
		try {
			POD pod = new POD();
			pod.setDelivered(time.toDate());
			pod.setNotes(notes);
			pod.setReceivedBy(receivedBy);
			rest.createPod(routeId, pod);
		} catch (Exception ex) {
			DebugLog.debugMsg(TAG, "Can not store POD", ex);
			// On failure only ErrorCreatePod is sent; the finally block still ends progress and
			// closes the screen.
			ctx.sendBroadcast(new Intent(Intents.ErrorCreatePod.ACTION));
			return;
		} finally {
			controller.endProgress();
			controller.finishActivity();
		}
		// Sent only on success, with the route id so the receiver knows which route got its POD.
		Intent it = new Intent(Intents.CreatedPod.ACTION);
		it.putExtra("ROUTE_ID", routeId);
		ctx.sendBroadcast(it);
	}

	/**
	 * Restores saved credentials only when the login in memory is blank, then applies them, the
	 * configured API URL and a new request factory on each call.
	 */
	private void initRest() {
		if (StringUtils.isBlank(authStore.getLogin())) {
			authStore.restore();
		}
		rest.setHttpBasicAuth(authStore.getLogin(), authStore.getPass());
		rest.setRootUrl(conf.getApiUrl());
		rest.getRestTemplate().setRequestFactory(new HttpComponentsClientHttpRequestFactory());
	}

	/**
	 * Global progress signals used when no controller is at hand.
	 */
	private void showProgress() {
		ctx.sendBroadcast(new Intent(Intents.ShowProgress.ACTION));
	}

	private void hideProgress() {
		ctx.sendBroadcast(new Intent(Intents.StopProgress.ACTION));
	}

	/**
	 * Subclasses put the request in doWork and may override onError; start runs them on the
	 * calling thread.
	 */
	abstract class RestWorker {
		private BaseController controller = null;
		private final String name;

		public RestWorker(String name) {
			this.name = name;
		}

		public RestWorker(BaseController controller, String name) {
			this.controller = controller;
			this.name = name;
		}

		abstract void doWork();

		/**
		 * Default swallows the exception.
		 */
		void onError(Exception e) {
		};

		/**
		 * Order: initRest, controller progress, then doWork; an exception goes to onError. The
		 * finally block sends the timing and ends progress on success and failure alike, e.g. a
		 * 350 ms call sends 350 under "rest_client" with the worker's name.
		 */
		public void start() {
			initRest();
			if (controller != null)
				controller.startProgress();
			final long startTime = new Date().getTime();
			try {
				doWork();
			} catch (Exception ex) {
				onError(ex);
				return;
			} finally {
				EasyTracker.getInstance(ctx).send(MapBuilder.createTiming("rest_client", // Timing category (required)
						new Date().getTime() - startTime, // Timing interval in milliseconds (required)
						name,// Timing name (required)
						null) // Timing label (optional)
						.build());

				if (controller != null)
					controller.endProgress();
			}
		}
	}
}
