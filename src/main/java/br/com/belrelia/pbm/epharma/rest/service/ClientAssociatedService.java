/*
 * Fetches the clients associated with a pharmacy, identified by its CNPJ, through an authenticated
 * GET, and maps the accepted response into a list of ClientAssociatedDTO.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import br.com.belrelia.pbm.epharma.rest.exception.BadRequestException;
import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.ClientAssociatedDTO;
import br.com.belrelia.pbm.epharma.rest.utils.Convert;
import br.com.belrelia.pbm.epharma.rest.utils.Requests;
import br.com.belrelia.pbm.epharma.rest.utils.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClientAssociatedService {

    /**
     * Both the token holder and cnpjFarmacia are validated before the URL is built, so a rejected
     * value fails without any network call.
     */
    public static List<ClientAssociatedDTO> carregarListaClientesAssociados(
            BaseUrlToken baseUrlToken,
            String cnpjFarmacia) throws IOException, NotFoundException, BadRequestException, UnprocessableEntityException, DefaultException, UnauthorizedException {

        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(cnpjFarmacia, "cnpjFarmacia");

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/Client/api/v1/Client/Associated/CNPJ/{cnpjFarmacia}");
        // The CNPJ is substituted into the path as given, so any formatting it carries becomes
        // part of the URL.
        url = url.replace("{cnpjFarmacia}", cnpjFarmacia);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        JSONObject response = Requests.get(url, headers);

        // Error payloads are turned into exceptions by Util.validarResponse before Convert sees
        // the response.
        Util.validarResponse(response);

        // The array class tells Convert which element type to build for the list it returns.
        return Convert.toListDTO(response, ClientAssociatedDTO[].class);
    }

}
