/*
 * Checks the XML helpers in Tools: parsing from a file or a string, writing a node back without
 * its XML declaration, returning null for unreadable input, and keeping an external entity from
 * pulling a local file's text into the parsed result.
 */
package com.nokia.em.bts.rp.master.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * XML helpers.
 */
public class ToolsTest {

    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    @Test
    public void markupRoundTripWithoutDeclaration() throws Exception {
        File file = myFolder.newFile("a.xml");
        Files.write(file.toPath(), "<?xml version=\"1.0\"?><a><b x=\"1\">t</b></a>".getBytes("UTF-8"));
        Element root = Tools.parseElement(file.getPath());
        // Serialising a child node gives only that node's markup, attributes and text included.
        assertEquals("<b x=\"1\">t</b>", Tools.xmlToString(root.getFirstChild()));
        // Parsing the serialised root again and writing it once more gives the same markup, with
        // no declaration.
        assertEquals("<a><b x=\"1\">t</b></a>", Tools.xmlToString(Tools.parseElementFromString(Tools.xmlToString(root))));
    }

    @Test
    public void unreadableInputGivesNull() {
        assertNull(Tools.parseElement(new File(myFolder.getRoot(), "missing.xml").getPath()));
        // A missing file and an unclosed element both yield null rather than an exception.
        assertNull(Tools.parseElementFromString("<a>"));
    }

    @Test
    public void externalEntitiesAreNotResolved() throws Exception {
        File secret = myFolder.newFile("secret.txt");
        Files.write(secret.toPath(), "top secret".getBytes("UTF-8"));
        Element root = Tools.parseElementFromString("<!DOCTYPE a [<!ENTITY e SYSTEM \"" + secret.toURI() + "\">]><a>&e;</a>");
        // Passes either when parsing returns null or when the element lacks the file's text, so
        // both ways of refusing the entity are accepted.
        assertFalse(root != null && root.getTextContent().contains("top secret"));
    }
}
