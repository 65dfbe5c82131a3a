/*
 * Writes a properties file into the test classpath root and reads it through the shared
 * ToolProperties instance to check its cache. A changed modification time makes the next read see
 * the new content. An unchanged one keeps the cached value until reload(path) or reload() is
 * called. A missing key reads as "", a missing file as null properties and "" values.
 */
package com.soltarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class ToolPropertiesTest {

	private final String path = "/tool-properties-test.properties";
	private final ToolProperties tool = ToolProperties.instance();
	private final File file;

	public ToolPropertiesTest() throws Exception {
		// The classpath path without its leading slash is resolved against the classpath root
		// directory, so the file written and the resource read are the same.
		file = new File(ToolPropertiesTest.class.getResource("/").toURI().resolve(path.substring(1)));
	}

	/** Writes the file and moves its modification time by the given seconds, so a change can be seen. */
	private void write(String text, int seconds) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		// Same seconds give the same modification time, so rewriting with the same number hides
		// the change; 0 then 10 makes it visible.
		file.setLastModified(1700000000000L + seconds * 1000L);
	}

	@After
	public void delete() {
		// Deleting and then reloading clears the cached content, since the instance is shared
		// across tests.
		file.delete();
		tool.reload();
	}

	@Test
	public void valueIsReadAndReadAgainOnceTheFileChanges() throws Exception {
		write("name=first", 0);
		assertEquals("first", tool.getValue(path, "name"));
		assertEquals("", tool.getValue(path, "missing"));
		assertEquals("first", tool.getProperties(path).getProperty("name"));

		write("name=second", 10);
		assertEquals("second", tool.getValue(path, "name"));
		assertNull(tool.getProperties("/no-such.properties"));
		assertEquals("", tool.getValue("/no-such.properties", "name"));
	}

	@Test
	public void reloadMakesTheNextCallReadTheFileAgain() throws Exception {
		write("name=first", 0);
		assertEquals("first", tool.getValue(path, "name"));

		write("name=second", 0);
		// The file changed but its time did not, so the cached "first" is still returned.
		assertEquals("first", tool.getValue(path, "name"));
		tool.reload(path);
		assertEquals("second", tool.getValue(path, "name"));

		write("name=third", 0);
		tool.reload();
		assertEquals("third", tool.getValue(path, "name"));
	}
}
