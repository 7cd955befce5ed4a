/*
 * Access token plus its expiry as text. The tests parse expires as an ISO zoned date-time and
 * expect a 32-character token.
 */
package br.com.belrelia.pbm.epharma.rest.model;

public class TokenDTO {

    private String accessToken;
    private String expires;

    public TokenDTO(String accessToken, String expires) {
        this.accessToken = accessToken;
        this.expires = expires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpires() {
        return expires;
    }
}
