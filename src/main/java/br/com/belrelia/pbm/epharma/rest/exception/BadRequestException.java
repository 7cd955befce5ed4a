/*
 * Checked exception that Util's argument checks raise before any request.
 */
package br.com.belrelia.pbm.epharma.rest.exception;

public class BadRequestException extends Exception {

    public BadRequestException(String message) {
        super(message);
    }
}
