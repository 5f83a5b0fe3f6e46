/*
 * Stand-in for MuPDF's document core (com.artifex.mupdf), which no registry serves. It renders
 * nothing: it opens a PDF file and counts its pages.
 */
package com.artifex.mupdf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private int pageCount;

    /**
     * Opens the file; throws when it is missing or not a PDF.
     */
    public MuPDFCore(String path) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF file: " + path);
        }
        Matcher pages = PAGE.matcher(text);
        while (pages.find()) {
            pageCount++;
        }
    }

    public int countPages() {
        return pageCount;
    }

    /**
     * Closes the document.
     */
    public void b() {
        pageCount = 0;
    }
}
