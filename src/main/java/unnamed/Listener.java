package unnamed;

/**
 * The listener told about a request (RequestInfo).
 */
public interface Listener {
}
