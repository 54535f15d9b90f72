/*
 * Implements the REST client with one method per endpoint, each running a blocking exchange on a
 * Spring RestTemplate. Each call builds headers that carry the current basic-auth credentials and
 * wraps the request body, if any, in an HttpEntity. It fills path placeholders from a map,
 * prefixes the path with rootUrl and sends the request. Where the endpoint has a reply body, it is
 * converted and returned. The setters change state that every later request reads, so the root URL
 * and credentials should be set before the first call.
 */
package ua.drarefen.mht.rest;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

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
import ua.drarefen.mht.rest.java.util.List_RouteDto;

public final class MhtRestClient_ implements MhtRestClient {

	/**
	 * Shared by every request method; setRestTemplate swaps it for all later calls.
	 */
	private RestTemplate restTemplate;

	/**
	 * Starts empty, so until setRootUrl is called each request goes to the bare path such as
	 * "/v1/status".
	 */
	private String rootUrl;

	/**
	 * Null until setHttpBasicAuth is called; it is read afresh by each request, so changed
	 * credentials apply from the next call on.
	 */
	private HttpAuthentication authentication;

	/**
	 * Decides what the catch blocks do: when it is null the exception propagates, otherwise it is
	 * handed over and the call returns normally.
	 */
	private RestErrorHandler restErrorHandler;

	public MhtRestClient_() {
		restTemplate = new RestTemplate();
		rootUrl = "";
		// Added after the template's default converters, which RestTemplate tries in list order
		// before this one.
		restTemplate.getMessageConverters().add(new CustomHttpMessageConverter());
	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public void setRestTemplate(RestTemplate restTemplate) {
		// The converter added in the constructor belongs to the old template, so a replacement
		// template must bring its own.
		this.restTemplate = restTemplate;
	}

	@Override
	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	@Override
	public void setHttpBasicAuth(String username, String password) {
		// One credentials object is built here and reused for the Authorization header of every
		// later request.
		authentication = new HttpBasicAuthentication(username, password);
	}

	@Override
	public List<RouteDto> getActualRoutes() {
		HttpHeaders httpHeaders = new HttpHeaders();
		// Basic authentication is attached per request, not once on the template, so each call
		// picks up the field's current value.
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
		try {
			// Java has no List<RouteDto>.class, so the reply is decoded as List_RouteDto, which
			// the return type shows to be a List<RouteDto>.
			ResponseEntity<List_RouteDto> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/diary/actual"), HttpMethod.GET, requestEntity, List_RouteDto.class);
			return responseEntity.getBody();
		} catch (RestClientException e) {
			// RestTemplate reports transport failures and, with its default error handler, 4xx and
			// 5xx replies as RestClientException.
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		// Reached only when the error handler took the exception, so callers must expect null here
		// as well as on success with an empty body.
		return null;
	}

	@Override
	public UserSettings getSettings() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
		try {
			// Plain GET with no body or URL variables, so the overload without a variable map is
			// used.
			ResponseEntity<UserSettings> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/settings"), HttpMethod.GET, requestEntity, UserSettings.class);
			return responseEntity.getBody();
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		return null;
	}

	@Override
	public HistoryRoutes getHistoryRoutes(int offset, int limit) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
		// Keys must match the placeholder names exactly; RestTemplate expands them by name, so the
		// order of the put calls does not matter.
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("limit", limit);
		urlVariables.put("offset", offset);
		try {
			// With rootUrl empty, offset 20 and limit 10 expand to
			// "/v1/diary/history?offset=20&limit=10".
			ResponseEntity<HistoryRoutes> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/diary/history?offset={offset}&limit={limit}"), HttpMethod.GET, requestEntity, HistoryRoutes.class,
					urlVariables);
			return responseEntity.getBody();
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		return null;
	}

	@Override
	public AvailabilityStatus getDriverStattus() {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<Object> requestEntity = new org.springframework.http.HttpEntity<Object>(httpHeaders);
		try {
			// GET on the same path that setDriverStattus POSTs to.
			ResponseEntity<AvailabilityStatus> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/status"), HttpMethod.GET, requestEntity, AvailabilityStatus.class);
			return responseEntity.getBody();
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		return null;
	}

	@Override
	public void setDepartureDetails(long id, short order, RoutePointDeparture deparure) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		// The departure object travels as the request body together with the auth headers.
		org.springframework.http.HttpEntity<RoutePointDeparture> requestEntity = new org.springframework.http.HttpEntity<RoutePointDeparture>(deparure, httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		urlVariables.put("order", order);
		try {
			// With id 42 and order 3 the path becomes "/v1/diary/42/point/3/departure". The null
			// response type means no reply body is converted.
			restTemplate.exchange(rootUrl.concat("/v1/diary/{id}/point/{order}/departure"), HttpMethod.POST, requestEntity, null, urlVariables);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public void updateAndroidInfo(AndroidInfo info) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<AndroidInfo> requestEntity = new org.springframework.http.HttpEntity<AndroidInfo>(info, httpHeaders);
		try {
			// No placeholders, so the overload without a variable map is used.
			restTemplate.exchange(rootUrl.concat("/v1/app/android"), HttpMethod.POST, requestEntity, null);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public void setDriverStattus(AvailabilityStatus status) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<AvailabilityStatus> requestEntity = new org.springframework.http.HttpEntity<AvailabilityStatus>(status, httpHeaders);
		try {
			// The status object is posted as the body and any reply content is ignored.
			restTemplate.exchange(rootUrl.concat("/v1/status"), HttpMethod.POST, requestEntity, null);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public ValidationResult validateLoadInfo(long id, short order, LoadedInfo loadedInfo) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<LoadedInfo> requestEntity = new org.springframework.http.HttpEntity<LoadedInfo>(loadedInfo, httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		urlVariables.put("order", order);
		try {
			// A POST that also decodes a reply, unlike the other point calls, so the response type
			// is ValidationResult rather than null.
			ResponseEntity<ValidationResult> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/diary/{id}/point/{order}/loadedInfo/validator"), HttpMethod.POST, requestEntity,
					ValidationResult.class, urlVariables);
			return responseEntity.getBody();
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		// Null only after the error handler took the exception.
		return null;
	}

	@Override
	public void setArrivalDetails(long id, short order, RoutePointArrival arrival) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<RoutePointArrival> requestEntity = new org.springframework.http.HttpEntity<RoutePointArrival>(arrival, httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		urlVariables.put("order", order);
		try {
			// Same shape as setDepartureDetails; only the last path segment differs.
			restTemplate.exchange(rootUrl.concat("/v1/diary/{id}/point/{order}/arrival"), HttpMethod.POST, requestEntity, null, urlVariables);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public void createQuote(long id, RouteQuoteDto quote) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<RouteQuoteDto> requestEntity = new org.springframework.http.HttpEntity<RouteQuoteDto>(quote, httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		// Only {id} appears in this path, so the map has a single entry.
		urlVariables.put("id", id);
		try {
			restTemplate.exchange(rootUrl.concat("/v1/diary/{id}/quote"), HttpMethod.POST, requestEntity, null, urlVariables);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public void addLocation(LocationDto locationDto) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<LocationDto> requestEntity = new org.springframework.http.HttpEntity<LocationDto>(locationDto, httpHeaders);
		try {
			// Fire-and-forget from the caller's view; success is signalled only by the absence of
			// an exception.
			restTemplate.exchange(rootUrl.concat("/v1/location"), HttpMethod.POST, requestEntity, null);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public void sendFeedback(Feedback feed) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<Feedback> requestEntity = new org.springframework.http.HttpEntity<Feedback>(feed, httpHeaders);
		try {
			// The whole Feedback, description and log text, is converted into the request body.
			restTemplate.exchange(rootUrl.concat("/v1/feedback"), HttpMethod.POST, requestEntity, null);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public UserSettings storeAppInfoAndGetSettings(AppInfo info) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<AppInfo> requestEntity = new org.springframework.http.HttpEntity<AppInfo>(info, httpHeaders);
		try {
			// Returns the same type as getSettings, so both calls yield settings in one shape.
			ResponseEntity<UserSettings> responseEntity = restTemplate.exchange(rootUrl.concat("/v1/app"), HttpMethod.POST, requestEntity, UserSettings.class);
			return responseEntity.getBody();
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
		return null;
	}

	@Override
	public void createPod(long id, POD pod) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<POD> requestEntity = new org.springframework.http.HttpEntity<POD>(pod, httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		// For example, id 42 posts the proof of delivery to "/v1/diary/42/pod".
		urlVariables.put("id", id);
		try {
			restTemplate.exchange(rootUrl.concat("/v1/diary/{id}/pod"), HttpMethod.POST, requestEntity, null, urlVariables);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}

	@Override
	public void updateRouteStatus(long id, RouteStatus routeStatus) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setAuthorization(authentication);
		org.springframework.http.HttpEntity<RouteStatus> requestEntity = new org.springframework.http.HttpEntity<RouteStatus>(routeStatus, httpHeaders);
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("id", id);
		try {
			// The only PUT in the client; the status replaces the route's current one at that
			// path.
			restTemplate.exchange(rootUrl.concat("/v1/diary/{id}/status"), HttpMethod.PUT, requestEntity, null, urlVariables);
		} catch (RestClientException e) {
			if (restErrorHandler == null) {
				throw (e);
			}
			restErrorHandler.onRestClientExceptionThrown(e);
		}
	}
}
