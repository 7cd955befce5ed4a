/*
 * Request body for a beneficiary registration. It holds a document id and a map from form field
 * names to answers, and toString serializes the object through Gson.
 */
package br.com.belrelia.pbm.epharma.rest.model;

import com.google.gson.Gson;

import java.util.Map;

public class RegistrationBeneficiaryValueQuizDTO {

    private String beneficiaryId;
    private Map<String, String> values;

    public RegistrationBeneficiaryValueQuizDTO(String beneficiaryId, Map<String, String> values) {
        this.beneficiaryId = beneficiaryId;
        this.values = values;
    }

    public String getBeneficiaryId() {
        return beneficiaryId;
    }

    public Map<String, String> getValues() {
        return values;
    }

    // O JSON deste objeto é o corpo enviado no cadastro do beneficiário.
    @Override
    public String toString() {
        // Example: ("98765432100", {nome: "João Lima"}) becomes
        // {"beneficiaryId":"98765432100","values":{"nome":"João Lima"}}. With Gson's defaults a
        // null map is left out of the output rather than written as null.
        return new Gson().toJson(this);
    }
}
