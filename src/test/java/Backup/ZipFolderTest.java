/*
 * Builds a data folder with a small file, an empty folder and a 300000-byte file, zips it and
 * checks that every entry starts with data/. It then unzips into a new folder and compares the
 * contents, while the listener captures the progress text.
 */
package Backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The zip round trip that the file backup and the file restore rest on. */
class ZipFolderTest {
	@TempDir
	Path tmp;

	@Test
	void zipsTheFolderUnderItsNameAndUnzipsItBack() throws Exception {
		Path data = tmp.resolve("mysql/data");
		Files.createDirectories(data.resolve("shop"));
		Files.createDirectories(data.resolve("empty"));
		Files.writeString(data.resolve("shop/t.ibd"), "rows");
		Files.write(data.resolve("ibdata1"), new byte[300000]);
		List<String> progress = new ArrayList<String>();
		// The listener is static, so it stays set for later zip calls in the same JVM.
		ZipFolder.setListener(progress::add);

		File zip = tmp.resolve("backup.zip").toFile();
		ZipFolder.zip(data.toFile(), zip);
		try (ZipFile z = new ZipFile(zip)) {
			assertTrue(z.stream().allMatch(e -> e.getName().startsWith("data/")));
			assertNotNull(z.getEntry("data/shop/t.ibd"));
		}

		Path restored = tmp.resolve("restored");
		ZipFolder.unzip(zip, restored.toFile());
		assertEquals("rows", Files.readString(restored.resolve("data/shop/t.ibd")));
		assertEquals(300000, Files.size(restored.resolve("data/ibdata1")));
		assertTrue(Files.isDirectory(restored.resolve("data/empty")));
		// The progress text has no line end, so later output can follow on the same line.
		assertFalse(String.join("", progress).endsWith("\n"));
	}
}
