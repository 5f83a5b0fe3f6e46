/*
 * Stand-in for MuPDF's native library "mupdf", which PdfView loads. The Java stand-in in
 * com/artifex/mupdf needs no native code; this only gives System.loadLibrary a library to load.
 */
void mupdf_stand_in(void) {
}
