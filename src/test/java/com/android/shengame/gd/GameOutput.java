/*
 * A JUnit rule that sends System.out into a buffer during each test and restores the old stream
 * afterwards. commands() returns the buffered lines that start with "game: ", minus that prefix,
 * and then empties the buffer, so each call sees only output since the previous call.
 */
package com.android.shengame.gd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;

// Captures System.out, where the native stand-in prints "game: <command>" for each command.
public class GameOutput extends ExternalResource {
	private final ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();
	private PrintStream mOut;

	@Override
	protected void before() {
		mOut = System.out;
		// Autoflush pushes each println into the buffer at once.
		System.setOut(new PrintStream(mBuffer, true));
	}

	@Override
	protected void after() {
		System.setOut(mOut);
	}

	public List<String> commands() {
		List<String> commands = new ArrayList<String>();
		// An empty buffer splits into one empty line and so yields no commands.
		for (String line : mBuffer.toString().split("\n")) {
			if (line.startsWith("game: "))
				commands.add(line.substring(6));
		}
		mBuffer.reset();
		return commands;
	}
}
