/*
 * Stand-in for the app's own server (a test/dev replacement, not the real service).
 * Endpoint: one group of paths of the stand-in; StandInServer's dispatcher picks the endpoint.
 */
package yocai.server;

public interface Endpoint {

	/** Answers one request; called with the server's data lock held. */
	Reply answer(Req req);
}
