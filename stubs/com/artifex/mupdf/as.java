/*
 * Stand-in for MuPDF's page fit mode (com.artifex.mupdf); the stand-in reader view ignores it.
 */
package com.artifex.mupdf;

public enum as {
    FILL_WIDTH
}
