package de.pelravan.globals.utils;

/**
 * The same static toBase64 and fromBase64 as de.evbelor.utils.Base64.
 */
public class Base64 extends de.evbelor.utils.Base64 {
}
