/*
 * Gives every REST client its own RestTemplate that also parses JSON responses whatever content
 * type they declare.
 */
package com.dalvovex.ellert.android.client;

import org.springframework.web.client.RestTemplate;

public class AbstractClient {
	protected RestTemplate restTemplate = new RestTemplate();
	
	public AbstractClient() {
		this.restTemplate.getMessageConverters().add(new AcceptAllContentTypesJsonConverter());
	}
}
