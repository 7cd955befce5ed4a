/*
 * Loads a pharmacy's store record as a DataFtpDTO, looking up an active store by its CNPJ through
 * an authenticated GET on the chain API.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import br.com.belrelia.pbm.epharma.rest.exception.BadRequestException;
import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.DataFtpDTO;
import br.com.belrelia.pbm.epharma.rest.utils.Convert;
import br.com.belrelia.pbm.epharma.rest.utils.Requests;
import br.com.belrelia.pbm.epharma.rest.utils.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StoreInfoService {

    /**
     * The token holder and cnpjFarmacia are validated first, and the CNPJ then fills the single
     * placeholder of the active-store path.
     */
    public static DataFtpDTO carregarDadosFtpLoja(
            BaseUrlToken baseUrlToken,
            String cnpjFarmacia) throws IOException, NotFoundException, BadRequestException, UnprocessableEntityException, DefaultException, UnauthorizedException {

        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(cnpjFarmacia, "cnpjFarmacia");

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/chain/api/v1/Store/CNPJ/Active/{cnpjFarmacia}");
        url = url.replace("{cnpjFarmacia}", cnpjFarmacia);

        Map<String, String> headers = new HashMap<>();
        // The token is passed unchanged as the Authorization header, the same way the other
        // services in this package send it.
        headers.put("Authorization", token);

        JSONObject response = Requests.get(url, headers);

        // Convert only maps responses that Util.validarResponse has accepted; error payloads are
        // handled there.
        Util.validarResponse(response);

        return Convert.toDTO(response, DataFtpDTO.class);
    }

}
