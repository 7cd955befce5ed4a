/*
 * Shared helpers for the services, in three groups. Argument checks throw BadRequestException so
 * that bad input fails before any network call. URL and query-string builders assemble request
 * addresses. validarResponse turns an "error" member in a parsed response into the matching
 * checked exception, so the expected order is check arguments, send, then validate the response.
 */
package br.com.belrelia.pbm.epharma.rest.utils;

import br.com.belrelia.pbm.epharma.rest.exception.BadRequestException;
import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.BaseUrlToken;

import java.util.List;

import org.json.JSONObject;

public class Util {

    /**
     * Whitespace-only counts as blank, since " " trims to an empty string.
     */
    public static boolean isBlank(String valor) {
        return valor == null || valor.trim().isEmpty();
    }

    /**
     * RulesTest expects login with an empty password to fail with an IOException carrying this
     * text for "password".
     */
    public static String msgErroHeader(String campo) {
        return "O campo '" + campo + "' do header é obrigatório.";
    }

    // Junta a URL base e o caminho com exatamente uma barra entre os dois.
    public static String concatenarURL(String baseUrl, String path) {
        return baseUrl.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    public static void validarBaseUrlToken(BaseUrlToken baseUrlToken) throws BadRequestException {
        // The null holder is tested first, so the getters are never called on null; a token of " "
        // is rejected like an empty one.
        if (baseUrlToken == null || isBlank(baseUrlToken.getBaseUrl()) || isBlank(baseUrlToken.getToken())) {
            throw new BadRequestException("A URL base e o token são obrigatórios.");
        }
    }

    public static void validarPathParam(String valor, String nome) throws BadRequestException {
        if (isBlank(valor)) {
            throw new BadRequestException("O parâmetro '" + nome + "' é obrigatório.");
        }
    }

    /**
     * A null or empty list passes only when obrigatorio is false; once values are present, a
     * single blank one fails the whole list, e.g. ["7891000100103", " "].
     */
    public static void validarRequestParam(List<String> valores, String nome, boolean obrigatorio) throws BadRequestException {
        if (valores == null || valores.isEmpty()) {
            if (obrigatorio) {
                throw new BadRequestException("O parâmetro '" + nome + "' é obrigatório.");
            }
            return;
        }
        for (String valor : valores) {
            if (isBlank(valor)) {
                throw new BadRequestException("O parâmetro '" + nome + "' não pode ter valores em branco.");
            }
        }
    }

    /**
     * Expects a non-null list and appends each value unchanged, starting with "?" and joining with
     * "&". Example: ["1","2"] with nome "ean" gives "?ean=1&ean=2", while an empty list gives "".
     */
    public static String obterRequestParamMontado(List<String> valores, String nome) {
        StringBuilder requestParam = new StringBuilder();
        for (String valor : valores) {
            requestParam.append(requestParam.length() == 0 ? "?" : "&").append(nome).append("=").append(valor);
        }
        return requestParam.toString();
    }

    /**
     * Boolean.TRUE.equals treats a null obrigatorio as false, so only an explicit true demands a
     * body.
     */
    public static void validarBodyDTO(Object dto, String nome, Boolean obrigatorio) throws BadRequestException {
        if (Boolean.TRUE.equals(obrigatorio) && dto == null) {
            throw new BadRequestException("O corpo '" + nome + "' é obrigatório.");
        }
    }

    // Sem "error" (ausente ou null) a resposta é válida; senão o código escolhe a exceção.
    public static void validarResponse(JSONObject response) throws UnauthorizedException, NotFoundException, UnprocessableEntityException, DefaultException {
        if (response.isNull("error")) {
            return;
        }
        // getJSONObject and getInt throw JSONException if error is not an object or code is not a
        // number; optString yields "" when message is absent.
        JSONObject error = response.getJSONObject("error");
        int code = error.getInt("code");
        String message = error.optString("message");
        switch (code) {
            case 401:
                throw new UnauthorizedException(message);
            case 404:
                throw new NotFoundException(message);
            case 422:
                throw new UnprocessableEntityException(message);
            default:
                // Example: code 500 with message "Falha interna" gives "500 - Falha interna".
                throw new DefaultException(code + " - " + message);
        }
    }
}
