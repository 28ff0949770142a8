package de.pelravan.starter.utils;

/**
 * The answer to an operation that ends later. call() runs handle() on the caller's thread unless
 * cancel() was called before; it may be called more than once.
 */
public abstract class Callback<T> {

	private volatile boolean cancelled = false;

	public void call(T data) {
		if (!cancelled) {
			handle(data);
		}
	}

	public void cancel() {
		cancelled = true;
	}

	protected abstract void handle(T data);
}
