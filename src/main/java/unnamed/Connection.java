package unnamed;

/**
 * The connection a request (RequestInfo) is sent over.
 */
public interface Connection {
}
