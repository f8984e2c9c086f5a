package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.nio.file.Path;

/**
 * Resolves the path of a transferred file below the served root folder.
 */
public final class RelativePathResolver {

	/**
	 * Returns the path of a file below a root folder.
	 *
	 * @param root
	 *            Root folder.
	 * @param file
	 *            File below the root folder.
	 * @return the path below the root, or the file's own path if it is not below the root.
	 */
	public static String resolveRelativePath(final File root, final File file) {
		Path rootPath = root.getAbsoluteFile().toPath().normalize();
		Path filePath = file.getAbsoluteFile().toPath().normalize();
		if (filePath.startsWith(rootPath)) {
			return rootPath.relativize(filePath).toString();
		}
		return file.getPath();
	}

	/**
	 * Private constructor.
	 */
	private RelativePathResolver() {
	}
}
