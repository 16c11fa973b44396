/*
 * Stand-in for Facebook's SDK enum HttpMethod: the HTTP method of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
