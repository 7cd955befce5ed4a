/*
 * Registration page setup for one benefit: the form fields it asks for and the EAN codes it
 * covers. JobsTest expects the fields nome and telefone for benefit 1.
 */
package br.com.belrelia.pbm.epharma.rest.model;

import java.util.List;

public class RegistrationPageConfigDTO {

    private Integer benefitId;
    private String name;
    private List<String> fields;
    private List<String> eans;

    public Integer getBenefitId() {
        return benefitId;
    }

    public String getName() {
        return name;
    }

    public List<String> getFields() {
        return fields;
    }

    public List<String> getEans() {
        return eans;
    }
}
