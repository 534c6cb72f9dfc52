/*
 * zip opens the archive and hands the folder to add. add recurses through the tree and writes one
 * entry per directory and per file, each path prefixed by the folder's own name. unzip reads the
 * entries back in order, creating folders and copying file bytes under the target. Both call
 * progress once per entry and share static state: the counter never resets, so dots follow the
 * total entry count since the class loaded, and text goes to the set listener or else to standard
 * output.
 */
package Backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder under its own name (data/...) and unzips such an archive into a parent folder.
 * Progress goes to the listener as one dot per 100 entries, without a line end.
 */
public class ZipFolder {

	static WriteListener listener = null;

	public static void setListener(WriteListener l) {
		listener = l;
	}

	public static void zip(File folder, File zipFile) throws IOException {
		write("Zip " + folder.getName() + " ");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			add(zos, folder, folder.getName());
		} finally {
			zos.close();
		}
	}

	static int count = 0;

	static void add(ZipOutputStream zos, File f, String name) throws IOException {
		progress();
		if (f.isDirectory()) {
			// Directories get an entry of their own ending in "/", so empty folders come back on
			// unzip.
			zos.putNextEntry(new ZipEntry(name + "/"));
			zos.closeEntry();
			File[] files = f.listFiles();
			if (files != null) {
				for (File element : files) {
					add(zos, element, name + "/" + element.getName());
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry(name));
			InputStream in = new FileInputStream(f);
			try {
				in.transferTo(zos);
			} finally {
				in.close();
			}
			zos.closeEntry();
		}
	}

	public static void unzip(File zipFile, File folder) throws IOException {
		write("Unzip " + zipFile.getName() + " ");
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				progress();
				File f = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					// Parents are created here too, since a file entry need not follow an entry
					// for its folder.
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					try {
						in.transferTo(out);
					} finally {
						out.close();
					}
				}
			}
		} finally {
			in.close();
		}
	}

	static void progress() {
		if (++count % 100 == 0) {
			write(".");
		}
	}

	static void write(String text) {
		if (listener != null) {
			listener.write(text);
		} else {
			System.out.print(text);
		}
	}
}
