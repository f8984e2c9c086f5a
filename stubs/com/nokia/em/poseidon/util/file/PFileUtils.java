/*
 * Stand-in for the Poseidon framework's PFileUtils: folder and file copy helpers.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public final class PFileUtils
{
    /**
     * Creates a folder and its missing parents.
     *
     * @param directory the folder
     * @return true when the folder exists afterwards
     */
    public static boolean makeDirectory(File directory)
    {
        return directory.isDirectory() || directory.mkdirs();
    }

    /**
     * Copies a file over the target.
     *
     * @param target file to write
     * @param source file to copy
     * @throws IOException if the copy fails
     */
    public static void copyFile(File target, File source) throws IOException
    {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Private constructor. */
    private PFileUtils()
    {
    }
}
