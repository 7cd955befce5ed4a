/*
 * FTP connection data for a store, filled only by reflection such as Gson mapping. Because port is
 * an Integer, a port missing from the JSON reads as null, not zero.
 */
package br.com.belrelia.pbm.epharma.rest.model;

public class DataFtpDTO {

    private String host;
    private Integer port;
    private String username;
    private String password;

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
