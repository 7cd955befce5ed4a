/*
 * Registration result: the beneficiary id it echoes back and a protocol string, which JobsTest
 * expects to be non-empty.
 */
package br.com.belrelia.pbm.epharma.rest.model;

public class RegistrationBeneficiaryResponseDTO {

    private String beneficiaryId;
    private String protocol;

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public String getProtocol() {
        return protocol;
    }
}
