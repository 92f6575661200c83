package VeldaVex;

/**
 * Listens to a result as it streams in; a result that does not stream ignores it.
 */
public interface StreamListener {
}
