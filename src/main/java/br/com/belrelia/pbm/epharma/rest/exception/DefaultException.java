/*
 * Util.validarResponse raises this for any error code besides 401, 404 and 422.
 */
package br.com.belrelia.pbm.epharma.rest.exception;

public class DefaultException extends Exception {

    public DefaultException(String message) {
        super(message);
    }
}
