/*
 * Sends a JSON POST through one shared HttpClient and returns the body text, leaving status codes
 * to callers; connecting is capped at 15 seconds and each whole request at 30.
 */
package com.minovik.xoptimus.api;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

/**
 * Posts a JSON body with the given headers and gives back the response body, whatever its status code.
 */
public class WebClientUpdated {

	private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15)).build();

	public static String sendPostRequest(String url, String jsonBody, Map<String, String> headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
				.timeout(Duration.ofSeconds(30))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(jsonBody, StandardCharsets.UTF_8));
		if (headers != null) {
			headers.forEach(request::header);
		}
		// send blocks the calling thread, and timeouts, I/O failures and interruption all leave
		// this method as exceptions.
		return client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}
}
