package com.ixtatia.tps;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Runs the host example in its own process, as the README does, with user.home set to the given
 * folder, feeds it the lines and returns what it printed.
 */
final class HostProcess {

	private HostProcess() {
	}

	static File newHome() throws Exception {
		return Files.createTempDirectory("tps-home").toFile();
	}

	static List<String> run(File home, String... lines) throws Exception {
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-Duser.home=" + home.getAbsolutePath(), "-cp", classPath,
				TelematicsPresafeHost.class.getName()).directory(home).redirectErrorStream(true).start();
		try (Writer input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			for (String line : lines) {
				input.write(line + "\n");
			}
		}
		List<String> output = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				output.add(line);
			}
		}
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("host did not stop");
		}
		return output;
	}

	/**
	 * The lines starting with the prefix, in order.
	 */
	static List<String> lines(List<String> output, String prefix) {
		return output.stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
	}
}
