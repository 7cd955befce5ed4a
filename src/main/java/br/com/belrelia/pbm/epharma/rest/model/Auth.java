/*
 * Login credentials, fixed at construction because there are no setters, and handed to
 * AuthenticationService.login. RulesTest expects an empty password to be rejected with
 * msgErroHeader("password").
 */
package br.com.belrelia.pbm.epharma.rest.model;

public class Auth {

    private String username;
    private String password;
    private String clientId;

    public Auth(String username, String password, String clientId) {
        this.username = username;
        this.password = password;
        this.clientId = clientId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getClientId() {
        return clientId;
    }
}
