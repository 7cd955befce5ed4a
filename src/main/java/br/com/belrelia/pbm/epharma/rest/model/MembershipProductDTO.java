/*
 * Product membership flag; exists stays null when the JSON omits it.
 */
package br.com.belrelia.pbm.epharma.rest.model;

public class MembershipProductDTO {

    private Boolean exists;

    public Boolean getExists() {
        return exists;
    }
}
