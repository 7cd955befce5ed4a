/*
 * Benefit id and name, filled only by reflection such as Gson mapping.
 */
package br.com.belrelia.pbm.epharma.rest.model;

public class BenefitDTO {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
