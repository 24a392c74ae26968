package util;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the messages of the program, filtered by their level (1 main steps ... 4 details).
 */
public class Logger {

	private String logFile;
	private int level;

	/**
	 * @param logFile file every message is appended to, or null for the standard streams
	 * @param level the highest level that is written
	 */
	public Logger(String logFile, int level) {
		this.logFile = logFile;
		this.level = level;
	}

	/**
	 * Writes message when its level is at most the chosen one: errors to standard error, the rest
	 * to standard output, or all to the log file when there is one.
	 */
	public void logMessage(String message, int level, boolean error) {
		if (level > this.level)
			return;
		if (logFile == null) {
			if (error)
				System.err.println(message);
			else
				System.out.println(message);
			return;
		}
		try {
			FileWriter w = new FileWriter(logFile, true);
			w.write(message + System.getProperty("line.separator"));
			w.close();
		} catch (IOException e) {
			System.err.println("Cannot write to log file " + logFile + " : " + e.getMessage());
		}
	}
}
