/*
 * Reports per-command batch counts and errors by index, up to size.
 */
package VeldaVex;

/**
 * The outcome of the last executed batch: a count and an error (or null) per command.
 */
public interface BatchResults {
	int getResult(int index);
	Exception getError(int index);
	int size();
}
