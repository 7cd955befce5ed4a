/*
 * Checked exception that Util.validarResponse raises for response error code 404.
 */
package br.com.belrelia.pbm.epharma.rest.exception;

public class NotFoundException extends Exception {

    public NotFoundException(String message) {
        super(message);
    }
}
