/*
 * Checks a beneficiary's eligibility under an agreement through an authenticated GET and maps the
 * accepted response to a BeneficiaryResponseDTO.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import br.com.belrelia.pbm.epharma.rest.exception.BadRequestException;
import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.BeneficiaryResponseDTO;
import br.com.belrelia.pbm.epharma.rest.utils.Convert;
import br.com.belrelia.pbm.epharma.rest.utils.Requests;
import br.com.belrelia.pbm.epharma.rest.utils.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BeneficiaryService {

    /**
     * The token holder and both ids are validated through Util before the URL is built, so bad
     * input fails without a request.
     */
    public static BeneficiaryResponseDTO validarBeneficiario(
            BaseUrlToken baseUrlToken,
            String convenioId,
            String beneficiarioId) throws BadRequestException, IOException, NotFoundException, UnprocessableEntityException, DefaultException, UnauthorizedException {

        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(convenioId, "convenioId");
        Util.validarPathParam(beneficiarioId, "beneficiarioId");

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/Beneficiary/api/v1/Beneficiary/Elegibility/{clientId}/{beneficiaryId}");
        // convenioId fills the {clientId} slot and beneficiarioId the {beneficiaryId} slot, so
        // swapping the arguments swaps the path segments.
        url = url.replace("{clientId}", convenioId)
                .replace("{beneficiaryId}", beneficiarioId);

        Map<String, String> headers = new HashMap<>();
        // The token string is sent as the whole Authorization value, so any scheme prefix must
        // already be part of it.
        headers.put("Authorization", token);

        JSONObject response = Requests.get(url, headers);

        // Convert only receives responses that Util.validarResponse has accepted.
        Util.validarResponse(response);

        return Convert.toDTO(response, BeneficiaryResponseDTO.class);
    }

}
