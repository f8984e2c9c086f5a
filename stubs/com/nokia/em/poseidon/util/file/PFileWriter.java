/*
 * Stand-in for the Poseidon framework's PFileWriter: a Writer to a file in UTF-8.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 file writer.
 */
public class PFileWriter extends OutputStreamWriter
{
    /**
     * Opens the file for writing, replacing its content.
     *
     * @param file the file
     * @throws IOException if the file cannot be opened
     */
    public PFileWriter(File file) throws IOException
    {
        super(new FileOutputStream(file), StandardCharsets.UTF_8);
    }
}
