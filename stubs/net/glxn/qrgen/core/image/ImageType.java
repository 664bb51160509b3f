package net.glxn.qrgen.core.image;

/**
 * Stand-in for the QRGen library's image type (net.glxn.qrgen, which no registry here serves):
 * the file formats a code can be written as. Only the members the app calls; a bitmap does not
 * depend on it.
 */
public enum ImageType {
    JPG, GIF, PNG, BMP
}
