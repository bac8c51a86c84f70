/*
 * Closes a stream quietly, so a finally block can release it whether or not it was ever opened.
 */
package com.pelnolia.hairstyles.services;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for finally blocks.
 */
public class IOUtils {

	/**
	 * Closes the stream, if there is one, ignoring errors while closing.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) { }
		}
	}
}
