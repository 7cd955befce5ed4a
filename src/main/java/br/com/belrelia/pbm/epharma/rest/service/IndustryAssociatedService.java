/*
 * Lists the benefits of industries associated with a CNPJ. getListBenefit validates its input,
 * issues an authenticated GET and lets Util.validarResponse reject errors. It then hands the
 * response to obterListaBenefitDTO, which unwraps each item's nested benefit object into a
 * BenefitDTO with Gson.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import br.com.belrelia.pbm.epharma.rest.exception.BadRequestException;
import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.BenefitDTO;
import br.com.belrelia.pbm.epharma.rest.utils.Requests;
import br.com.belrelia.pbm.epharma.rest.utils.Util;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryAssociatedService {

    public static List<BenefitDTO> getListBenefit(BaseUrlToken baseUrlToken, String cnpj) throws IOException, BadRequestException, NotFoundException, UnprocessableEntityException, DefaultException, UnauthorizedException {

        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(cnpj, "cnpj");

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/Client/api/v1/Client/Industry/Associated/{cnpj}");
        url = url.replace("{cnpj}", cnpj);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        JSONObject response = Requests.get(url, headers);
        // Unlike BenefitService.getListBenefit, no not-found error is turned into an empty list
        // here; every response goes through Util.validarResponse first.
        Util.validarResponse(response);

        return obterListaBenefitDTO(response);
    }


    /**
     * Each element of data must hold a benefit object, and only that inner object is mapped, so
     * other fields of the item are dropped. For data [{"benefit":{...}},{"benefit":{...}}] the
     * result has two DTOs; an item without benefit throws JSONException.
     */
    private static List<BenefitDTO> obterListaBenefitDTO(JSONObject response) {
        List<BenefitDTO> lista = new ArrayList<>();

        JSONArray arrayData = response.getJSONArray("data");
        for (int i = 0; i < arrayData.length(); i++) {
            JSONObject item = arrayData.getJSONObject(i);
            JSONObject itemBenefit = item.getJSONObject("benefit");
            Gson gson = new Gson();
            lista.add(gson.fromJson(itemBenefit.toString(), BenefitDTO.class));
        }

        return lista;
    }


}
