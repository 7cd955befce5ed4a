/*
 * Result of an eligibility check, with no constructor or setters, so only reflection such as
 * Convert's Gson mapping fills it. A key missing from the JSON leaves its field null, including
 * elegible.
 */
package br.com.belrelia.pbm.epharma.rest.model;

public class BeneficiaryResponseDTO {

    private String beneficiaryId;
    private String name;
    private Boolean elegible;

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public String getName() {
        return name;
    }

    public Boolean getElegible() {
        return elegible;
    }
}
