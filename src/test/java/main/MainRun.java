package main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs main.Main as a user does, in a child JVM (the program ends with System.exit) whose working
 * directory is a fresh folder holding a copy of options.properties.
 */
public class MainRun {

	public final File dir;
	public int status;
	public String out;
	public String err;

	public MainRun() throws IOException {
		dir = Files.createTempDirectory("run").toFile();
		Files.copy(new File("options.properties").toPath(), new File(dir, "options.properties").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/** Absolute path of a file of examples/. */
	public static String example(String name) {
		return new File("examples", name).getAbsolutePath();
	}

	/** Writes a file into the working directory and returns its name. */
	public String write(String name, String text) throws IOException {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		return name;
	}

	/** Reads a file of the working directory. */
	public String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	/** Runs the program with these arguments and keeps its status and output. */
	public MainRun run(String... args) throws IOException, InterruptedException {
		List command = new ArrayList();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("main.Main");
		command.addAll(Arrays.asList(args));
		File stdout = new File(dir, "stdout.txt");
		File stderr = new File(dir, "stderr.txt");
		Process p = new ProcessBuilder(command).directory(dir).redirectOutput(stdout).redirectError(stderr).start();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new IllegalStateException("main.Main did not end: " + command);
		}
		status = p.exitValue();
		out = read("stdout.txt");
		err = read("stderr.txt");
		return this;
	}
}
