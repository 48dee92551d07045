/*
 * Holds fixed English text for HTTP error status codes, one String per code, each named
 * ERROR_MESSAGE_ followed by the numeric status. As interface fields these are implicitly public,
 * static and final, so they are compile-time constants that any class can read by name or by
 * implementing the interface. Each message starts with a short reason phrase, then a dash and a
 * longer explanation, so the text before the first " - " can serve as a short label.
 */
package com.dortador.dortador2go.utils;

//Provides server error message for different server error code.
public interface ErrorMsgConstant {

	/**
	 * Text for a status that has no matching constant here; nothing in this interface maps codes
	 * to names, so choosing this fallback is left to the caller.
	 */
	String ERROR_MESSAGE_UNKNOWN="Unknown Error Type";
	
	/**
	 * Client-error group, 400 through 417: the name suffix equals the status code, so the text for
	 * a 404 response is ERROR_MESSAGE_404.
	 */
	String ERROR_MESSAGE_400="Bad Request - The request could not be understood by the server due to malformed syntax.";
	String ERROR_MESSAGE_401="Unauthorized - The request requires user authentication.";
	/**
	 * Unlike its neighbours, this text describes no problem with the request.
	 */
	String ERROR_MESSAGE_402="Payment Required - This code is reserved for future use.";
	String ERROR_MESSAGE_403="Forbidden - The server understood the request, but is refusing to fulfill it.";
	String ERROR_MESSAGE_404="Not Found - The server has not found anything matching the Request-URI.";	
	String ERROR_MESSAGE_405="Method Not Allowed - The method specified in the Request-Line is not allowed for the resource identified by the Request-URI.";	
	String ERROR_MESSAGE_406="Not Acceptable - The resource identified by the request is only capable of generating response entities which have content characteristics not acceptable according to the accept headers sent in the request.";
	String ERROR_MESSAGE_407="Proxy Authentication Required - The client must first authenticate itself with the proxy.";	
	String ERROR_MESSAGE_408="Request Timeout - The client did not produce a request within the time that the server was prepared to wait.";		
	String ERROR_MESSAGE_409="Conflict - The request could not be completed due to a conflict with the current state of the resource.";	
	String ERROR_MESSAGE_410="Gone - The requested resource is no longer available at the server and no forwarding address is known.";
	String ERROR_MESSAGE_411="Length Required - The server refuses to accept the request without a defined Content-Length.";
	String ERROR_MESSAGE_412="Precondition Failed - The precondition given in one or more of the request-header fields evaluated to false when it was tested on the server.";		
	String ERROR_MESSAGE_413="Request Entity Too Large - The server is refusing to process a request because the request entity is larger than the server is willing or able to process.";	
	String ERROR_MESSAGE_414="Request-URI Too Long - The server is refusing to service the request because the Request-URI is longer than the server is willing to interpret.";	
	String ERROR_MESSAGE_415="Unsupported Media Type - The server is refusing to service the request because the entity of the request is in a format not supported by the requested resource for the requested method.";
	String ERROR_MESSAGE_416="Requested Range Not Satisfiable - The request does not include an If-Range request-header field.";	
	String ERROR_MESSAGE_417="Expectation Failed - The expectation given in an Expect request-header field (see section 14.20) could not be met by this server.";	

	/**
	 * Server-error group, 500 through 505, following the same rule that the name suffix equals the
	 * code.
	 */
	String ERROR_MESSAGE_500="Internal Server Error - The server encountered an unexpected condition which prevented it from fulfilling the request.";	
	String ERROR_MESSAGE_501="Not Implemented - The server does not support the functionality required to fulfill the request.";
	String ERROR_MESSAGE_502="Bad Gateway - The server, while acting as a gateway or proxy, received an invalid response from the upstream server it accessed in attempting to fulfill the request.";
	String ERROR_MESSAGE_503="Service Unavailable - The server is currently unable to handle the request due to a temporary overloading or maintenance of the server.";	
	String ERROR_MESSAGE_504="Gateway Timeout - The server, while acting as a gateway or proxy, did not receive a timely response from the upstream server specified by the URI.";	
	/**
	 * 505 is the highest code covered; a status above it gets ERROR_MESSAGE_UNKNOWN only if the
	 * caller applies that fallback.
	 */
	String ERROR_MESSAGE_505="HTTP Version Not Supported - The server does not support, or refuses to support, the HTTP protocol version that was used in the request message.";
}
