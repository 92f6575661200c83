/*
 * Gives int push, pop and peek over an ArrayList of boxed values, with the top of the stack at the
 * end of the list.
 */
package VeldaVex;

import java.util.ArrayList;

/**
 * A stack of int values; peek on an empty stack answers 0.
 */
class IntStack extends ArrayList<Integer> {
	public void push(int value) {
		add(value);
	}

	public int pop() {
		// Unlike peek, pop on an empty stack throws, because remove(-1) is out of range.
		return remove(size() - 1);
	}

	public int peek() {
		return isEmpty() ? 0 : get(size() - 1);
	}
}
