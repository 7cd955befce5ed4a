/*
 * Checked exception that Util.validarResponse raises for response error code 422.
 */
package br.com.belrelia.pbm.epharma.rest.exception;

public class UnprocessableEntityException extends Exception {

    public UnprocessableEntityException(String message) {
        super(message);
    }
}
