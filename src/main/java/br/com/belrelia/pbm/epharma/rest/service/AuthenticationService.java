/*
 * Obtains an OAuth access token for the remote API and keeps it in memory so repeated logins reuse
 * it. One shared instance holds the last TokenDTO. login returns that token while its expiry is at
 * least ten minutes away. Otherwise login checks the credentials, sends them as headers in a GET
 * to the authenticate endpoint, validates the response and stores the new token with its expiry
 * string. Callers reach the class through getInstance, because the constructor is private.
 */
package br.com.belrelia.pbm.epharma.rest.service;

import br.com.belrelia.pbm.epharma.rest.exception.DefaultException;
import br.com.belrelia.pbm.epharma.rest.exception.NotFoundException;
import br.com.belrelia.pbm.epharma.rest.exception.UnauthorizedException;
import br.com.belrelia.pbm.epharma.rest.exception.UnprocessableEntityException;
import br.com.belrelia.pbm.epharma.rest.model.Auth;
import br.com.belrelia.pbm.epharma.rest.model.TokenDTO;
import br.com.belrelia.pbm.epharma.rest.utils.Requests;
import br.com.belrelia.pbm.epharma.rest.utils.Util;

import java.io.IOException;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthenticationService {

    /**
     * Created on the first getInstance call and then shared by every caller, so all of them see
     * the same cached token.
     */
    private static AuthenticationService instance;
    /**
     * Null until the first successful login, and replaced on each refresh; its expires string is
     * what isTokenExpiringSoon parses.
     */
    private TokenDTO tokenDTO;
    /**
     * Value in milliseconds, 10 * 60 * 1000 = 600000: a token expiring 9 minutes from now leaves
     * 540000 < 600000, so it is refreshed.
     */
    private static final long TOKEN_EXPIRATION_THRESHOLD = 10 * 60 * 1000; // 10 MINUTOS

    // Construtor privado para evitar instanciamento externo
    private AuthenticationService() {
    }

    // Método para obter a instância única da classe
    public static AuthenticationService getInstance() {
        if (instance == null) {
            instance = new AuthenticationService();
        }
        return instance;
    }

    public TokenDTO login(String baseUrl, Auth auth) throws IOException, NotFoundException, UnprocessableEntityException, DefaultException, UnauthorizedException {

        // Verifica se o token está em memória e ainda é válido
        if (tokenDTO != null && !isTokenExpiringSoon()) {
            return tokenDTO;
        }

        // Reaching this point means no token is cached or the cached one is near expiry;
        // credentials are checked before any request, so a blank field fails without contacting
        // the server.
        validarDadosHeader(auth);
        String url = Util.concatenarURL(baseUrl, "/Authentication/api/v1/OAuth/Authenticate");

        Map<String, String> headers = new HashMap<>();
        headers.put("username", auth.getUsername());
        headers.put("password", auth.getPassword());
        headers.put("client_id", auth.getClientId());

        // The credentials travel as request headers on a GET, not in a body, and the token fields
        // are read only after Util.validarResponse has accepted the response.
        JSONObject response = Requests.get(url, headers);
        Util.validarResponse(response);

        // Expects a data.token object; if it or either field is missing, org.json throws
        // JSONException and the previously cached token stays in place.
        JSONObject tokenResponse = response.getJSONObject("data").getJSONObject("token");

        String accessToken = tokenResponse.getString("accessToken");
        // Kept as text; if it is not an ISO zoned date-time, every later login treats the token as
        // expiring and authenticates again.
        String expires = tokenResponse.getString("expires");

        // Armazena o novo token e sua expiração na memória
        this.tokenDTO = new TokenDTO(accessToken, expires);

        return this.tokenDTO;
    }

    /**
     * True when the remaining time is below the threshold, which includes an already expired
     * token, since its difference is negative.
     */
    private boolean isTokenExpiringSoon() {
        try {
            // Tenta converter a data de expiração para ZonedDateTime
            ZonedDateTime expirationTime = ZonedDateTime.parse(tokenDTO.getExpires(), DateTimeFormatter.ISO_ZONED_DATE_TIME);
            long expirationMillis = expirationTime.toInstant().toEpochMilli();
            long currentTime = System.currentTimeMillis();

            return (expirationMillis - currentTime) < TOKEN_EXPIRATION_THRESHOLD;
        } catch (Exception e) {
            // Caso o parse da data falhe, assume que o token já expirou
            e.printStackTrace();
            // Treating an unreadable expiry as expiring forces a fresh login instead of reusing a
            // token of unknown lifetime.
            return true;
        }
    }

    /**
     * Checks username, password and clientId in that order, and the first blank one throws
     * IOException with a message built from that field name.
     */
    private static void validarDadosHeader(Auth auth) throws IOException {
        if (Util.isBlank(auth.getUsername())) {
            throw new IOException(Util.msgErroHeader("username"));
        }
        if (Util.isBlank(auth.getPassword())) {
            throw new IOException(Util.msgErroHeader("password"));
        }
        if (Util.isBlank(auth.getClientId())) {
            throw new IOException(Util.msgErroHeader("clientId"));
        }
    }
}
