/*
 * Calls benefit-related endpoints of the remote API: a membership check for a product by EAN, the
 * registration page configuration, dynamic beneficiary registration, and the benefits listed for a
 * document and CNPJ. Most public methods follow one path. They validate the BaseUrlToken and
 * parameters through Util, fill the path placeholders and send the token as the Authorization
 * header. Then they let Util.validarResponse reject error payloads and map the JSON to a DTO
 * through Convert. getListBenefit differs: it turns one specific not-found error into an empty
 * list and parses the data array itself with Gson.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import br.com.belrelia.pbm.epharma.rest.exception.BadRequestException;
import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;
import br.com.belrelia.pbm.epharma.rest.model.BenefitDTO;
import br.com.belrelia.pbm.epharma.rest.model.MembershipProductDTO;
import br.com.belrelia.pbm.epharma.rest.model.RegistrationBeneficiaryResponseDTO;
import br.com.belrelia.pbm.epharma.rest.model.RegistrationBeneficiaryValueQuizDTO;
import br.com.belrelia.pbm.epharma.rest.model.RegistrationPageConfigDTO;
import br.com.belrelia.pbm.epharma.rest.utils.Convert;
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

public class BenefitService {

    /**
     * All three path values are validated before the URL is built, and each replaces its own
     * placeholder in the membership path.
     */
    public static MembershipProductDTO consultarBeneficiarioProduto(
            BaseUrlToken baseUrlToken,
            String benefitId,
            String beneficiaryId,
            String ean) throws IOException, BadRequestException, NotFoundException, UnprocessableEntityException, DefaultException, UnauthorizedException {

        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(benefitId, "benefitId");
        Util.validarPathParam(beneficiaryId, "beneficiaryId");
        Util.validarPathParam(ean, "ean");

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/Beneficiary/api/v1/Beneficiary/Membership/Exists/{benefitId}/{beneficiaryId}/{ean}");
        url = url.replace("{benefitId}", benefitId)
                .replace("{beneficiaryId}", beneficiaryId)
                .replace("{ean}", ean);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        JSONObject response = Requests.get(url, headers);

        Util.validarResponse(response);

        return Convert.toDTO(response, MembershipProductDTO.class);
    }

    public static RegistrationPageConfigDTO carregarDadosConfigPaginaRegistro(
            BaseUrlToken baseUrlToken,
            String benefitId,
            List<String> listaEan) throws BadRequestException, IOException, NotFoundException, UnprocessableEntityException, DefaultException, UnauthorizedException {


        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(benefitId, "benefitId");
        // The EAN list goes through Util.validarRequestParam with the flag false, before the path
        // is assembled.
        Util.validarRequestParam(listaEan, "ean", false);

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/Client/api/v1/benefit/beneficiary/Register/Configuration/{benefitId}");
        url = url.replace("{benefitId}", benefitId);

        // The eans parameter string is appended only for a non-null, non-empty list, so null or
        // empty gives the bare configuration path.
        if (listaEan != null && !listaEan.isEmpty()) {
            url = url.concat(Util.obterRequestParamMontado(listaEan, "eans"));
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        JSONObject response = Requests.get(url, headers);

        Util.validarResponse(response);

        return Convert.toDTO(response, RegistrationPageConfigDTO.class);
    }

    public static RegistrationBeneficiaryResponseDTO registarBeneficiario(
            BaseUrlToken baseUrlToken,
            String benefitId,
            RegistrationBeneficiaryValueQuizDTO dto
    ) throws BadRequestException, IOException, NotFoundException, UnprocessableEntityException, DefaultException, UnauthorizedException {


        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(benefitId, "benefitId");
        // The DTO is validated under the given name before any request is made.
        Util.validarBodyDTO(dto, "RegistrationBeneficiaryValueQuizDTO", Boolean.TRUE);

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/Beneficiary/api/v1/Beneficiary/Dynamic/{benefitId}");
        url = url.replace("{benefitId}", benefitId);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        // The request body is dto.toString(), so the JSON sent is whatever that class's toString
        // produces.
        JSONObject response = Requests.post(url, headers, dto.toString());

        Util.validarResponse(response);

        return Convert.toDTO(response, RegistrationBeneficiaryResponseDTO.class);
    }

    /**
     * Only cnpj is validated here; documento goes straight into String.replace, which throws
     * NullPointerException when it is null.
     */
    public static List<BenefitDTO> getListBenefit(BaseUrlToken baseUrlToken, String documento, String cnpj) throws IOException, BadRequestException, NotFoundException, UnprocessableEntityException, DefaultException, UnauthorizedException {

        Util.validarBaseUrlToken(baseUrlToken);
        Util.validarPathParam(cnpj, "cnpj");

        String baseUrl = baseUrlToken.getBaseUrl();
        String token = baseUrlToken.getToken();

        String url = Util.concatenarURL(baseUrl, "/Client/api/v1/Benefit/BeneficiaryDocument/{documento}/{cnpj}");
        url = url.replace("{documento}", documento)
                .replace("{cnpj}", cnpj);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);

        JSONObject response = Requests.get(url, headers);

        // org.json's isNull is true both for a missing key and for JSON null, so a response
        // without an error object skips Util.validarResponse entirely.
        if (!response.isNull("error")) {
            JSONObject objError = response.getJSONObject("error");
            // Only code 404 with exactly the message "Informação não encontrada" counts as no
            // benefits and yields an empty list; any other error code or wording goes to
            // Util.validarResponse.
            if (objError.getInt("code") == 404 && "Informação não encontrada".equals(objError.getString("message"))) {
                return new ArrayList<>();
            }
            // If Util.validarResponse returns without throwing for this error, execution continues
            // to parse the data array below.
            Util.validarResponse(response);
        }

        return obterListaBenefitDTO(response);
    }

    /**
     * Each element of the data array is mapped directly to a BenefitDTO with Gson, in array order;
     * an empty array gives an empty list, and a data value that is not an array throws
     * JSONException.
     */
    private static List<BenefitDTO> obterListaBenefitDTO(JSONObject response) {
        List<BenefitDTO> lista = new ArrayList<>();

        JSONArray arrayData = response.getJSONArray("data");
        for (int i = 0; i < arrayData.length(); i++) {
            JSONObject itemBenefit = arrayData.getJSONObject(i);
            Gson gson = new Gson();
            lista.add(gson.fromJson(itemBenefit.toString(), BenefitDTO.class));
        }

        return lista;
    }

}
