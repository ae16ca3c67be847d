/*
 * A Jackson JSON converter that reports it can read any media type, so RestTemplate hands it
 * responses that are not labelled as JSON.
 */
package com.dalvovex.ellert.android.client;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

public class AcceptAllContentTypesJsonConverter extends MappingJacksonHttpMessageConverter {
	
    @Override
    protected boolean canRead(MediaType mediaType) {
        return true;
    }

}
