/*
 * Declares the server endpoints as an AndroidAnnotations REST interface; MhtRestClient_ implements
 * it. Each annotation gives the HTTP method and a path that is appended to the root URL. Braced
 * placeholders are filled from the arguments of the same name, and an argument that fills no
 * placeholder is sent as the request body. Return types name the object decoded from the reply,
 * and void methods read no reply body. Root URL and credentials are held by the implementation, so
 * they must be set before the first call.
 */
package ua.drarefen.mht.rest;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Put;
import org.androidannotations.annotations.rest.RequiresAuthentication;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.RestClientSupport;

import ua.drarefen.mht.dto.AvailabilityStatus;
import ua.drarefen.mht.dto.Feedback;
import ua.drarefen.mht.dto.HistoryRoutes;
import ua.drarefen.mht.dto.LoadedInfo;
import ua.drarefen.mht.dto.UserSettings;
import ua.drarefen.mht.dto.ValidationResult;
import ua.drarefen.mht.dto.location.AndroidInfo;
import ua.drarefen.mht.dto.location.AppInfo;
import ua.drarefen.mht.dto.location.LocationDto;
import ua.drarefen.mht.dto.route.POD;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.dto.route.RoutePointArrival;
import ua.drarefen.mht.dto.route.RoutePointDeparture;
import ua.drarefen.mht.dto.route.RouteQuoteDto;
import ua.drarefen.mht.dto.route.RouteStatus;

/**
 * Request and reply bodies are converted by CustomHttpMessageConverter, and each request carries
 * the credentials given to setHttpBasicAuth.
 */
@Rest(converters = { CustomHttpMessageConverter.class })
@RequiresAuthentication
public interface MhtRestClient extends RestClientSupport {

	// The credentials are kept and attached to each later request, not only the next one.
	void setHttpBasicAuth(String username, String password);

	// The root URL is joined to each path without a separator.
	void setRootUrl(String rootUrl);

// ROUTES

	@Get("/v1/diary/actual")
	List<RouteDto> getActualRoutes();

	// Here offset and limit go into the query string, not the path, for example offset 20 and
	// limit 10 for the third page of ten.
	@Get("/v1/diary/history?offset={offset}&limit={limit}")
	HistoryRoutes getHistoryRoutes(int offset, int limit);

	// In this and the diary calls below, {id} and {order} are filled from the arguments of those names.
	@Put("/v1/diary/{id}/status")
	void updateRouteStatus(long id, RouteStatus routeStatus);

// ROUTE POINT

	@Post("/v1/diary/{id}/point/{order}/arrival")
	void setArrivalDetails(long id, short order, RoutePointArrival arrivalDetails);

	@Post("/v1/diary/{id}/point/{order}/departure")
	void setDepartureDetails(long id, short order, RoutePointDeparture departureDetails);

	// Unlike the other point calls, this one returns the server's verdict on the loaded info.
	@Post("/v1/diary/{id}/point/{order}/loadedInfo/validator")
	ValidationResult validateLoadInfo(long id, short order, LoadedInfo loadedInfo);

// STATUS

	@Get("/v1/status")
	AvailabilityStatus getDriverStattus();

	// Shares the /v1/status path with getDriverStattus; only the HTTP method tells reading from
	// writing.
	@Post("/v1/status")
	void setDriverStattus(AvailabilityStatus status);

// QUOTE

	@Post("/v1/diary/{id}/quote")
	void createQuote(long id, RouteQuoteDto quote);

// POD

	@Post("/v1/diary/{id}/pod")
	void createPod(long id, POD pod);

// LOCATION AND APP

	@Post("/v1/location")
	void addLocation(LocationDto locationDto);

	// A single request both stores the app info and returns the current settings.
	@Post("/v1/app")
	UserSettings storeAppInfoAndGetSettings(AppInfo appInfo);

	@Post("/v1/app/android")
	void updateAndroidInfo(AndroidInfo androidInfo);

// SETTINGS

	@Get("/v1/settings")
	UserSettings getSettings();

// FEEDBACK

	@Post("/v1/feedback")
	void sendFeedback(Feedback feed);
}
