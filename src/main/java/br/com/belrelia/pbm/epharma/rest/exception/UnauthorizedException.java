/*
 * Checked exception that Util.validarResponse raises for response error code 401.
 */
package br.com.belrelia.pbm.epharma.rest.exception;

public class UnauthorizedException extends Exception {

    public UnauthorizedException(String message) {
        super(message);
    }
}
